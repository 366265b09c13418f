package com.zalsaza.gpuimagefilter.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The body points cached for one frame time: per body, its flat x,y points and their scores.
 */
public class BodyFrameData {
    public static class BodyPointEntry {
        public List<Float> points = new ArrayList<>();
        public List<Float> scores = new ArrayList<>();
    }

    public long timestamp;
    public List<BodyPointEntry> bodyList = new ArrayList<>();

    public BodyFrameData(long timestamp) {
        this.timestamp = timestamp;
    }
}
