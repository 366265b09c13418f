/*
 * One variant of the banner experiment; its value() reports 1.
 */
package com.galdetec;

public final class BannerTopAbTest extends BannerAbTest {
    @Override
    public int value() {
        return 1;
    }
}
