package tv.athena.filetransfer.api

import android.os.Parcel
import android.os.Parcelable

/**
 * A file to download from url into filePath/fileName; isContinuing resumes a partial download
 * with a Range request. priority is one of PriorityConfig's values.
 */
class DownloadInfo(
    val url: String,
    val filePath: String,
    val fileName: String,
    val isContinuing: Boolean? = false,
    val priority: Int = PriorityConfig.normal()
) : Parcelable {

    constructor(parcel: Parcel) : this(parcel.readString() ?: "", parcel.readString() ?: "",
            parcel.readString() ?: "", parcel.readInt() == 1, parcel.readInt())

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(url)
        dest.writeString(filePath)
        dest.writeString(fileName)
        dest.writeInt(if (isContinuing == true) 1 else 0)
        dest.writeInt(priority)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<DownloadInfo> {
        override fun createFromParcel(parcel: Parcel): DownloadInfo = DownloadInfo(parcel)

        override fun newArray(size: Int): Array<DownloadInfo?> = arrayOfNulls(size)
    }
}
