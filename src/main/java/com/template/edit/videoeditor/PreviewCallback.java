/*
 * Receives preview events: a chosen file path, possibly null, and a readiness signal.
 */
package com.template.edit.videoeditor;

import android.support.annotation.Nullable;

interface PreviewCallback {
    /**
     * 选择一个文件
     */
    void onFileSelected(@Nullable String filePath);

    /**
     * 准备好了
     */
    void onPrepared();
}
