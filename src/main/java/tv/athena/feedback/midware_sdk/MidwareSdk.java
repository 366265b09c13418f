/*
 * Declares an empty final class with no fields or methods.
 */
package tv.athena.feedback.midware_sdk;

public final class MidwareSdk {
}
