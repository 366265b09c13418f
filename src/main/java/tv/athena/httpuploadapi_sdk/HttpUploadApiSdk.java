/*
 * Declares an empty final class with no members, so it holds nothing.
 */
package tv.athena.httpuploadapi_sdk;

final public class HttpUploadApiSdk {
}
