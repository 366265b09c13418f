/*
 * Empty interface with no methods and no parent interface.
 */
package com.template.edit.videoeditor.base.mvp;

public interface StateMarker {
}
