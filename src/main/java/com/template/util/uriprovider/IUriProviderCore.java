/*
 * One callback, implemented to receive the Env value to initialize with.
 */
package com.template.util.uriprovider;

import android.support.annotation.Keep;

@Keep
public interface IUriProviderCore {
    void uriProviderInit(Env envEnum);
}
