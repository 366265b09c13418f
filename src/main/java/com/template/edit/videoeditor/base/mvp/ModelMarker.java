/*
 * Empty interface with no methods, so implementing it adds only a type.
 */
package com.template.edit.videoeditor.base.mvp;

public interface ModelMarker {
}
