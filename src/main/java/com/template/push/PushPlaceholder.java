/*
 * Declares an empty final class in the push package with no members.
 */
package com.template.push;

public final class PushPlaceholder {
}
