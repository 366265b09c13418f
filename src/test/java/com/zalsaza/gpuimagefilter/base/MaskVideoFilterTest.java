/*
 * Runs MaskVideoFilter on a fake 360x640 texture frame, with and without an effect, and checks
 * that processMediaSample keeps returning true. Effects come from a temporary folder that may hold
 * a uiinfo.conf describing a merged mask video. Messages sent through OrangeFilter.sendMessage to
 * the filter's id act as the effect's restart and seek, and each test then checks that the next
 * frame still gets through.
 */
package com.zalsaza.gpuimagefilter.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.orangefilter.OrangeFilter;
import com.zalsaza.gpuimagefilter.param.FilterParam;
import com.zalsaza.gpuimagefilter.param.MaskVideoFilterParameter;
import com.zalsaza.gpuimagefilter.utils.FilterInfo;
import com.zalsaza.mediafilters.AbstractYYMediaFilter;
import com.zalsaza.ymrmodel.YYMediaSample;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class MaskVideoFilterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Builds a frame sized to match the filter's 360x640 init, with its audio frame data set
     * rather than left null.
     */
    private static YYMediaSample frame() {
        YYMediaSample sample = new YYMediaSample();
        sample.mTextureId = 7;
        sample.mWidth = 360;
        sample.mHeight = 640;
        sample.mAudioFrameData = new OrangeFilter.OF_AudioFrameData();
        return sample;
    }

    /** Sets an effect from a folder holding the given uiinfo.conf, or none when it is null. */
    private MaskVideoFilter filterWithEffect(String uiinfo) throws IOException {
        File dir = folder.newFolder("effect");
        if (uiinfo != null) {
            // try-with-resources closes the writer, so the file is complete before the filter
            // looks at the folder.
            try (FileWriter writer = new FileWriter(new File(dir, "uiinfo.conf"))) {
                writer.write(uiinfo);
            }
        }
        MaskVideoFilterParameter param = new MaskVideoFilterParameter();
        param.mOPType = 1;
        // The effect file itself is never created; only the optional uiinfo.conf exists beside it.
        param.mEffectPath = new File(dir, "effect0.ofeffect").getPath();
        FilterInfo info = new FilterInfo(22, "-1");
        info.params = new TreeMap<Integer, FilterParam>();
        info.params.put(0, param);
        MaskVideoFilter filter = new MaskVideoFilter();
        filter.init(RuntimeEnvironment.getApplication(), 360, 640, false, 1);
        // setFilterInfo is called after init, the order every filter in these tests is set up in.
        filter.setFilterInfo(info);
        return filter;
    }

    /** Before any effect path is set, a frame takes the camera-only path and still goes downstream. */
    @Test
    public void frameBeforeAnyEffectGoesDownstream() {
        MaskVideoFilter filter = new MaskVideoFilter();
        filter.init(RuntimeEnvironment.getApplication(), 360, 640, false, 1);
        final List<YYMediaSample> delivered = new ArrayList<>();
        // The downstream filter records each frame it receives and reports it as handled.
        filter.addDownStream(new AbstractYYMediaFilter() {
            @Override
            public boolean processMediaSample(YYMediaSample sample, Object extra) {
                delivered.add(sample);
                return true;
            }
        });

        assertTrue(filter.processMediaSample(frame(), null));
        // Exactly one frame reached downstream, so the path without an effect still forwards
        // frames.
        assertEquals(1, delivered.size());
    }

    /** An effect without uiinfo.conf names no video; its restart message still lets the next frame through. */
    @Test
    public void restartWithoutMaskVideoKeepsDrawing() throws IOException {
        MaskVideoFilter filter = filterWithEffect(null);
        // The message is addressed by this filter's mFilterId.
        OrangeFilter.sendMessage(1, filter.mFilterId, "{\"id\":2}");

        assertTrue(filter.processMediaSample(frame(), null));
    }

    /** A mask video that cannot be opened is not played when the effect seeks it. */
    @Test
    public void seekOfUnreadableMaskVideoKeepsDrawing() throws IOException {
        // The config names mask.mp4, which was never written, so that video cannot be opened.
        MaskVideoFilter filter = filterWithEffect("{\"videoConfig\":{\"cameraIndex\":0,\"mergedVideo\":{"
                + "\"url\":\"mask.mp4\",\"videoConfig\":{\"rect\":[{\"x\":0,\"y\":0,\"width\":360,\"height\":640}]}}}}");
        OrangeFilter.sendMessage(1, filter.mFilterId, "{\"id\":4,\"timestamp\":0}");

        // The frame must still be accepted even though the mask video could not be played.
        assertTrue(filter.processMediaSample(frame(), null));
    }
}
