/*
 * Declares an empty interface that has no methods to implement.
 */
package tv.athena.util.permission.group;

public interface Permission {
}
