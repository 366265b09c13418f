/*
 * A final class with no fields, methods or constructors declared.
 */
package com.obvivia;

public final class OssConstants {
}
