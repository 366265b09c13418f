/*
 * Declares an empty class with no fields or methods.
 */
package com.template.edit;

public class EditPlaceholder {
}
