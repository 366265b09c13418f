/*
 * Exposes a single-entry array of module name strings.
 */
package com.template.webview;

public final class WebviewConstants {

    public static final String[] moduleNames = new String[]{"FunnyVideo$$webview"};
}
