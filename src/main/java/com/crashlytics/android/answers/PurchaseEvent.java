/*
 * Purchase event typed "purchase"; MICRO_FACTOR holds one million as a BigDecimal.
 */
package com.crashlytics.android.answers;

import java.math.BigDecimal;

public class PurchaseEvent extends AnswersEvent<PurchaseEvent> {
    static final BigDecimal MICRO_FACTOR = BigDecimal.valueOf(1000000L);

    @Override
    String getType() {
        return "purchase";
    }
}
