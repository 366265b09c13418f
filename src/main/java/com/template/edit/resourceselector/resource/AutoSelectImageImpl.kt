/*
 * Picks a requested number of images from a resource list and emits them once through an RxJava
 * Observable. startAutoTask caps the pool at limit entries and asks getReourceList to fill that
 * pool with valid images: camera shots first, then others, then repeats. It then takes items
 * round-robin from the pool, starting at chooseIndex. Because chooseIndex persists on the
 * instance, each call starts where the previous call stopped.
 */
package com.template.edit.resourceselector.resource

import android.graphics.BitmapFactory
import android.os.Environment
import com.template.edit.R
import com.template.edit.resourceselector.loader.LocalResource
import com.template.util.FileUtil
import com.template.util.RuntimeContext
import io.reactivex.Observable
import tv.athena.annotation.ServiceRegister
import tv.athena.klog.api.KLog
import java.io.File
import java.util.Collections
import java.util.Locale

@ServiceRegister
class AutoSelectImageImpl : IAutoSelectImage {

    companion object {
        private const val TAG = "AutoSelectImageImpl"
    }

    // Rotating start position so repeated calls pick different images
    private var chooseIndex = 0

    private val limit = 20

    private val camera = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).absolutePath + File.separator + "camera"

    override fun <T> startAutoTask(resouceList: List<T>, size: Int, compartor: Comparator<T>?): Observable<List<T>> {
        return Observable.create {
            // In these cases subscribers receive only onError, carrying the localized not-found
            // message, and never onNext.
            if (resouceList.isEmpty() || size <= 0 || limit < 0) {
                it.onError(IllegalArgumentException(RuntimeContext.getApplicationContext().getString(R.string.local_photo_not_found)))
                return@create
            }

            // Pool size is the smaller of the list size and limit: 7 items give 7, and 50 items
            // give 20.
            val index = if (resouceList.size <= limit) resouceList.size else limit

            val newList = getReourceList(resouceList, index, compartor)
            if (newList.size == 0) {
                it.onError(IllegalArgumentException(RuntimeContext.getApplicationContext().getString(R.string.local_photo_not_found)))
                return@create
            }

            val result = ArrayList<T>()

            // Resets a stale position left over from an earlier call whose pool was larger.
            if (chooseIndex >= newList.size) {
                chooseIndex = 0
            }

            KLog.w(TAG, "current index = $chooseIndex")

            // The position wraps modulo the pool size, so asking for more than the pool repeats
            // entries. With size 5, a pool of 3 and a start of 0, it picks positions 0, 1, 2, 0, 1
            // and leaves chooseIndex at 2.
            while (result.size < size && newList.size > 0) {
                result.add(newList[chooseIndex])
                chooseIndex++
                chooseIndex %= index
            }

            result.forEachIndexed { index, info ->
                KLog.w(TAG, "index = $index, info = $info")
            }

            it.onNext(result)
            it.onComplete()
        }
    }

    // Prefers valid camera images, then other valid images, then repeats entries until the list is full
    private fun <T> getReourceList(list: List<T>, index: Int, comparator: Comparator<T>?): List<T> {
        val result = ArrayList<T>()
        list.forEach {
            if (it is LocalResource && containCamera(it) && it.path.isVaildType()) {
                result.add(it)
                if (result.size == index) {
                    return result
                }
            }
        }

        // Second pass adds valid non-camera images, and contains skips those the first pass
        // already took.
        list.forEach {
            if (it is LocalResource && !result.contains(it) && it.path.isVaildType()) {
                result.add(it)
                if (result.size == index) {
                    return result
                }
            }
        }

        // With no valid image, returns empty so that startAutoTask reports an error instead of
        // entering the fill loop.
        if (result.size == 0) {
            return result
        }

        if (comparator != null) {
            Collections.sort(list, comparator)
        }

        // Cycles through the sorted list, appending valid entries again until the pool reaches
        // index. With 2 valid items and an index of 5, one pass brings the count to 4 and the next
        // pass stops at 5.
        while (result.size != index) {
            list.forEach {
                if (it is LocalResource) {
                    if (it.path.isVaildType()) {
                        result.add(it)
                    }
                } else {
                    result.add(it)
                }
                if (result.size == index) {
                    return result
                }
            }
        }
        return result
    }

    private fun containCamera(resource: LocalResource?): Boolean {
        return if (resource?.path?.startsWith(camera) == true) {
            true
        } else resource?.path?.toLowerCase(Locale.US)?.contains("dcim/camera") == true
    }

    private fun String?.isVaildType(): Boolean {
        val option = BitmapFactory.Options()
        // Decodes only the header to get outMimeType, without allocating pixels.
        option.inJustDecodeBounds = true
        BitmapFactory.decodeFile(this, option)
        // An image is valid only if its decoded MIME type and its case-sensitive file suffix are
        // both jpg, jpeg or png, and the file exists.
        if (option.outMimeType?.contains("jpg") == true ||
                option.outMimeType?.contains("jpeg") == true ||
                option.outMimeType?.contains("png") == true) {
            if (this?.endsWith("jpg") == true
                    || this?.endsWith("jpeg") == true
                    || this?.endsWith("png") == true) {
                if (this?.let { FileUtil.isFileExist(it) } == true) {
                    return true
                }
            }
        }
        return false
    }
}
