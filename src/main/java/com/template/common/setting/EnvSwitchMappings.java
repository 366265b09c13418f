/*
 * Holds two lookup tables indexed by Env ordinal that map Dev, Product and ProductPre to 1, 2 and
 * 3, while any other constant keeps the default 0. The static block fills both tables with the
 * same values.
 */
package com.template.common.setting;

import com.template.util.uriprovider.Env;

import kotlin.Metadata;

/**
 * Switch mappings for the {@link Env} values.
 */
@Metadata(mv = {1, 1, 15})
public final class EnvSwitchMappings {
    public static final int[] $EnumSwitchMapping$0 = new int[Env.values().length];
    public static final int[] $EnumSwitchMapping$1;

    static {
        $EnumSwitchMapping$0[Env.Dev.ordinal()] = 1;
        $EnumSwitchMapping$0[Env.Product.ordinal()] = 2;
        $EnumSwitchMapping$0[Env.ProductPre.ordinal()] = 3;
        $EnumSwitchMapping$1 = new int[Env.values().length];
        $EnumSwitchMapping$1[Env.Dev.ordinal()] = 1;
        $EnumSwitchMapping$1[Env.Product.ordinal()] = 2;
        $EnumSwitchMapping$1[Env.ProductPre.ordinal()] = 3;
    }
}
