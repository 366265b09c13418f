/*
 * An empty class that declares no network constants.
 */
package com.template.common.network.util;

public class NetworkConstants {
}
