/*
 * Final class with no members, so it declares nothing to use.
 */
package tv.athena.core;

public final class AthenaCore {
}
