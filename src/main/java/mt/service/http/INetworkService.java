/*
 * Declares one initialization method that takes a Context and returns nothing.
 */
package mt.service.http;

import android.content.Context;
import android.support.annotation.Keep;

import org.jetbrains.annotations.NotNull;

@Keep
public interface INetworkService {
    void init(@NotNull Context context);
}
