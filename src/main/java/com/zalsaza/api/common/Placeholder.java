/*
 * Empty class with no fields, constructors or methods.
 */
package com.zalsaza.api.common;

public class Placeholder {

}
