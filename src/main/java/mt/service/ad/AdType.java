/*
 * Defines integer ad-type codes as a source-only annotation interface, grouped by prefix into the
 * ranges 0–9, 20–26, 30–37, 41–45 and 51–56, with gaps left between the groups. Each code appears
 * twice, once as an interface constant and again with the same value in the nested Companion
 * class, which the Companion field exposes for Kotlin-style access. Nothing in code links the two
 * lists, so any added or changed code must be edited in both places to keep them equal.
 */
package mt.service.ad;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import kotlin.annotation.MustBeDocumented;

/**
 * SOURCE retention means the annotation is dropped at compile time, so it can mark int parameters
 * or fields for tooling but cannot be read by reflection at runtime.
 */
@Retention(RetentionPolicy.SOURCE)
@MustBeDocumented
public @interface AdType {

    /**
     * Interface fields are implicitly public static final, so the explicit modifiers change
     * nothing, and these compile-time constants are inlined into the code that reads them.
     */
    public static final int ADMOB_BANNER = 0;
    public static final int ADMOB_INTERSTITIAL = 1;
    public static final int ADMOB_NATIVE = 2;
    public static final int ADMOB_REWARDED = 3;

    public static final int FACEBOOK_NATIVE = 4;
    public static final int FACEBOOK_INTERSTITIAL = 5;
    public static final int FACEBOOK_BANNER = 6;
    public static final int FACEBOOK_REWARD = 7;
    public static final int FACEBOOK_INSTREAMVIDEO = 8;
    public static final int FACEBOOK_NATIVE_BANNER = 9;

    /**
     * The 30–37 block is listed before the 20–26 block, so source order does not follow numeric
     * order; check every block when picking a new value.
     */
    public static final int TT_FLASH = 30;
    public static final int TT_FEED = 31;
    public static final int TT_BANNER = 32;
    public static final int TT_INTERACTIONEXPRESS = 33;
    public static final int TT_REWARD = 34;
    public static final int TT_FULLSCREENVIDEO = 35;
    public static final int TT_DRAWFEED = 36;
    public static final int TT_EXPRESSDRAWFEED = 37;

    public static final int GDT_FLASH = 20;
    public static final int GDT_BANNER = 21;
    public static final int GDT_INTERSTITIAL = 22;
    public static final int GDT_NATIVE = 23;
    public static final int GDT_REWARD = 24;
    public static final int GDT_HYBRID = 25;
    public static final int GDT_FEED = 26;

    public static final int HUAWEI_FLASH = 41;
    public static final int HUAWEI_BANNER = 42;
    public static final int HUAWEI_NATIVE = 43;
    public static final int HUAWEI_INTERACTIONEXPRESS = 44;
    public static final int HUAWEI_REWARD = 45;


    public static final int YY_FLASH = 51;
    public static final int YY_NATIVE = 52;
    public static final int YY_BANNER = 53;
    public static final int YY_INTERSTITIAL = 54;
    public static final int YY_REWARD = 55;
    public static final int YY_VIDEO = 56;

    // Qualified so that the nested class, not this field, is read
    public static final Companion Companion = AdType.Companion.INSTANCE;


    /**
     * A class nested in an interface is implicitly public and static, so these constants are read
     * as AdType.Companion.NAME without needing an instance.
     */
    final class Companion {
        public static final int ADMOB_BANNER = 0;
        public static final int ADMOB_INTERSTITIAL = 1;
        public static final int ADMOB_NATIVE = 2;
        public static final int ADMOB_REWARDED = 3;

        public static final int FACEBOOK_NATIVE = 4;
        public static final int FACEBOOK_INTERSTITIAL = 5;
        public static final int FACEBOOK_BANNER = 6;
        public static final int FACEBOOK_REWARD = 7;
        public static final int FACEBOOK_INSTREAMVIDEO = 8;
        public static final int FACEBOOK_NATIVE_BANNER = 9;

        public static final int TT_FLASH = 30;
        public static final int TT_FEED = 31;
        public static final int TT_BANNER = 32;
        public static final int TT_INTERACTIONEXPRESS = 33;
        public static final int TT_REWARD = 34;
        public static final int TT_FULLSCREENVIDEO = 35;
        public static final int TT_DRAWFEED = 36;
        public static final int TT_EXPRESSDRAWFEED = 37;

        public static final int GDT_FLASH = 20;
        public static final int GDT_BANNER = 21;
        public static final int GDT_INTERSTITIAL = 22;
        public static final int GDT_NATIVE = 23;
        public static final int GDT_REWARD = 24;
        public static final int GDT_HYBRID = 25;
        public static final int GDT_FEED = 26;

        public static final int HUAWEI_FLASH = 41;
        public static final int HUAWEI_BANNER = 42;
        public static final int HUAWEI_NATIVE = 43;
        public static final int HUAWEI_INTERACTIONEXPRESS = 44;
        public static final int HUAWEI_REWARD = 45;


        public static final int YY_FLASH = 51;
        public static final int YY_NATIVE = 52;
        public static final int YY_BANNER = 53;
        public static final int YY_INTERSTITIAL = 54;
        public static final int YY_REWARD = 55;
        public static final int YY_VIDEO = 56;

        /**
         * Created once when the class initializes and exposed through the outer Companion field;
         * it is package-private, so other packages reach it only through that field.
         */
        static final Companion INSTANCE = new Companion();

        /**
         * Private, so code outside AdType cannot create further Companion objects.
         */
        private Companion() {
        }
    }

}
