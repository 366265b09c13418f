/*
 * Declares a final class with no members; being final, it cannot be subclassed.
 */
package tv.athena.http;

public final class HttpModule {
}
