/*
 * Maps each RecordState constant's ordinal to a 1-based case number: NONE to 1, RECORDING to 2,
 * FINISH to 3; any other constant stays 0.
 */
package com.template.edit.videoeditor.component;

import com.template.edit.videoeditor.record.RecordState;

import kotlin.Metadata;

@Metadata(
   mv = {1, 1, 15}
)
public final class RecordStateMapping {
    public static final int[] $EnumSwitchMapping$0 = new int[RecordState.values().length];

    static {
        $EnumSwitchMapping$0[RecordState.NONE.ordinal()] = 1;
        $EnumSwitchMapping$0[RecordState.RECORDING.ordinal()] = 2;
        $EnumSwitchMapping$0[RecordState.FINISH.ordinal()] = 3;
    }
}
