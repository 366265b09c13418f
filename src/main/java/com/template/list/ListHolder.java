/*
 * Empty final class with no fields or methods.
 */
package com.template.list;

public final class ListHolder {
}
