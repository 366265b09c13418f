/*
 * Empty class with no fields or methods.
 */
package com.template.common.network.http.respon;

public class ResponseTag {

}
