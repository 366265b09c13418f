/*
 * Subtype of FileRequestException with no message, told apart from other failures by its type.
 */
package com.template.util.http.data;

/**
 * 没有读写外部存储权限
 */
public class NoExternalStorageException extends FileRequestException {

    public NoExternalStorageException() {
    }

}
