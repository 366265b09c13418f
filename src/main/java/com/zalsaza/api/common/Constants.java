/*
 * Declares no members and acts as an empty class.
 */
package com.zalsaza.api.common;

public class Constants {
}
