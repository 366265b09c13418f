package com.template.edit.videoeditor.service.share;

import android.support.v4.app.FragmentManager;

/**
 * Shows the share dialog for a freshly published video; found through Axis by the editor's
 * activities when an ExportParams message arrives.
 */
public interface IShareService {
    void showVideoShareDialog(FragmentManager fragmentManager, String title, String shareText, int contentType,
                              int category, int sourceType, String templateId, String templateName, int duration,
                              long timestamp, String playId, int shareFrom, boolean validTemplate,
                              boolean shareable, String extra);
}
