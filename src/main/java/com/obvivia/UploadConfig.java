/*
 * A public class with no declared fields, methods or constructors.
 */
package com.obvivia;

public class UploadConfig {
}
