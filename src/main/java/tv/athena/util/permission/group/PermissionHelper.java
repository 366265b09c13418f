/*
 * Declares an empty final class with no fields or methods.
 */
package tv.athena.util.permission.group;

public final class PermissionHelper {

}
