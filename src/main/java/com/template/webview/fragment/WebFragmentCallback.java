/*
 * Declares an interface with no methods for implementers to provide.
 */
package com.template.webview.fragment;

public interface WebFragmentCallback {
}
