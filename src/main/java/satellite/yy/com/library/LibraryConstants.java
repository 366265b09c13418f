/*
 * Final class with no members, so it declares nothing to use.
 */
package satellite.yy.com.library;

public final class LibraryConstants {
}
