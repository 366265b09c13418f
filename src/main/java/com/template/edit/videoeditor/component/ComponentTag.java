/*
 * Declares an empty interface with no methods of its own.
 */
package com.template.edit.videoeditor.component;

public interface ComponentTag {
}
