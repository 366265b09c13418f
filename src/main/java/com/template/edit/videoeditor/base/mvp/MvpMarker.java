/*
 * Empty interface that extends Marker without adding any methods.
 */
package com.template.edit.videoeditor.base.mvp;

public interface MvpMarker extends Marker {
}
