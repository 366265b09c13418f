package mt.service.billing;

import android.support.annotation.Keep;

/**
 * The billing entry the app looks up: it answers for whichever billing service (Play or third
 * party) serves this install.
 */
@Keep
public interface IBillingProxyService extends IBillingService {
    /**
     * Days the subscriber has been active, sent with material list requests.
     */
    int getActiveDays();
}
