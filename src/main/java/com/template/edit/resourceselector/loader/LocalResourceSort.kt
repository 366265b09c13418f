/*
 * Orders local media so that items in the DCIM camera folder sort ahead of all others. Within each
 * of the two groups, items sort by descending dateAdded, and a missing resource or date counts as
 * 0.
 */
package com.template.edit.resourceselector.loader

import android.os.Environment
import java.io.File
import java.util.Locale

class LocalResourceSort : Comparator<LocalResource> {
    /**
     * Absolute path of the public DCIM/camera directory, computed once when the comparator is
     * created.
     */
    private val camera = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).absolutePath + File.separator + "camera"

    // Camera photos come first; within each group, newest first
    override fun compare(o1: LocalResource?, o2: LocalResource?): Int {
        val firstIsCamera = containCamera(o1)
        val secondIsCamera = containCamera(o2)

        return if (firstIsCamera && secondIsCamera) {
            // Descending order: dates 100 and 200 return 1, so o1 sorts after the newer o2.
            when {
                (o1?.dateAdded
                    ?: 0L) < (o2?.dateAdded ?: 0L) -> 1
                (o1?.dateAdded ?: 0L) == (o2?.dateAdded ?: 0L) -> {
                    0
                }
                else -> {
                    -1
                }
            }
        } else if (firstIsCamera && !secondIsCamera) {
            -1
        } else if (!firstIsCamera && secondIsCamera) {
            1
        } else {
            when {
                (o1?.dateAdded
                    ?: 0L) < (o2?.dateAdded ?: 0L) -> 1
                (o1?.dateAdded ?: 0L) == (o2?.dateAdded ?: 0L) -> {
                    0
                }
                else -> {
                    -1
                }
            }

        }
    }

    private fun containCamera(resource: LocalResource?): Boolean {
        // The prefix test is case-sensitive, so the lowercased substring check also matches paths
        // such as DCIM/Camera or other storage roots.
        return if (resource?.path?.startsWith(camera) == true) {
            true
        } else resource?.path?.toLowerCase(Locale.ENGLISH)?.contains("dcim/camera") == true
    }
}
