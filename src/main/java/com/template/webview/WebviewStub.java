/*
 * Declares an empty public class with no members.
 */
package com.template.webview;

public class WebviewStub {
}
