package com.zalsaza.gpuimagefilter.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.orangefilter.OrangeFilter;
import com.zalsaza.mediafilters.AbstractYYMediaFilter;
import com.zalsaza.ymrmodel.YYMediaSample;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MaskVideoFilterTest {

    /** Before any effect path is set, a frame takes the camera-only path and still goes downstream. */
    @Test
    public void frameBeforeAnyEffectGoesDownstream() {
        MaskVideoFilter filter = new MaskVideoFilter();
        filter.init(RuntimeEnvironment.getApplication(), 360, 640, false, 1);
        final List<YYMediaSample> delivered = new ArrayList<>();
        filter.addDownStream(new AbstractYYMediaFilter() {
            @Override
            public boolean processMediaSample(YYMediaSample sample, Object extra) {
                delivered.add(sample);
                return true;
            }
        });
        YYMediaSample sample = new YYMediaSample();
        sample.mTextureId = 7;
        sample.mWidth = 360;
        sample.mHeight = 640;
        sample.mAudioFrameData = new OrangeFilter.OF_AudioFrameData();

        assertTrue(filter.processMediaSample(sample, null));
        assertEquals(1, delivered.size());
    }
}
