/*
 * Checked exception whose message records a return code; ret 5 yields ret:5.
 */
package com.template.util.http;

import java.util.Locale;

public class ServerException extends Exception {
    public ServerException(int ret) {
        super(String.format(Locale.US,"ret:%d",ret));
    }
}
