/*
 * Tests of RepeatSegmentFilter fed a SegmentVideoParameter that points at a video path. One test
 * checks that destroy ends the decoder's thread. The other checks that a path that cannot be
 * opened does not block a later, valid path. segment registers a one-second clip with
 * Robolectric's media extractor and passes its path to segmentOf. segmentOf only wraps a path, so
 * it can also carry a file that does not exist.
 */
package com.zalsaza.mediafilters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalsaza.gpuimagefilter.base.TestVideos;
import com.zalsaza.gpuimagefilter.param.FilterParam;
import com.zalsaza.gpuimagefilter.param.SegmentVideoParameter;
import com.zalsaza.gpuimagefilter.utils.FilterInfo;
import com.zalsaza.ymrmodel.YYMediaSample;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class RepeatSegmentFilterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A segment of a one-second clip, from its start. */
    private FilterInfo segment(String name) throws IOException {
        return segmentOf(TestVideos.oneSecondClip(folder, name));
    }

    /**
     * No file is checked or registered here; the parameter goes under key 0 of a FilterInfo built
     * with 25 and "-1".
     */
    private static FilterInfo segmentOf(String path) {
        SegmentVideoParameter param = new SegmentVideoParameter();
        param.mVideoPath = path;
        FilterInfo info = new FilterInfo(25, "-1");
        info.params = new TreeMap<Integer, FilterParam>();
        info.params.put(0, param);
        return info;
    }

    /** Destroying the filter lets its video decoder go. */
    @Test
    public void destroyReleasesTheDecoder() throws IOException {
        // The count is taken before init, so every thread this filter starts falls into the
        // difference; an equal count after destroy means its decoder thread has ended.
        int before = TestVideos.openDecoders();
        RepeatSegmentFilter filter = new RepeatSegmentFilter();
        filter.init(RuntimeEnvironment.getApplication(), 360, 640, false, 1);
        filter.setFilterInfo(segment("clip.mp4"));
        filter.destroy();

        assertEquals(before, TestVideos.openDecoders());
    }

    /** After a video that could not be opened, a segment of another video is played. */
    @Test
    public void laterVideoReplacesOneThatFailed() throws IOException {
        RepeatSegmentFilter filter = new RepeatSegmentFilter();
        filter.init(RuntimeEnvironment.getApplication(), 360, 640, false, 1);
        // missing.mp4 is neither created nor registered with the extractor, so this path cannot be
        // opened.
        filter.setFilterInfo(segmentOf(folder.getRoot() + "/missing.mp4"));
        filter.setFilterInfo(segment("clip.mp4"));
        // The sample has a size but no texture id; what is checked is that the filter accepts it
        // once the valid segment has replaced the failed one.
        YYMediaSample sample = new YYMediaSample();
        sample.mWidth = 360;
        sample.mHeight = 640;

        assertTrue(filter.processMediaSample(sample, null));
    }
}
