/*
 * Empty final class with no members; it holds nothing.
 */
package com.yy.statissdk;

public final class StatisSdkUtil {
}
