/*
 * Empty final class with no members, which cannot be subclassed.
 */
package com.elbelix.template;

public final class FinalPlaceholder {
}
