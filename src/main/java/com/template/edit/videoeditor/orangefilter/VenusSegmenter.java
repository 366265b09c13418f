/*
 * Turns a bitmap into a grayscale mask with an on-device segmentation model picked by
 * SegmentConfig.type, falling back to the portrait model. getInstance hands every caller the same
 * VenusSegmenter but rebuilds its segmenter on each call, so the most recent config applies to all
 * holders. segmentFile decodes a file and passes it to segmentBitmap, which checks that the model
 * files exist and then runs create, fillInput, buildOutputBitmap and destroy on the segmenter, in
 * that order. Each BaseSegmenter subclass supplies its model file names and its native create,
 * apply and destroy calls. The base class converts pixels to RGBA bytes and turns the model output
 * into a mask bitmap.
 */
package com.template.edit.videoeditor.orangefilter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.template.util.FileUtil;
import com.template.util.StringUtil;
import com.template.util.YYFileUtils;
import com.template.util.log.MLog;
import com.bralevex.Venus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VenusSegmenter {
    /**
     * Replaced by every getInstance call, so segmentBitmap always runs whichever segmenter was
     * built last.
     */
    private BaseSegmenter segmenter;

    /**
     * If either width or height is 0 or below, buildOutputBitmap keeps the model's own output
     * size; if both are positive, the mask is scaled to exactly width x height.
     */
    public static class SegmentConfig {
        String type = "";   //离线模型api类型
        int width = 0;  //0代表使用默认大小，由输入图像决定
        int height = 0;

        public SegmentConfig(String type, int width, int height) {
            this.type = type;
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Created lazily inside getInstance and never cleared, so it lives for the rest of the
     * process.
     */
    private static VenusSegmenter instance;

    /**
     * @desc 初始化
     */
    public synchronized static VenusSegmenter getInstance(Context context, SegmentConfig config) {
        if (instance == null) {
            instance = new VenusSegmenter();
        }
        instance.init(context, config);
        return instance;
    }


    /**
     * createSegmenter only resolves model file paths; the native model handle is opened per image
     * in segmentBitmap.
     */
    private void init(Context context, SegmentConfig config) {
        segmenter = BaseSegmenter.createSegmenter(context, config);
    }

    /**
     * 从文件路径抠图
     * @param imgPath
     * @return
     */
    public Bitmap segmentFile(final String imgPath) {
        // A null or empty path is logged and yields null instead of an exception.
        if (StringUtil.isEmpty(imgPath)) {
            MLog.error("VenusUtil", "segmentFile fail， imgPath is empty");
            return null;
        }
        // ARGB_8888 decoding gives getPixels full 32-bit colour for toRgbaBytes; when decodeFile
        // cannot read the file it returns null, which segmentBitmap's null check turns into a
        // logged null result.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return segmentBitmap(BitmapFactory.decodeFile(imgPath, options));
    }

    /**
     * 抠图
     * @param origin
     * @return
     */
    public Bitmap segmentBitmap(final Bitmap origin) {
        if (origin == null) {
            MLog.error("VenusUtil", "segmentBitmap fail， bitmap is empty");
            return null;
        }

        // Checked before create so a missing model file never reaches the native create call; the
        // base class always answers false here.
        if (!segmenter.valid()) {
            MLog.error("VenusUtil", "venus model not found");
            return null;
        }

        // The native handle lives for this one image only: it is opened here and released in
        // finally even when fillInput or buildOutputBitmap throws, so each call opens a fresh
        // handle.
        segmenter.create();
        try {
            segmenter.fillInput(origin);
            return segmenter.buildOutputBitmap();
        } finally {
            segmenter.destroy();
        }
    }


    /**
     * 基类
     */
    public static abstract class BaseSegmenter {
        /**
         * Set by createSegmenter to the app's files directory before setupModelPaths builds file
         * paths from it.
         */
        String modelDir = "";
        protected String[] modelPaths = null;
        /**
         * Native handle from create; passed to the apply call in fillInput and released in
         * destroy, so it is only meaningful between those two calls.
         */
        protected int handle = 0;
        /**
         * Output buffer that the native apply call fills; buildOutputBitmap reads its width,
         * height and one value per pixel. One buffer per segmenter, reused for each image.
         */
        protected Venus.VN_ImageData imageData = new Venus.VN_ImageData();
        protected int inputWidth = 0;
        protected int inputHeight = 0;
        protected byte[] inputBytes = null;
        protected long inputPtr = 0;
        public SegmentConfig config;

        /**
         * Default is false, so a segmenter without its own model-file check is never run by
         * segmentBitmap.
         */
        boolean valid() {
            return false;
        }

        void create() {

        }

        void setupModelPaths() {

        }

        /**
         * Subclasses call this first and then hand the stored size and bytes to their native apply
         * call.
         */
        void fillInput(Bitmap bitmap) {
            inputWidth = bitmap.getWidth();
            inputHeight = bitmap.getHeight();
            inputBytes = toRgbaBytes(bitmap);

        }

        /**
         * Packs each ARGB pixel into 4 bytes R, G, B, 255, dropping the source alpha; a 100 x 50
         * bitmap gives 20000 bytes, and pixel 0x80FF1020 becomes bytes FF 10 20 FF.
         */
        byte[] toRgbaBytes(Bitmap bitmap) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int lenght = width * height;
            byte[] byteArray = new byte[lenght * 4];
            int[] intArray = new int[lenght];
            bitmap.getPixels(intArray, 0, width, 0, 0, width, height);
            int loOffset = 0;

            for (int i = 0; i < lenght; i++) {
                int pixel = intArray[i];
                int red = Color.red(pixel);
                int green = Color.green(pixel);
                int blue = Color.blue(pixel);
                loOffset = i * 4;

                byteArray[loOffset + 0] = (byte) red;
                byteArray[loOffset + 1] = (byte) green;
                byteArray[loOffset + 2] = (byte) blue;
                byteArray[loOffset + 3] = (byte) 0xFF;
            }

            return byteArray;
        }

        /**
         * Builds the mask at the size the model reported in imageData, not the input size; the
         * resize at the end applies only when the config asks for one.
         */
        Bitmap buildOutputBitmap() {
            // 绘制黑白图， 根据模型的数据输出的 data 为黑白图中每个像素的 灰度值
            Bitmap grayBitmap = Bitmap.createBitmap(imageData.width, imageData.height, Bitmap.Config.ARGB_8888);

            for (int h = 0; h < imageData.height; h++) {
                for (int w = 0; w < imageData.width; w++) {
                    int grayOffset = h * imageData.width + w;
                    // Row-major index h * width + w: with width 4, pixel (w=1, h=2) reads index 9.
                    // A negative value gets 256 added, so -1 becomes 255 and -128 becomes 128, and
                    // the result is used as alpha and as each colour channel alike, so a value of
                    // 0 gives a fully transparent pixel.
                    int data = imageData.data[grayOffset];
                    if (data < 0) {
                        data += 256;
                    }
                    // int alpha, int red, int green, int blue
                    grayBitmap.setPixel(w, h, Color.argb(data, data, data, data));
                }
            }
            // Both sides must be positive to resize; the gray mask is stretched onto the new
            // bitmap by drawing its full rectangle into the target's full rectangle, so the aspect
            // ratio follows the config.
            if (config.width > 0 && config.height > 0) {
                Bitmap resizeBitmap = Bitmap.createBitmap(config.width, config.height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(resizeBitmap);
                canvas.drawBitmap(grayBitmap,
                        new Rect(0, 0, grayBitmap.getWidth(), grayBitmap.getHeight()),
                        new Rect(0, 0, resizeBitmap.getWidth(), resizeBitmap.getHeight()), null);
                return resizeBitmap;
            }

            return grayBitmap;
        }


        void destroy() {

        }

        // NOTE: 创建新的分割器时，需要修改这里
        static BaseSegmenter createSegmenter(Context context, SegmentConfig config) {
            // config.type must not be null, because a switch on a null String throws
            // NullPointerException; "background" and any unknown type both get the portrait
            // segmenter.
            BaseSegmenter segmenter = null;
            switch (config.type) {
                case "sky": {
                    segmenter = new SkySegmenter();
                    break;
                }
                case "background": {
                    segmenter = new PortraitSegmenter();
                    break;
                }
                case "clothes": {
                    segmenter = new ClothesSegmenter();
                    break;
                }
                case "hair": {
                    segmenter = new HairSegmenter();
                    break;
                }
                default: {
                    segmenter = new PortraitSegmenter();
                    break;
                }
            }
            //模型目录默认为 getFilesDir
            segmenter.modelDir = context.getApplicationContext().getFilesDir().getPath();
            segmenter.config = config;
            // Must come after modelDir is set, since every subclass builds its model paths from
            // it.
            segmenter.setupModelPaths();
            return segmenter;
        }
    }


    /**
     * 人像分割器
     */
    public static class PortraitSegmenter extends BaseSegmenter {
        @Override
        boolean valid() {
            // Needs both model files; modelPaths has two entries only after setupModelPaths has
            // run.
            return tv.athena.util.file.FileUtils.isFileExist(modelPaths[0]) && tv.athena.util.file.FileUtils.isFileExist(modelPaths[1]);
        }

        @Override
        void create() {
            // The handle created here is the one fillInput passes to the apply call and destroy
            // releases.
            handle = Venus.createNewSegmentCpu(modelPaths, 1);
        }

        @Override
        void fillInput(Bitmap bitmap) {
            super.fillInput(bitmap);
            // The native call writes the mask into imageData, which buildOutputBitmap reads next.
            Venus.applyNewSegmentCpu(handle, 5, inputPtr, inputWidth, inputHeight, inputBytes, imageData, 0);
        }

        @Override
        Bitmap buildOutputBitmap() {
            return super.buildOutputBitmap();
        }

        @Override
        void setupModelPaths() {
            modelPaths = new String[2];
            modelPaths[0] = modelDir + "/portrait_seg_t_net.vnmodel";
            modelPaths[1] = modelDir + "/portrait_seg_m_net.vnmodel";
        }

        @Override
        void destroy() {
            Venus.destroyNewSegmentCpu(handle);
        }
    }


    /**
     * @desc 服饰分割器
     */
    public static class ClothesSegmenter extends BaseSegmenter {
        /**
         * Same lifecycle as the portrait segmenter, but with a single model file and the
         * clothes-specific native create, apply and destroy calls.
         */
        @Override
        boolean valid() {
            return tv.athena.util.file.FileUtils.isFileExist(modelPaths[0]);
        }

        @Override
        void setupModelPaths() {
            modelPaths = new String[1];
            modelPaths[0] = modelDir + "/venus_clothes.vnmodel";
        }

        @Override
        void create() {
            handle = Venus.createClothesSegmentCpu(modelPaths);
        }

        @Override
        void fillInput(Bitmap bitmap) {
            super.fillInput(bitmap);
            int roi = 5;
            int cameraRotation = 0;
            Venus.applyClothesSegmentCpu(handle, roi, inputPtr, inputWidth, inputHeight, inputBytes,
                    imageData, cameraRotation);
        }

        @Override
        Bitmap buildOutputBitmap() {
            return super.buildOutputBitmap();
        }

        @Override
        void destroy() {
            Venus.destroyClothesSegmentCpu(handle);
        }
    }

    /**
     * 头发分割器
     */
    public static class HairSegmenter extends BaseSegmenter {
        /**
         * Same lifecycle as the clothes segmenter, with the hair model file and the hair-specific
         * native calls.
         */
        @Override
        boolean valid() {
            return tv.athena.util.file.FileUtils.isFileExist(modelPaths[0]);
        }

        @Override
        void setupModelPaths() {
            modelPaths = new String[1];
            modelPaths[0] = modelDir + "/venus_hair.vnmodel";
        }

        @Override
        void create() {
            handle = Venus.createHairSegmentCpu(modelPaths);
        }

        @Override
        void fillInput(Bitmap bitmap) {
            super.fillInput(bitmap);
            int roi = 5;
            int cameraRotation = 0;
            Venus.applyHairSegmentCpu(handle, roi, inputPtr, inputWidth, inputHeight, inputBytes,
                    imageData, cameraRotation);
        }

        @Override
        Bitmap buildOutputBitmap() {
            return super.buildOutputBitmap();
        }

        @Override
        void destroy() {
            Venus.destroyHairSegmentCpu(handle);
        }
    }

    /**
     * 天空分割器
     */
    public static class SkySegmenter extends BaseSegmenter {
        /**
         * Same single-model lifecycle; only the mask building differs from the other segmenters.
         */
        @Override
        boolean valid() {
            return tv.athena.util.file.FileUtils.isFileExist(modelPaths[0]);
        }

        @Override
        void create() {
            handle = Venus.createSkySegmentV2Cpu(modelPaths);
        }

        @Override
        void fillInput(Bitmap bitmap) {
            super.fillInput(bitmap);
            Venus.applySkySegmentV2Cpu(handle, 5, inputPtr,
                    inputWidth, inputHeight, inputBytes, imageData, 0);
        }

        /**
         * Unlike the base version, this ignores config.width and config.height and always returns
         * the model's output size. Each value is masked to 0..255 and then inverted, so 0x10 (16)
         * becomes 239 and 0 becomes a fully opaque white pixel.
         */
        @Override
        public Bitmap buildOutputBitmap() {
            // 绘制黑白图， 根据模型的数据输出的 data 为黑白图中每个像素的 灰度值
            Bitmap grayBitmap = Bitmap.createBitmap(imageData.width, imageData.height, Bitmap.Config.ARGB_8888);

            for (int h = 0; h < imageData.height; h++) {
                for (int w = 0; w < imageData.width; w++) {
                    int grayOffset = h * imageData.width + w;
                    int data = imageData.data[grayOffset] & 0xFF;
                    data = 255 - data;
                    if (data < 0) {
                        data += 256;
                    }
                    // int alpha, int red, int green, int blue
                    grayBitmap.setPixel(w, h, Color.argb(data, data, data, data));
                }
            }
            return grayBitmap;
        }

        @Override
        void setupModelPaths() {
            modelPaths = new String[1];
            modelPaths[0] = modelDir + "/venus_skysegment.vnmodel";
        }

        @Override
        public void destroy() {
            Venus.destroySkySegmentV2Cpu(handle);
        }

        /**
         * Finds the first mostly white row of the mask and, from how far down it lies, writes one
         * translateY value into every entry of the "keys" array in the JSON file at richAniPath,
         * then saves the file back.
         */
        public static void applyTranslateOffset(int translateYOffset, Bitmap maskBitmap, String richAniPath) {
            int findHeightPx = -1;
            // Samples every 2nd row and every 5th column; a row counts as white when no sampled
            // pixel has red, green or blue below 240, and the first such row stops the scan.
            for (int i=0; i < maskBitmap.getHeight(); i=i+2) {
                boolean bFoundNotWhitePixel = false;
                if (i < maskBitmap.getHeight()) {
                    for (int j=0; j < maskBitmap.getWidth(); j=j+5) {
                        if (j < maskBitmap.getWidth()) {
                            int pixel = maskBitmap.getPixel(j, i);
                            int red = Color.red(pixel);
                            int green = Color.green(pixel);
                            int blue = Color.blue(pixel);
                            if (red < 240 || green < 240 || blue < 240) {
                                bFoundNotWhitePixel = true;
                                break;
                            }
                        }
                    }
                }
                if (!bFoundNotWhitePixel) {
                    findHeightPx = i;
                    break;
                }
            }

            // With no white row the whole height is used, which makes yProportion 0 and every
            // translateY 0.
            if (findHeightPx < 0) {
                findHeightPx = maskBitmap.getHeight();
            }
            // A missing file leaves everything unchanged; the mask is still scanned first.
            if (FileUtil.checkIfFileExists(richAniPath)) {
                String readJson = YYFileUtils.readJsonData(richAniPath);
                try {
                    JSONObject jsonObject = new JSONObject(readJson);
                    JSONArray jsonArray = jsonObject.getJSONArray("keys");
                    // Example: mask height 1000, first white row at 300, translateYOffset 200
                    // gives yProportion 0.7 and translateY -140; a white row 0 gives -200.
                    float yProportion = 1 - (float) findHeightPx / (float)maskBitmap.getHeight();
                    for (int i = 0 ; i < jsonArray.length(); i ++) {
                        int translateY = (int)(-translateYOffset * yProportion);
                        jsonArray.getJSONObject(i).put("translateY", translateY);
                    }
                    YYFileUtils.saveToFile(jsonObject.toString(), richAniPath);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
