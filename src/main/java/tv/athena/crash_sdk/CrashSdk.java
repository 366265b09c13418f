/*
 * Declares an empty final class with no fields or methods.
 */
package tv.athena.crash_sdk;

public  final class CrashSdk {
}
