package com.obvivia.compatupload;

/**
 * The cloud storage an upload goes to.
 */
public enum UploaderType {
    OSS,
    GoogleQuic
}
