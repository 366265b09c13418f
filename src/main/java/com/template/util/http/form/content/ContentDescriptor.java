package com.template.util.http.form.content;

/**
 * What a part of a form body is: its MIME type and length.
 */
public interface ContentDescriptor {
    String getMimeType();

    long getContentLength();
}
