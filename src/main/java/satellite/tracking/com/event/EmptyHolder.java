/*
 * Declares a public class with no fields, methods or constructors.
 */
package satellite.tracking.com.event;

public class EmptyHolder {
}
