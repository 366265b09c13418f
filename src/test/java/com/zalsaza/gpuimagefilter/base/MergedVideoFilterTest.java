/*
 * Tests of MergedVideoFilter under Robolectric. Each test builds effects whose folder holds a
 * uiinfo.conf layout and passes them to one filter in turn with setFilterInfo. It then checks that
 * processMediaSample still returns true, or that the count of decoder threads grew by one rather
 * than two. effect writes the layout and wraps a MergedVideoFilterParameter in a FilterInfo;
 * withVideo adds one clip to that parameter; frame builds the input sample. Each test calls init
 * before setFilterInfo and processMediaSample.
 */
package com.zalsaza.gpuimagefilter.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalsaza.gpuimagefilter.param.FilterParam;
import com.zalsaza.gpuimagefilter.param.MergedVideoFilterParameter;
import com.zalsaza.gpuimagefilter.utils.FilterInfo;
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
import java.util.Collections;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class MergedVideoFilterTest {

    /**
     * TemporaryFolder gives each test a fresh directory, so names like "one" can recur across
     * tests. newFolder throws IOException if the same name is used twice within one test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The caller passes the rect objects already joined with commas, and they land in the
     * videoConfig.mergedVideo.videoConfig.rect array. The effect path names effect0.ofeffect in
     * that folder, which is never written, so uiinfo.conf is the only file there.
     */
    private FilterInfo effect(String name, String rects) throws IOException {
        File dir = folder.newFolder(name);
        try (FileWriter writer = new FileWriter(new File(dir, "uiinfo.conf"))) {
            writer.write("{\"videoConfig\":{\"mergedVideo\":{\"videoConfig\":{\"rect\":[" + rects + "]}}}}");
        }
        MergedVideoFilterParameter param = new MergedVideoFilterParameter();
        // withVideo later ORs in 0x40, so a parameter that has a video carries 0x41.
        param.mOPType = 1;
        param.mEffectPath = new File(dir, "effect0.ofeffect").getPath();
        // The parameter sits under key 0 of a new TreeMap, the key withVideo reads it back by.
        FilterInfo info = new FilterInfo(21, "-1");
        info.params = new TreeMap<Integer, FilterParam>();
        info.params.put(0, param);
        return info;
    }

    /** Gives the effect's parameter a list of one video, a one-second clip. */
    private FilterInfo withVideo(FilterInfo info, String name) throws IOException {
        String path = TestVideos.oneSecondClip(folder, name);
        MergedVideoFilterParameter.VideoInfo video = new MergedVideoFilterParameter.VideoInfo();
        video.videoPath = path;
        // This cast only holds for a FilterInfo built by effect, which put a
        // MergedVideoFilterParameter at key 0.
        MergedVideoFilterParameter param = (MergedVideoFilterParameter) info.params.get(0);
        param.mOPType |= 0x40;
        // singletonList is immutable and holds exactly one VideoInfo.
        param.mVideoInfoList = Collections.singletonList(video);
        return info;
    }

    private static YYMediaSample frame() {
        YYMediaSample sample = new YYMediaSample();
        // 720 wide is two 360-wide regions side by side (360 + 360), against the 360x640 output
        // given to init.
        sample.mTextureId = 7;
        sample.mWidth = 720;
        sample.mHeight = 640;
        return sample;
    }

    /** A second effect whose layout has two regions where the first had one is drawn like the first. */
    @Test
    public void laterEffectWithMoreRegionsIsDrawn() throws IOException {
        MergedVideoFilter filter = new MergedVideoFilter();
        filter.init(RuntimeEnvironment.getApplication(), 360, 640, false, 1);
        filter.setFilterInfo(effect("one", "{\"x\":0,\"y\":0,\"width\":360,\"height\":640}"));
        // The first layout has one rect covering the whole 360x640 output.
        assertTrue(filter.processMediaSample(frame(), null));

        filter.setFilterInfo(effect("two", "{\"x\":0,\"y\":0,\"width\":360,\"height\":640},"
                + "{\"x\":360,\"y\":0,\"width\":360,\"height\":640}"));
        // The same filter takes a second layout with a rect added at x=360, and must still process
        // the frame.
        assertTrue(filter.processMediaSample(frame(), null));
    }

    /** A layout line whose second rect lacks a field is skipped, as a line that fails to parse. */
    @Test
    public void layoutLineWithAnIncompleteRectIsSkipped() throws IOException {
        MergedVideoFilter filter = new MergedVideoFilter();
        filter.init(RuntimeEnvironment.getApplication(), 360, 640, false, 1);
        filter.setFilterInfo(effect("one", "{\"x\":0,\"y\":0,\"width\":360,\"height\":640}"));
        assertTrue(filter.processMediaSample(frame(), null));

        filter.setFilterInfo(effect("two", "{\"x\":0,\"y\":0,\"width\":360,\"height\":640},"
                + "{\"x\":360,\"y\":0,\"width\":360}"));
        assertTrue(filter.processMediaSample(frame(), null));
    }

    /** A second effect with its own video replaces the first effect's video instead of adding to it. */
    @Test
    public void laterEffectVideoReplacesTheEarlierOne() throws IOException {
        MergedVideoFilter filter = new MergedVideoFilter();
        filter.init(RuntimeEnvironment.getApplication(), 360, 640, false, 1);
        // The count is taken before any video is set, so decoder threads started earlier in the
        // same JVM cancel out.
        int before = TestVideos.openDecoders();
        filter.setFilterInfo(withVideo(effect("one", "{\"x\":0,\"y\":0,\"width\":360,\"height\":640}"), "a.mp4"));
        filter.setFilterInfo(withVideo(effect("two", "{\"x\":0,\"y\":0,\"width\":360,\"height\":640}"), "b.mp4"));

        // Each of the two effects brought one video, yet only one more thread is alive, so the
        // second video replaced the first.
        assertEquals(before + 1, TestVideos.openDecoders());
    }
}
