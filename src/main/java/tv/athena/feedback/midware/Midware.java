/*
 * Declares an empty final class with no fields or methods.
 */
package tv.athena.feedback.midware;

public final class Midware {
}
