/*
 * One variant of the banner experiment; its value() reports 3.
 */
package com.galdetec;

public final class BannerBottomAbTest extends BannerAbTest {
    @Override
    public int value() {
        return 3;
    }
}
