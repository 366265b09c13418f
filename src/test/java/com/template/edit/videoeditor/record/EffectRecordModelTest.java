/*
 * Builds an EffectRecordModel over two camera slots and drives it by direct calls. The slots are
 * a.mp4 for 1000 and b.gif for 2000, under the resource path /tpl. One case walks through
 * progress, finish and the move to the next slot; the other cancels a slot and deletes a finished
 * one.
 */
package com.template.edit.videoeditor.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.template.edit.videoeditor.media.EffectRecordData;
import com.template.edit.videoeditor.pojo.InputBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * The effect recorder records a camera input's cameras one slot at a time: a slot finishes when
 * its progress reaches the camera's duration, and the record screen hands back what was recorded.
 */
@RunWith(RobolectricTestRunner.class)
public class EffectRecordModelTest {

    private static InputBean.CameraInfo camera(String output, int duration) {
        InputBean.CameraInfo info = new InputBean.CameraInfo();
        info.outputPath = output;
        info.recordDuration = duration;
        return info;
    }

    /**
     * Each case gets a fresh model that starts at slot 0.
     */
    private EffectRecordModel model() {
        InputBean bean = new InputBean();
        bean.type = "open_camera";
        bean.multiCameraInfo = new ArrayList<>();
        bean.multiCameraInfo.add(camera("a.mp4", 1000));
        bean.multiCameraInfo.add(camera("b.gif", 2000));
        EffectRecordModel model = new EffectRecordModel();
        model.setInputResourcePath("/tpl");
        model.setInputBean(bean);
        return model;
    }

    @Test
    public void slotFinishesAtItsDurationAndTheNextSlotFollows() {
        EffectRecordModel model = model();
        assertEquals("a.mp4", model.cameraInfo().getValue().outputPath);

        // Progress is a fraction of the slot: 0.4 keeps it recording and 1 finishes it.
        model.updateProgress(0.4f);
        assertEquals(RecordState.RECORDING, model.recordState().getValue());
        model.updateProgress(1f);
        assertEquals(RecordState.FINISH, model.recordState().getValue());
        // The output path is the resource path joined to the slot's outputPath with a slash.
        assertEquals("/tpl/a.mp4", model.outputList().getValue().get(0));

        assertTrue(model.hasNextRecord());
        model.nextRecord();
        assertEquals(1, model.currentIndex());
        assertEquals(RecordState.NONE, model.recordState().getValue());
        // With two slots, slot 1 is the last, so there is no next one.
        assertFalse(model.hasNextRecord());
        // A gif slot is recorded as mp4 and converted afterwards.
        assertTrue(model.needConvertToGif());
        // b.gif keeps its name but takes the mp4 extension while recording.
        assertEquals("/tpl/b.mp4", model.videoOutputPath());

        EffectRecordData data = model.recordData();
        assertEquals(1, data.getIndex());
        assertEquals("/tpl/a.mp4", data.getVideoList().get(0));
        // The record data reports the current index, 1, with the first slot's path and its
        // duration of 1000.
        assertEquals(1000f, data.getDurationList()[0], 0f);
    }

    @Test
    public void cancelAndDeleteGoBackWithoutTheDroppedRecording() {
        EffectRecordModel model = model();
        model.updateProgress(0.3f);
        // Cancelling at 0.3 returns the state to NONE and resets that slot's progress to 0.
        model.cancelRecord();
        assertEquals(RecordState.NONE, model.recordState().getValue());
        assertEquals(0f, model.progressList().getValue().get(0), 0f);

        model.updateProgress(1f);
        model.nextRecord();
        // Deleting from slot 1 moves back to slot 0 and clears its output path to an empty string.
        model.deleteLastRecord();
        assertEquals(0, model.currentIndex());
        assertEquals("", model.outputList().getValue().get(0));
        // The first slot has nothing before it.
        model.deleteLastRecord();
        assertEquals(0, model.currentIndex());
    }
}
