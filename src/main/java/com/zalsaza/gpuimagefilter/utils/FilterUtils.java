/*
 * Static helpers for a filter pipeline. Some wrap GL texture IDs and sizes as single or multiple
 * RGBA 2D texture descriptors; others read video paths, output size and clip rectangles from a
 * JSON parameter string. The rest chain time ranges end to end, look up the range or keyed
 * rectangle covering a time, and pack two ints into one long or split one back out.
 */
package com.zalsaza.gpuimagefilter.utils;

import android.graphics.Point;
import android.graphics.RectF;
import android.opengl.GLES20;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.orangefilter.OrangeFilter;
import com.zalsaza.svplayer.TimeRange;
import com.zalsaza.ymrmodel.YYMediaSample;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class FilterUtils {

    /**
     * Returns a one-element array describing the sample's texture with its width and height, or
     * null for a null sample.
     */
    public static OrangeFilter.OF_Texture[] textureFromSample(final YYMediaSample sample) {
        if (sample == null) {
            return null;
        }
        OrangeFilter.OF_Texture[] result = new OrangeFilter.OF_Texture[1];
        result[0] = new OrangeFilter.OF_Texture();
        result[0].format = GLES20.GL_RGBA;
        result[0].width = sample.mWidth;
        result[0].height = sample.mHeight;
        result[0].target = GLES20.GL_TEXTURE_2D;
        result[0].textureID = sample.mTextureId;
        return result;
    }

    /**
     * Like textureFromSample, but takes the size and texture ID directly.
     */
    public static OrangeFilter.OF_Texture[] textureFromSize(int width, int height, int texture) {
        OrangeFilter.OF_Texture[] result = new OrangeFilter.OF_Texture[1];
        result[0] = new OrangeFilter.OF_Texture();
        result[0].format = GLES20.GL_RGBA;
        result[0].width = width;
        result[0].height = height;
        result[0].target = GLES20.GL_TEXTURE_2D;
        result[0].textureID = texture;
        return result;
    }

    /**
     * The array has one slot per ID plus one, all sized like the sample; the sample's own texture
     * fills the last slot, which stays null when its ID is -1. Returns null for a null sample.
     */
    public static OrangeFilter.OF_Texture[] texturesFromIds(final int[] textureIds, final YYMediaSample sample) {
        if (sample == null) {
            return null;
        }
        int size = textureIds.length + 1;

        OrangeFilter.OF_Texture[] result = new OrangeFilter.OF_Texture[size];
        int index = 0;
        for (int texture : textureIds) {
            result[index] = new OrangeFilter.OF_Texture();
            result[index].format = GLES20.GL_RGBA;
            result[index].width = sample.mWidth;
            result[index].height = sample.mHeight;
            result[index].target = GLES20.GL_TEXTURE_2D;
            result[index].textureID = texture;
            index++;
        }
        if (sample.mTextureId != -1) {
            result[index] = new OrangeFilter.OF_Texture();
            result[index].format = GLES20.GL_RGBA;
            result[index].width = sample.mWidth;
            result[index].height = sample.mHeight;
            result[index].target = GLES20.GL_TEXTURE_2D;
            result[index].textureID = sample.mTextureId;
        }
        return result;
    }


    /**
     * Parses the string as a JSON object and returns its "videos" array as strings, or null if the
     * key is absent.
     */
    public static ArrayList<String> parseVideoList(String filterParam) {
        JsonObject root = new JsonParser().parse(filterParam).getAsJsonObject();
        JsonArray videos  = root.getAsJsonArray("videos");
        return videos != null ? new Gson().fromJson(videos.toString(), new TypeToken<List<String>>() {
        }.getType()) : null;
    }

    /**
     * Returns null unless both "outWidth" and "outHeight" are present.
     */
    public static Point parseOutSize(String filterParam) {
        JsonObject root = new JsonParser().parse(filterParam).getAsJsonObject();
        if (root.get("outWidth") != null && root.get("outHeight") != null) {
            int width = root.get("outWidth").getAsInt();
            int height = root.get("outHeight").getAsInt();
            return new Point(width, height);
        } else
            return null;
    }

    /**
     * Gson fills each RectF by field name (left, top, right, bottom) from the "cliprects" array;
     * it returns null if the key is absent.
     */
    public static ArrayList<RectF> parseClipRects(String filterParam) {
        JsonObject root = new JsonParser().parse(filterParam).getAsJsonObject();
        JsonArray videos  = root.getAsJsonArray("cliprects");
        return videos != null ? new Gson().fromJson(videos.toString(), new TypeToken<List<RectF>>() {
        }.getType()) : null;
    }

    /**
     * Places ranges end to end in insertion order: each one is offset by the sum of the mEndDts
     * values before it. A [0,100] then B [0,50] become A [0,100] and B [100,150].
     */
    public static LinkedHashMap<String, TimeRange> shiftTimeRanges(LinkedHashMap<String, TimeRange> timeRanges) {
        if (timeRanges != null ) {
            LinkedHashMap<String, TimeRange> newtimeRange = new LinkedHashMap<>();
            long offset = 0;
            for (java.util.Map.Entry<String, TimeRange> entry : timeRanges.entrySet()) {
                TimeRange range = new TimeRange();
                range.mStartDts = entry.getValue().mStartDts + offset;
                range.mEndDts = entry.getValue().mEndDts + offset;
                newtimeRange.put(entry.getKey(), range);
                offset += entry.getValue().mEndDts;
            }
            return newtimeRange;
        }
        return null;
    }

    /**
     * Subtracts each range's mEndDts in turn until current fits. With ends 100 and 50, current 120
     * gives 20 in the second range, so it returns index 1; a time equal to an end belongs to the
     * earlier range, and a time past all ranges gives -1.
     */
    public static int findRangeIndex(LinkedHashMap<String, TimeRange> ranges, long current) {
        if (ranges != null ) {
            int count = 0;
            for (java.util.Map.Entry<String, TimeRange> entry: ranges.entrySet()) {
                if (current <= entry.getValue().mEndDts) {
                    return count;
                } else {
                    current -= entry.getValue().mEndDts;
                }
                count++;
            }
        }
        return -1;
    }

    //找到在对应时间的rect，注意，一分钟的一秒之处，取的是0秒的值
    public static RectF findRectAt(LinkedHashMap<Integer, RectF> rects, int msTime) {
        if (rects == null) {
            return null;
        }
        RectF target = null;
        for (java.util.Map.Entry<Integer, RectF> entry: rects.entrySet()) {
            if ( msTime >= entry.getKey()) {
                target = entry.getValue();
            } else {
                break;
            }
        }
        return target;
    }

    //找到在对应时间的rect的下标，没有时返回-1
    public static int countRectsBefore(LinkedHashMap<Integer, RectF> rects, int msTime) {
        if (rects == null) {
            return -1;
        }
        int target = -1;
        for (java.util.Map.Entry<Integer, RectF> entry: rects.entrySet()) {
            if ( msTime >= entry.getKey()) {
                target++;
            } else {
                break;
            }
        }
        return target;
    }

    /**
     * Puts high in the upper 32 bits; masking low stops sign extension, so low -1 and high 1 give
     * 0x1FFFFFFFF instead of -1.
     */
    public static long packInts(int low, int high) {
        long max = high;
        max = (max << 32) | (low & 0xffffffffL);
        return max;
    }

    /**
     * The cast keeps only the low 32 bits of the shifted value, so the sign-filling shift gives
     * the same result as an unsigned one.
     */
    public static int upperInt(long v) {
        return (int)(v >> 32);
    }

    public static int lowerInt(long v) {
        // The mask literal is an int that widens to all ones, so it leaves v unchanged; the int
        // cast alone keeps the low 32 bits.
        return (int)(v & 0x0ffffffff);
    }

    /**
     * The low 32 bits of a long, so a version fits a Message's arg1.
     */
    public static int firstInt(long value) {
        return (int) value;
    }

    /**
     * The high 32 bits of a long.
     */
    public static int secondInt(long value) {
        return (int) (value >>> 32);
    }

    /**
     * Inverse of firstInt and secondInt: joinInts(secondInt(v), firstInt(v)) == v.
     */
    public static long joinInts(int high, int low) {
        // Takes high first, the reverse of packInts(low, high), though both build the same long.
        return ((long) high << 32) | (low & 0xffffffffL);
    }
}
