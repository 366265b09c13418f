/*
 * Carries the details of an exported video as a SlyMessage: content type, category, title, source
 * type, template identity, duration, play id, timestamp and share origin. Apart from shareable,
 * the fields are package-private, so code outside this package reads them only through the
 * getters.
 */
package com.template.edit.videoeditor.event;

import android.text.TextUtils;

import tv.athena.core.sly.SlyMessage;

public class ExportParams implements SlyMessage {
    int contentType;
    int category;
    String title;
    int sourceType;
    String templateId;
    String templateName;
    int duration;
    boolean hasTemplate;
    String playid;
    long timestamp;
    int shareFrom;
    public boolean shareable;

    public String getTitle() {
        return title;
    }

    public int getContentType() {
        return contentType;
    }

    public int getCategory() {
        return category;
    }

    public int getSourceType() {
        return sourceType;
    }

    public String getTemplateId() {
        return templateId;
    }

    public String getTemplateName() {
        return templateName;
    }

    public int getDuration() {
        return duration;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getPlayId() {
        return playid;
    }

    public int getShareFrom() {
        return shareFrom;
    }

    /**
     * True only when hasTemplate is set and templateId is neither null nor empty, so a flagged
     * template with a blank id still counts as invalid.
     */
    public boolean isValidTemplate() {
        return hasTemplate && !TextUtils.isEmpty(this.templateId);
    }
}
