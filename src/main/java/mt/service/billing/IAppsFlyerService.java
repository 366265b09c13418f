package mt.service.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.Map;

/**
 * Install attribution: starts AppsFlyer and the install referrer, counts active days and reports
 * the purchase funnel events.
 */
public interface IAppsFlyerService {
    void init(Context context);

    void handleLaunchIntent(Activity activity, Intent intent);

    int getActiveDays();

    void itemClick();

    void confirmClick();

    void purchaseSuccess(String orderId);

    void clickMakeVideo();

    void playBilliingPage();

    void playBilliingEnabled(boolean enabled);

    void openMainPage();

    void reportAppsFlyer(String eventKey, Map<String, Object> map);

    /** An event without parameters. */
    default void reportAppsFlyer(String eventKey) {
        reportAppsFlyer(eventKey, null);
    }
}
