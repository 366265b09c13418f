/*
 * Joins two path pieces so exactly one separator sits at the join.
 */
package com.elbelix.template

import java.io.File

/**
 * 拼接文件路径
 */
fun String.addFilePath(path: String): String {
    val sep = File.separator
    return if (this.endsWith(sep)) {
        val substring = path.startsWith(sep)
        var f = this + path
        if (substring) {
            // Both sides have the separator, so the child's first character is dropped: with "/",
            // "a/" and "/b" give "a/b".
            f = this + path.substring(1)
        }
        f
    } else {
        val substring = path.startsWith(sep)
        if (substring) {
            this + path
        } else {
            this + File.separator + path
        }
    }
}
