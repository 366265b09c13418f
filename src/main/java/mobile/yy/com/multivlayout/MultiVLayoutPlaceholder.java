/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package mobile.yy.com.multivlayout;

public final class MultiVLayoutPlaceholder {
}
