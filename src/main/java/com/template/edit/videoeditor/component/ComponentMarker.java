/*
 * Declares an empty interface with no methods for types to implement.
 */
package com.template.edit.videoeditor.component;

public interface ComponentMarker {
}
