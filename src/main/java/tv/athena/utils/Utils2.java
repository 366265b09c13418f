/*
 * Declares a final class that has no fields, constructors or methods.
 */
package tv.athena.utils;

public final class Utils2 {
}
