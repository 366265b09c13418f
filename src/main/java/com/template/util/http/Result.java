/*
 * Envelope pairing a numeric code and message with a typed data payload.
 */
package com.template.util.http;

import com.template.util.DontProguardClass;

@DontProguardClass
public class Result<T> {
    public int code;
    public T data;
    public String message;
}
