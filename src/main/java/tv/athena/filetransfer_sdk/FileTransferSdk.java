/*
 * Declares a final class with no members; being final, it cannot be subclassed.
 */
package tv.athena.filetransfer_sdk;

public final class FileTransferSdk {
}
