/*
 * Adds nothing, so an instance carries exactly the BaseEncodeConfig defaults.
 */
package com.zalsaza.api.config;

public class DefaultConfig extends BaseEncodeConfig {
}
