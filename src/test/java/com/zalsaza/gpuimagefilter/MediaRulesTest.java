/*
 * Checks small helpers. DurationParser reads the transitions array of a compositor JSON in order,
 * and gives an empty list for missing, unreadable or null input. VideoModeUtils.calculateViewRect
 * places a video inside a view in fit, fill and stretch modes. FilterUtils splits a long into two
 * ints and joins them back.
 */
package com.zalsaza.gpuimagefilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalsaza.gpuimagefilter.param.DurationParser;
import com.zalsaza.gpuimagefilter.utils.FilterUtils;
import com.zalsaza.toolbox.video.VideoModeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaRulesTest {

    @Test
    public void transitionsOfTheCompositorJsonAreReadInOrder() {
        String json = "{\"videos\":[\"a.mp4\",\"b.mp4\",\"c.mp4\"],"
                + "\"transitions\":[{\"name\":\"fade\",\"path\":\"t/fade\",\"duration\":500},"
                + "{\"name\":\"\",\"path\":\"\",\"duration\":0}]}";
        List<DurationParser> list = DurationParser.parseList(json);
        assertEquals(2, list.size());
        assertEquals("fade", list.get(0).name);
        // The durations come back as integers in array order, 500 then 0.
        assertEquals(Arrays.asList(500, 0), DurationParser.toIntegers(DurationParser.parseDurations(json)));
    }

    @Test
    public void unreadableOrMissingTransitionsGiveNone() {
        assertTrue(DurationParser.parseList("{\"videos\":[]}").isEmpty());
        assertTrue(DurationParser.parseList("not json").isEmpty());
        assertTrue(DurationParser.parseList(null).isEmpty());
    }

    @Test
    public void videoIsFittedOrFilledCentered() {
        // A 1080x1920 video in a 720x720 view: fit scales by 720/1920 to 405x720 and centres the
        // result, with x = (720 - 405) / 2 = 157.5, truncated to 157.
        VideoModeUtils.ViewRect fit = VideoModeUtils.calculateViewRect(1080, 1920, 720, 720, VideoModeUtils.VideoMode.AspectFit);
        assertEquals(405, fit.width);
        assertEquals(720, fit.height);
        assertEquals(157, fit.x);
        // Fill scales by 720/1080, so the width becomes 720 and the height 1280, and y = (720 -
        // 1280) / 2 = -280 centres the overflow.
        VideoModeUtils.ViewRect fill = VideoModeUtils.calculateViewRect(1080, 1920, 720, 720, VideoModeUtils.VideoMode.AspectFill);
        assertEquals(1280, fill.height);
        assertEquals(-280, fill.y);
        // Stretch ignores the aspect ratio, so the height matches the view's 720 and y stays at 0.
        VideoModeUtils.ViewRect stretch = VideoModeUtils.calculateViewRect(1080, 1920, 720, 720, VideoModeUtils.VideoMode.ScacleToFill);
        assertEquals(720, stretch.height);
        assertEquals(0, stretch.y);
    }

    /** The filter manager sends versions through a Message's two int args and joins them back. */
    @Test
    public void versionSurvivesTheSplitIntoTwoInts() {
        // The cases cover zero, a full low half, both halves set to 1, and the largest long, so
        // bits from the low int must not spill into the high one.
        long[] versions = {0L, 1L, 0xffffffffL, 0x1_0000_0001L, Long.MAX_VALUE};
        for (long v : versions) {
            // secondInt and firstInt are passed to joinInts in that order to rebuild v.
            assertEquals(v, FilterUtils.joinInts(FilterUtils.secondInt(v), FilterUtils.firstInt(v)));
        }
    }
}
