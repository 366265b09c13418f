/*
 * Declares a class with no fields, constructors or methods.
 */
package com.template.webview.flags;

public class FlagsPlaceholder {
}
