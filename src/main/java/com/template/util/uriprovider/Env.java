/*
 * Three environment values passed to environment-change listeners and provider initialization.
 */
package com.template.util.uriprovider;

import com.template.util.DontProguardClass;

@DontProguardClass
public enum  Env {
    Dev,
    Product,
    ProductPre
}
