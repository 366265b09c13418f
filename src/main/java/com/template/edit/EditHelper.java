/*
 * Declares a final class with no members and no behaviour.
 */
package com.template.edit;

public final class EditHelper {
}
