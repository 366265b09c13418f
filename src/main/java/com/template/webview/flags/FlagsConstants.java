/*
 * Declares a class with no constants, fields or methods.
 */
package com.template.webview.flags;

public class FlagsConstants {
}
