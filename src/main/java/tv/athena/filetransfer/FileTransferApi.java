/*
 * Declares an empty final class with no fields or methods.
 */
package tv.athena.filetransfer;

public final class FileTransferApi {
}
