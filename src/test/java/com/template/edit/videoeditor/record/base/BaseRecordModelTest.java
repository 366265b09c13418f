/*
 * Wires a BaseRecordModel to a NewVideoRecord in both directions, then drives record start and
 * stop through their callbacks. It checks the state and how many segments have been started.
 */
package com.template.edit.videoeditor.record.base;

import static org.junit.Assert.assertEquals;

import com.zalsaza.api.config.ResolutionType;
import com.zalsaza.api.videorecord.NewVideoRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseRecordModelTest {

    /** Record start and stop as the recorder calls back: each start numbers its segment. */
    @Test
    public void startAndStopMoveTheStateAndNumberTheSegments() {
        BaseRecordModel model = new BaseRecordModel();
        NewVideoRecord record = new NewVideoRecord(RuntimeEnvironment.getApplication(), null, ResolutionType.R540P);
        model.setVideoRecord(record);
        // The model is both the recorder's owner and its listener, so the recorder's stop callback
        // reaches it.
        record.setRecordListener(model);
        int filterId = record.getRecordFilterSessionWrapper().addFilter(22, "-1");

        new RecordStartCallback(model, filterId).onPrepared();
        assertEquals(BaseRecordState.RECORDING, model.getRecordState().getValue());
        assertEquals(1, BaseRecordModel.Companion.getRecordIndex(model));

        model.onStop(true);
        assertEquals(BaseRecordState.STOPED, model.getRecordState().getValue());

        // Stopping does not reset the count, so the second start numbers its segment 2.
        new RecordStartCallback(model, filterId).onPrepared();
        assertEquals(2, BaseRecordModel.Companion.getRecordIndex(model));
    }
}
