package com.template.list.home.playhead

import com.bumptech.glide.Glide
import com.template.list.home.databean.BannerInfo
import com.template.util.JsonParser
import com.template.util.pref.SharedPrefUtils
import io.reactivex.CompletableEmitter
import io.reactivex.CompletableOnSubscribe
import io.reactivex.functions.Consumer
import tv.athena.klog.api.KLog
import java.lang.ref.WeakReference

private const val TAG = "PlayHeadFragment"

/**
 * A list from the server: kept under prefKey for the next start (the local data PlayHeadFragment
 * reads first) and shown at once through show while the fragment is still added.
 */
open class PlayListSuccessConsumer(
    fragment: PlayHeadFragment,
    private val prefKey: String,
    private val show: PlayHeadFragment.(List<BannerInfo>) -> Unit
) : Consumer<List<BannerInfo>> {
    private val fragmentRef = WeakReference(fragment)

    override fun accept(list: List<BannerInfo>) {
        SharedPrefUtils.put(prefKey, JsonParser.toJson(list))
        fragmentRef.get()?.takeIf { it.isAdded }?.show(list)
    }
}

/** The content list from the server. */
class PlayContentSuccessConsumer(fragment: PlayHeadFragment) :
    PlayListSuccessConsumer(fragment, PlayHeadFragment.PREF_PLAY_CONTENT, { serverContentShown = true; reloadContentData(it) })

/** The banner list from the server. */
class PlayBannerSuccessConsumer(fragment: PlayHeadFragment) :
    PlayListSuccessConsumer(fragment, PlayHeadFragment.PREF_PLAY_BANNER, { serverBannerShown = true; reloadBannerData(it) })

/** The server's content list failed: the local one stays. */
object ContentErrorHandler : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        KLog.e(TAG, "fetch remote content info failed: $t")
    }
}

/** The server's banner list failed: the local one stays. */
object BannerErrorHandler : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        KLog.e(TAG, "fetch remote banner info failed: $t")
    }
}

/** A picture of the local banner list could not be fetched: that list is not shown. */
object LocalBannerErrorHandler : (Throwable) -> Unit {
    override fun invoke(t: Throwable) {
        KLog.e(TAG, "update local banner info failed: $t")
    }
}

/** A picture of the local content list could not be fetched: that list is not shown. */
object LocalContentErrorHandler : (Throwable) -> Unit {
    override fun invoke(t: Throwable) {
        KLog.e(TAG, "update local content info failed: $t")
    }
}

/**
 * Fetches the item's picture into the image cache before its list is shown, so the pages show it
 * at once; completes at once for an item without a picture or a fragment no longer attached.
 */
class LoadBannerCompletable(private val bannerInfo: BannerInfo, fragment: PlayHeadFragment) : CompletableOnSubscribe {
    private val fragmentRef = WeakReference(fragment)

    override fun subscribe(emitter: CompletableEmitter) {
        val context = fragmentRef.get()?.context
        if (context == null || bannerInfo.img.isEmpty()) {
            emitter.onComplete()
            return
        }
        try {
            Glide.with(context.applicationContext).downloadOnly().load(bannerInfo.img).submit().get()
            emitter.onComplete()
        } catch (e: Exception) {
            emitter.tryOnError(e)
        }
    }
}
