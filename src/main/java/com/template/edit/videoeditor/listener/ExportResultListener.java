/*
 * Callbacks for when an export starts and when it finishes, with a success flag and a callback.
 */
package com.template.edit.videoeditor.listener;

import com.template.edit.videoeditor.export.ExportCallback;

public interface ExportResultListener {
    void onExportStart();

    boolean onExportFinished(boolean success, ExportCallback<String> callback);
}
