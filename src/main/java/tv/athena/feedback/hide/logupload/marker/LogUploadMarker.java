/*
 * Declares an empty interface that has no methods or constants.
 */
package tv.athena.feedback.hide.logupload.marker;

public interface LogUploadMarker {
}
