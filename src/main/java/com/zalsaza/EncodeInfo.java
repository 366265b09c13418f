/*
 * Collects the settings of one video encode in a process-wide singleton and flattens them into one
 * bracketed text line. Callers fill the fields through the setters and addSegment, read them back
 * only through describe, and call reset between encodes. Every caller of getInstance shares the
 * same fields and segment list. Each CameraSegment builds its own bracketed piece, and it asks the
 * camera for its facing when describe runs.
 */
package com.zalsaza;

import android.hardware.Camera;
import android.os.Build;

import com.zalsaza.api.common.AppFlavor;
import com.zalsaza.common.EncodeConfig;
import com.zalsaza.toolbox.device.DeviceUtils2;

import java.util.ArrayList;
import java.util.List;

public class EncodeInfo {

    /**
     * Created lazily by getInstance and never replaced once set.
     */
    private static EncodeInfo instance;

    /**
     * One recorded camera piece. Its text is built on demand in toString, not stored.
     */
    public static class CameraSegment {
        private String name = "";
        private int emphasis = 0;
        private int cameraId;
        private int index;

        public CameraSegment(int cameraId, int index) {
            this.cameraId = cameraId;
            this.index = index;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setEmphasis(int emphasis) {
            this.emphasis = emphasis;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            // Defaults to the back marker, so if the camera lookup throws, the piece is still
            // complete and reads as back-facing.
            String unkown = "b";
            try {
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(cameraId, info);
                unkown = info.facing == Camera.CameraInfo.CAMERA_FACING_BACK ? "b" : "f";
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Example: a back camera, index 2, name "x" and emphasis 1 give [b][2][x][em:1].
            sb
                    .append("[" + unkown + "]")
                    .append("[" + index + "]")
                    .append("[" + name + "]")
                    .append("[em:" + emphasis + "]");
            return sb.toString();
        }
    }

    private List<CameraSegment> segments = new ArrayList<>();
    private int mFrameRate;
    private String videoCodec;
    private ArrayList<String> filters;
    private int crf;
    private String preset;
    /**
     * Each run of whitespace in the model becomes one underscore, so "A  B" becomes A_B and the
     * field holds no spaces.
     */
    private String deviceModel = DeviceUtils2.getModel().replaceAll("\\s+", "_");
    private String mYyVersion;
    /**
     * Captured once, when the singleton is constructed.
     */
    private int sdkVersion = Build.VERSION.SDK_INT;
    private String tag;

    private EncodeInfo() {

    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public synchronized static EncodeInfo getInstance() {
        if (instance == null) {
            instance = new EncodeInfo();
        }
        return instance;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setYyVersion(String yyVersion) {
        this.mYyVersion = yyVersion;
    }

    /**
     * Fields that were never set print as null or 0, because each one is appended without checks.
     */
    public String describe() {
        StringBuilder sb = new StringBuilder();
        if (AppFlavor.isAlternateApp()) {
            sb.append("YOYI");
        } else {
            sb.append("Soda");
        }
        sb.append("[" + mYyVersion + "]");
        sb.append("[" + deviceModel + "]");
        sb.append("[" + sdkVersion + "]");
        sb.append("[" + videoCodec + "]");
        sb.append("[crf:" + crf + "]");
        sb.append("[" + preset + "]");
        sb.append("[f:" + mFrameRate + "]");
        // [r] means at least one camera segment was added, and [d] means none were.
        if (segments.size() > 0) {
            sb.append("[r]");
        } else {
            sb.append("[d]");
        }
        // Reads the encoder type from the shared EncodeConfig at call time instead of storing it
        // here.
        sb.append("[encode:" + EncodeConfig.getInstance().getConfig().mEncoderType + "]");

        sb.append("[" + tag + "]");

        // A pipe comes before each segment, and a trailing pipe closes the line: two segments end
        // as |seg1|seg2|, and no segments end as just |.
        for (CameraSegment ss : segments) {
            sb.append("|");
            sb.append(ss.toString());
        }
        sb.append("|");
        return sb.toString();
    }

    /**
     * Clears only the codec, filters and segments. Frame rate, crf, preset, tag and version keep
     * their last values into the next encode.
     */
    public void reset() {
        videoCodec = null;
        filters = null;
        segments.clear();
    }

    public void setVideoCodec(String videoCodec) {
        this.videoCodec = videoCodec;
    }

    public void setCrf(int crf) {
        this.crf = crf;
    }

    public void setPreset(String preset) {
        this.preset = preset;
    }

    public void setFilters(ArrayList<String> filters) {
        this.filters = filters;
    }

    /**
     * Segments keep their insertion order, are printed in that order, and duplicates are kept.
     */
    public void addSegment(CameraSegment cameraSegemnt) {
        segments.add(cameraSegemnt);
    }

    public void setFrameRate(int frameRate) {
        mFrameRate = frameRate;
    }
}
