/*
 * Contract for a service initialized with a Context and an optional code, exposing its readiness
 * as observable LiveData and as a boolean.
 */
package mt.service.appconfig;

import android.arch.lifecycle.LiveData;
import android.content.Context;
import android.support.annotation.Keep;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Keep
public interface IAppConfigService {

    void init(@NotNull Context context, @Nullable String bssCode);

    @NotNull
    LiveData<Boolean> isInitLiveData();

    boolean isInitFinish();

}
