package mt.ads.base.platform

import android.content.Context

interface IAdmobAdService {
    fun init(contxt: Context)

    /** The advertising id; null when it can't be read. */
    fun adid(contxt: Context): String?

    /** Whether the user limits ad tracking; null when it can't be read. */
    fun limitAdTrack(contxt: Context): Boolean?
}
