/*
 * One variant of the banner experiment; its value() reports 2.
 */
package com.galdetec;

public final class BannerMiddleAbTest extends BannerAbTest {
    @Override
    public int value() {
        return 2;
    }
}
