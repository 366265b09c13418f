/*
 * Defines the event whose getType name is "addToCart"; MICROS_PER_UNIT holds one million as a
 * BigDecimal.
 */
package com.crashlytics.android.answers;

import java.math.BigDecimal;

public class AddToCartEvent extends AnswersEvent<AddToCartEvent> {
    static final BigDecimal MICROS_PER_UNIT = BigDecimal.valueOf(1000000L);

    @Override
    String getType() {
        return "addToCart";
    }
}
