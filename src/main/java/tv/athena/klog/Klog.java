/*
 * Declares an empty final class without fields or methods of its own.
 */
package tv.athena.klog;

final public class Klog {
}
