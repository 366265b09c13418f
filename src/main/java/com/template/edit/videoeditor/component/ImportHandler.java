/*
 * Declares an empty marker type for import steps that extends ComponentMarker and adds no methods.
 */
package com.template.edit.videoeditor.component;

public interface ImportHandler extends ComponentMarker{
}
