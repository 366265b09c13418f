/*
 * Carries an upload across processes as a Parcelable. writeToParcel writes the url, the part count
 * and the four strings of each part, then the two maps. The Parcel constructor reads them back in
 * exactly that order, so both sides must change together.
 */
package tv.athena.filetransfer.api

import android.os.Parcel
import android.os.Parcelable

/**
 * Files to post to url as a multipart body, with form params and request headers.
 */
class UploadInfo(
    val url: String,
    val multipart: List<UploadPart>,
    val params: HashMap<String, String>? = null,
    val header: Map<String, String>? = null
) : Parcelable {

    /** One file part: the path of the file, its type, form name and file name. */
    class UploadPart(val mFile: String, val mContentType: String?, val mName: String?, val mFileName: String)

    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            List(parcel.readInt()) {
                /**
                 * A null file path or file name comes back as an empty string, while the content
                 * type and the form name may stay null.
                 */
                UploadPart(parcel.readString() ?: "", parcel.readString(), parcel.readString(), parcel.readString() ?: "")
            },
            readMap(parcel)?.let { HashMap(it) },
            readMap(parcel))

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(url)
        dest.writeInt(multipart.size)
        multipart.forEach {
            dest.writeString(it.mFile)
            dest.writeString(it.mContentType)
            dest.writeString(it.mName)
            dest.writeString(it.mFileName)
        }
        writeMap(dest, params)
        writeMap(dest, header)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<UploadInfo> {
        override fun createFromParcel(parcel: Parcel): UploadInfo = UploadInfo(parcel)

        override fun newArray(size: Int): Array<UploadInfo?> = arrayOfNulls(size)

        private fun writeMap(dest: Parcel, map: Map<String, String>?) {
            // A size of -1 marks a null map, which readMap turns back into null rather than into
            // an empty map; the map {a=1} is written as 1, a, 1.
            dest.writeInt(map?.size ?: -1)
            map?.forEach {
                dest.writeString(it.key)
                dest.writeString(it.value)
            }
        }

        private fun readMap(parcel: Parcel): Map<String, String>? {
            val size = parcel.readInt()
            if (size < 0) {
                return null
            }
            // A LinkedHashMap keeps the keys in the order they were written.
            val map = LinkedHashMap<String, String>()
            repeat(size) { map[parcel.readString() ?: ""] = parcel.readString() ?: "" }
            return map
        }
    }
}
