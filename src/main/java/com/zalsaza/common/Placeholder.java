/*
 * Declares an empty public class that holds no state and defines no behavior.
 */
package com.zalsaza.common;

public class Placeholder {
}
