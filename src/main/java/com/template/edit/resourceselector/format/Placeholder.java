/*
 * Declares an empty class with no fields or methods.
 */
package com.template.edit.resourceselector.format;

public class Placeholder {

}
