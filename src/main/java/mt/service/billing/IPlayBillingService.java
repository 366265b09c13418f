/*
 * Adds no methods, giving the billing contract a separate type that @Keep keeps from shrinking.
 */
package mt.service.billing;

import android.support.annotation.Keep;

@Keep
public interface IPlayBillingService extends IBillingService {}
