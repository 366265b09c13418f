/*
 * Extends the billing contract with one extra boolean check, canThirdPartyPay, alongside the
 * inherited canPay.
 */
package mt.service.billing;

import android.support.annotation.Keep;

@Keep
public interface IThirdPartyBillinngService extends IBillingService {
    /**
     * 是支持当前app相关的进行支付
     */
    boolean canThirdPartyPay();
}
