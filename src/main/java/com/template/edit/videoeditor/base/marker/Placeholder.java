/*
 * Empty concrete class with no fields or methods; instances carry no state.
 */
package com.template.edit.videoeditor.base.marker;

public class Placeholder {
}
