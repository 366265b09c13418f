/*
 * Declares an empty final class with no fields, methods or state.
 */
package tv.athena.http_sdk;

final public class HttpSdk {
}
