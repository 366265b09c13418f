/*
 * Declares an empty final class with no fields or methods.
 */
package com.yy.orangefilter;

public final class OrangeFilterHolder {
}
