/*
 * Declares no members, so implementing it adds a type tag and no obligations.
 */
package com.template.edit.videoeditor.base.marker;

public interface Marker {
}
