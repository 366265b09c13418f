/*
 * Two lookup tables, filled once in the static initializer, map an ImageAutoScaleUtil.FILL_MODE
 * constant, indexed by its ordinal(), to a case number from 1 to 8. Each table is sized to the
 * enum's value count, so any constant not assigned below reads 0.
 */
package com.template.edit.videoeditor.input;

import kotlin.Metadata;

@Metadata(mv = {1, 1, 15})
public final class FillModeMapping {
    // Order here: FIT_CENTER, FIT_BOTTOM and FIT_TOP, then their three white variants, then
    // FILL_CENTER and FILL_BLUR.
    public static final int[] $EnumSwitchMapping$0 = new int[ImageAutoScaleUtil.FILL_MODE.values().length];
    public static final int[] $EnumSwitchMapping$1;

    static {
        $EnumSwitchMapping$0[ImageAutoScaleUtil.FILL_MODE.FIT_CENTER.ordinal()] = 1;
        $EnumSwitchMapping$0[ImageAutoScaleUtil.FILL_MODE.FIT_BOTTOM.ordinal()] = 2;
        $EnumSwitchMapping$0[ImageAutoScaleUtil.FILL_MODE.FIT_TOP.ordinal()] = 3;
        $EnumSwitchMapping$0[ImageAutoScaleUtil.FILL_MODE.FIT_CENTER_WHITE.ordinal()] = 4;
        $EnumSwitchMapping$0[ImageAutoScaleUtil.FILL_MODE.FIT_BOTTOM_WHITE.ordinal()] = 5;
        $EnumSwitchMapping$0[ImageAutoScaleUtil.FILL_MODE.FIT_TOP_WHITE.ordinal()] = 6;
        $EnumSwitchMapping$0[ImageAutoScaleUtil.FILL_MODE.FILL_CENTER.ordinal()] = 7;
        $EnumSwitchMapping$0[ImageAutoScaleUtil.FILL_MODE.FILL_BLUR.ordinal()] = 8;
        // This table puts each FIT mode next to its white variant instead, so FIT_BOTTOM is 3 here
        // but 2 in the first table.
        $EnumSwitchMapping$1 = new int[ImageAutoScaleUtil.FILL_MODE.values().length];
        $EnumSwitchMapping$1[ImageAutoScaleUtil.FILL_MODE.FIT_CENTER.ordinal()] = 1;
        $EnumSwitchMapping$1[ImageAutoScaleUtil.FILL_MODE.FIT_CENTER_WHITE.ordinal()] = 2;
        $EnumSwitchMapping$1[ImageAutoScaleUtil.FILL_MODE.FIT_BOTTOM.ordinal()] = 3;
        $EnumSwitchMapping$1[ImageAutoScaleUtil.FILL_MODE.FIT_BOTTOM_WHITE.ordinal()] = 4;
        $EnumSwitchMapping$1[ImageAutoScaleUtil.FILL_MODE.FIT_TOP.ordinal()] = 5;
        $EnumSwitchMapping$1[ImageAutoScaleUtil.FILL_MODE.FIT_TOP_WHITE.ordinal()] = 6;
        $EnumSwitchMapping$1[ImageAutoScaleUtil.FILL_MODE.FILL_CENTER.ordinal()] = 7;
        $EnumSwitchMapping$1[ImageAutoScaleUtil.FILL_MODE.FILL_BLUR.ordinal()] = 8;
    }
}
