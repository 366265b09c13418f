/*
 * Lookup tables indexed by EditLayoutProxy.LayoutType ordinal, mapping NORMAL to 1 and CAMERA to 2
 * so a switch can branch on case numbers. Any other ordinal stays 0.
 */
package com.template.edit.videoeditor.record;

import kotlin.Metadata;

/**
 * Ordinal lookup tables used when switching on {@link EditLayoutProxy.LayoutType}.
 */
@Metadata(mv = {1, 1, 15})
public final class LayoutSwitchMapping {
    public static final int[] $EnumSwitchMapping$0 = new int[EditLayoutProxy.LayoutType.values().length];
    public static final int[] $EnumSwitchMapping$1;

    static {
        $EnumSwitchMapping$0[EditLayoutProxy.LayoutType.NORMAL.ordinal()] = 1;
        $EnumSwitchMapping$0[EditLayoutProxy.LayoutType.CAMERA.ordinal()] = 2;
        // Same mapping as the first table, built in the static block after it.
        $EnumSwitchMapping$1 = new int[EditLayoutProxy.LayoutType.values().length];
        $EnumSwitchMapping$1[EditLayoutProxy.LayoutType.NORMAL.ordinal()] = 1;
        $EnumSwitchMapping$1[EditLayoutProxy.LayoutType.CAMERA.ordinal()] = 2;
    }
}
