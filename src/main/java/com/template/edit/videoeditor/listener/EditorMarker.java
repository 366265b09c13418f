/*
 * Declares no methods, so implementing it adds no behavior to a type.
 */
package com.template.edit.videoeditor.listener;

public interface EditorMarker {

}
