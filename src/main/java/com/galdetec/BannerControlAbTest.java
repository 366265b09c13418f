/*
 * One variant of the banner experiment; its value() reports 0.
 */
package com.galdetec;

public final class BannerControlAbTest extends BannerAbTest {
    @Override
    public int value() {
        return 0;
    }
}
