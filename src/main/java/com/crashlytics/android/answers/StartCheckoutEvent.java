/*
 * Checkout-start event typed "startCheckout"; MICRO_FACTOR holds one million as a BigDecimal.
 */
package com.crashlytics.android.answers;

import java.math.BigDecimal;

public class StartCheckoutEvent extends AnswersEvent<StartCheckoutEvent> {
    static final BigDecimal MICRO_FACTOR = BigDecimal.valueOf(1000000L);

    @Override
    String getType() {
        return "startCheckout";
    }
}
