/*
 * Declares an empty final class with no fields, constants or methods.
 */
package com.template.list.edit;

public final class ErrorCode {

}
