/*
 * Static helpers that save, decode, resize, crop, rotate, skew, blur and fill Android bitmaps, and
 * re-encode image files to a size limit. The transform methods each build a Matrix or a source
 * rectangle and pass it to Bitmap.createBitmap. Several of them recycle the input whenever a new
 * bitmap comes back, so callers must stop using the bitmap they passed in. The file-scaling path
 * reads only the image header first, copies the bytes unchanged when size and format already fit,
 * and otherwise decodes to the target size through Glide and writes the result with
 * FileUtil.compressBitmap.
 */
package com.template.util.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.template.util.BasicConfig;
import com.template.util.FileUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import tv.athena.klog.api.KLog;
import tv.athena.util.blur.BlurUtil;

public class BitmapUtils {

    /**
     * Any existing file at path is deleted first, then the bitmap is written as JPEG at full
     * quality; open and write failures are only printed, so the caller gets no signal that nothing
     * was written.
     */
    public static void saveBitmap(String path, Bitmap bitmap) {
        File f = new File(path);
        if (f.exists()) {
            f.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(f);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The incoming bmp is returned unchanged if the write or decode inside the try throws;
     * otherwise it is replaced by the decoded result, which BitmapFactory gives as null for bytes
     * it cannot read.
     */
    public static Bitmap convertBase64PngToPngBitmap(Bitmap bmp, String base64) {
        byte[] decode = Base64.decode(base64, Base64.CRLF);

        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        try {

            stream.write(decode);
            stream.flush();
            bmp = BitmapFactory.decodeByteArray(stream.toByteArray(), 0, stream.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bmp;
    }

    /**
     * Same delete-then-write flow as the path-only overload, but with the caller's format at
     * quality 100.
     */
    public static void saveBitmap(String path, Bitmap bitmap, Bitmap.CompressFormat compressFormat) {
        File f = new File(path);
        if (f.exists()) {
            f.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(f);
            bitmap.compress(compressFormat, 100, out);
            out.flush();
            out.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Quality is passed straight to Bitmap.compress, which expects 0 to 100 and ignores it for
     * PNG.
     */
    public static void saveBitmap(Bitmap bitmap, String path, int quality, Bitmap.CompressFormat compressFormat) {
        File f = new File(path);
        if (f.exists()) {
            f.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(f);
            bitmap.compress(compressFormat, quality, out);
            out.flush();
            out.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the path overloads, this one opens the file without deleting it first;
     * FileOutputStream truncates an existing file.
     */
    public static void saveBitmap(File file, Bitmap bitmap) {
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 使用Bitmap加Matrix来缩放
     *
     * @param bitmap 源图片
     * @param width  目标宽度
     * @param height 目标高度
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null) return null;
        // oWidth holds the source height and oHeight the source width, so sx is width over source
        // width and sy is height over source height; a 400x300 source asked for 200x100 gets sx
        // 0.5 and sy 0.33, giving about 200x100.
        int oWidth = bitmap.getHeight();
        int oHeight = bitmap.getWidth();
        float sx = (float) width / oHeight;
        float sy = (float) height / oWidth;
        Matrix matrix = new Matrix();
        matrix.postScale(sx, sy);//长和宽放大缩小的比例
        Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, oHeight, oWidth, matrix, false);
        // createBitmap can hand back the source itself, so the source is recycled only when a
        // distinct bitmap came back.
        if (!resizeBmp.equals(bitmap) && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return resizeBmp;
    }

    /**
     * scale 0-1 缩小
     */
    public static Bitmap scaleBitmap(Bitmap mbitmap, float scale) {
        if (mbitmap == null) return null;
        int width = mbitmap.getWidth();
        int height = mbitmap.getHeight();
        Matrix matrix = new Matrix();
        // A 400x300 bitmap at scale 0.5 comes out 200x150; at scale 1 the matrix is identity and
        // createBitmap may return the same object, which is then returned without recycling.
        matrix.preScale(scale, scale);
        Bitmap bitmap = Bitmap.createBitmap(mbitmap, 0, 0, width, height, matrix, false);
        if (bitmap.equals(mbitmap)) {
            return bitmap;
        } else {
            mbitmap.recycle();
        }
        return bitmap;
    }

    /**
     * 取居中的正方形区域，scale 0-1 缩小
     */
    public static Bitmap scaleCutBitmap(Bitmap mbitmap, float scale) {
        if (mbitmap == null) return null;
        int width = mbitmap.getWidth();
        int height=mbitmap.getHeight();
        // with_new ends up as the shorter side, and the offsets centre that square: a 400x300
        // source gives a 300 square starting at x 50, y 0, and scale 0.5 then yields 150x150.
        int with_new=width;
        if(width>=height){
            with_new=height;
        }
        Matrix matrix = new Matrix();
        matrix.preScale(scale, scale);
        Bitmap bitmap = Bitmap.createBitmap(mbitmap, (width-with_new)/2, (height-with_new)/2, with_new, with_new, matrix, false);
        if (!bitmap.equals(mbitmap)) {
            mbitmap.recycle();
        }
        return bitmap;
    }

    public static Bitmap cropBitmap(Bitmap bitmap) {
        int w = bitmap.getWidth(); // 得到图片的宽，高
        int h = bitmap.getHeight();
        // The crop starts a third of the way across at the top edge, is half the shorter side wide
        // and that width divided by 1.2 high; a 600x900 source gives a 300x250 region at x 200,
        // which stays inside the bitmap because w/3 plus w/2 is less than w.
        int retX = w / 3;
        int retY = 0;
        int wh = w < h ? w / 2 : h / 2;
        int wh1 = (int) (wh / 1.2);
        return Bitmap.createBitmap(bitmap, retX, retY, wh, wh1, null, false);
    }

    public static Bitmap rotateBitmap(Bitmap mbitmap, float rotate) {
        if (mbitmap == null) return null;
        int width = mbitmap.getWidth();
        int height = mbitmap.getHeight();
        Matrix matrix = new Matrix();
        // createBitmap sizes the output to the bounding box of the rotated source, so 90 degrees
        // turns a 400x300 bitmap into 300x400.
        matrix.setRotate(rotate);
        Bitmap bitmap = Bitmap.createBitmap(mbitmap, 0, 0, width, height, matrix, false);
        if (bitmap.equals(mbitmap)) {
            return bitmap;
        } else {
            mbitmap.recycle();
        }
        return bitmap;
    }

    public static Bitmap skewBitmap(Bitmap mbitmap) {
        if (mbitmap == null) return null;
        int width = mbitmap.getWidth();
        int height = mbitmap.getHeight();
        Matrix matrix = new Matrix();
        // The fixed skew moves corners outward, so the output is the skewed bounding box: a
        // 100x100 source maps its corners to x from -60 to 100 and y from -30 to 100, about
        // 160x130.
        matrix.postSkew(-0.6f, -0.3f);
        Bitmap bitmap = Bitmap.createBitmap(mbitmap, 0, 0, width, height, matrix, false);
        if (bitmap.equals(mbitmap)) {
            return bitmap;
        } else {
            mbitmap.recycle();
        }
        return bitmap;
    }

    /**
     * Scales the bitmap keeping its aspect ratio: an image that is at least as wide
     * as it is high takes the requested width, any other image the requested height.
     * <p/>
     * If either of the requested dimensions are <= 0, the original bitmap is
     * returned.
     *
     * @param originalImage   the bitmap to resize.
     * @param requestedWidth  the target width, used for landscape images.
     * @param requestedHeight the target height, used for portrait images.
     * @return the resized bitmap or the original if no resize was required.
     */
    public static Bitmap resize(Bitmap originalImage, int requestedWidth, int requestedHeight) {
        int w = requestedWidth;
        int h = requestedHeight;
        // A non-positive request on either side returns the original object. Otherwise a landscape
        // 800x600 asked for 400x400 becomes 400x300, and a portrait 600x800 becomes 300x400.
        // Smaller sources are scaled up the same way, and the original is never recycled.
        if (h > 0 && w > 0) {
            final float ASPECT_RATIO = (float) originalImage.getWidth() / (float) originalImage.getHeight();
            if (ASPECT_RATIO < 1) {
                w = (int) (h * ASPECT_RATIO);
            } else {
                h = (int) (w / ASPECT_RATIO);
            }

            return Bitmap.createScaledBitmap(originalImage, w, h, true);
        } else {
            return originalImage;
        }
    }

    /**
     * These JPEG overloads all funnel into the private scaleImage at quality 98; path variants
     * wrap the path in a file Uri so the content resolver can open it, and the three-argument
     * forms turn needAdjust off.
     */
    public static boolean scaleImage2Jpeg(String path, String targetFile, int mMaxImageWide,
                                          boolean needAdjust) {
        return scaleImage(
                Uri.fromFile(new File(path)), targetFile, mMaxImageWide, needAdjust,
                Bitmap.CompressFormat.JPEG, 98);
    }

    public static boolean scaleImage2Jpeg(Uri imageUri, String localPath, int maxWide,
                                          boolean needAdjust) {
        return scaleImage(imageUri, localPath, maxWide, needAdjust,
                Bitmap.CompressFormat.JPEG, 98);
    }

    public static boolean scaleImage2Jpeg(String path, String targetFile, int mMaxImageWide) {
        return scaleImage(Uri.fromFile(new File(path)),
                targetFile,
                mMaxImageWide,
                false,
                Bitmap.CompressFormat.JPEG, 98);
    }

    public static boolean scaleImage2Jpeg(Uri imageUri, String localPath, int maxWide) {
        return scaleImage(imageUri, localPath, maxWide, false,
                Bitmap.CompressFormat.JPEG, 98);
    }

    /**
     * PNG counterparts of the JPEG overloads, also at quality 98, which PNG encoding ignores
     * because it is lossless.
     */
    public static boolean scaleImage2Png(String path, String targetFile, int mMaxImageWide) {
        return scaleImage(Uri.fromFile(new File(path)),
                targetFile,
                mMaxImageWide,
                false,
                Bitmap.CompressFormat.PNG, 98);
    }

    public static boolean scaleImage2Png(Uri imageUri, String localPath, int maxWide) {
        return scaleImage(imageUri, localPath, maxWide, false,
                Bitmap.CompressFormat.PNG, 98);
    }

    public static boolean scaleImage2Png(String path, String targetFile, int mMaxImageWide, boolean needAdjust) throws Exception {
        return scaleImage(Uri.fromFile(new File(path)), targetFile, mMaxImageWide, needAdjust,
                Bitmap.CompressFormat.PNG, 98);
    }

    public static boolean scaleImage2Png(Uri imageUri, String localPath, int maxWide,
                                         boolean needAdjust) {
        return scaleImage(imageUri, localPath, maxWide, needAdjust,
                Bitmap.CompressFormat.PNG, 98);
    }

    public static void scaleImage(String path, String targetFile, int mMaxImageWide) {
        // getMimeType yields null for formats other than png, jpg/jpeg and webp, so those, webp
        // included, take the JPEG branch; the boolean results are dropped.
        Bitmap.CompressFormat type = BitmapUtils.getMimeType(path);
        if (type == Bitmap.CompressFormat.PNG) {
            BitmapUtils.scaleImage2Png(
                    path,
                    targetFile,
                    mMaxImageWide);
        } else {
            BitmapUtils.scaleImage2Jpeg(
                    path,
                    targetFile,
                    mMaxImageWide);
        }
    }

    public static Bitmap.CompressFormat getMimeType(String filePath) {
        BufferedInputStream stream = null;
        try {
            Uri uri = Uri.fromFile(new File(filePath));
            // Only the header is decoded because inJustDecodeBounds is set, so no pixel memory is
            // allocated.
            stream = new BufferedInputStream(
                    BasicConfig.getInstance().getAppContext().getContentResolver().openInputStream(uri));
            BitmapFactory.Options option = new BitmapFactory.Options();
            option.inJustDecodeBounds = true;
            // 需要通过实际解一次码流之后才能获取到mime-type
            BitmapFactory.decodeStream(stream, null, option);
            return parseMimeType(option.outMimeType);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // A file that cannot be opened is reported as PNG rather than null.
            return Bitmap.CompressFormat.PNG;
        } finally {
            FileUtil.safeClose(stream);
        }
    }

    /**
     * 缩放图片
     *
     * @param imageUri      输入图片
     * @param targetFile    目标文件
     * @param mMaxImageWide 最大尺寸
     * @param needAdjust    调整大图片（长宽减半直到不超过 mMaxImageWide，横向图片的宽度对齐到16）
     * @param defaultType   输出格式，输入格式与之相同且无需缩放时直接copy
     * @param defaultQuality 输出质量
     */
    private static boolean scaleImage(Uri imageUri,
                                      String targetFile,
                                      int mMaxImageWide,
                                      boolean needAdjust, // 调整图片的规格（WxH 16整数）
                                      Bitmap.CompressFormat defaultType,
                                      int defaultQuality) {
        BufferedInputStream stream = null;
        BufferedOutputStream out = null;
        try {
            stream = new BufferedInputStream(
                    BasicConfig.getInstance().getAppContext().getContentResolver().openInputStream(imageUri));
            BitmapFactory.Options option = new BitmapFactory.Options();
            option.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(stream, null, option);

            int srcWidth = option.outWidth;
            int srcHeight = option.outHeight;
            // srcType is null for unrecognised formats, so such images never match defaultType and
            // are always re-encoded instead of copied.
            Bitmap.CompressFormat srcType = parseMimeType(option.outMimeType);
            int expWidth;
            int expHeight;
            if (needAdjust) { // 缩小长宽
                // The copy shortcut needs both sides within the limit, the same format, and either
                // width or height a multiple of 16.
                if (srcWidth <= mMaxImageWide && srcHeight <= mMaxImageWide && srcType == defaultType
                        && (srcWidth % 16 == 0 || srcHeight % 16 == 0)) {
                    // 大小、类型符合，同时16对齐 那么直接copy
                    out = new BufferedOutputStream(new FileOutputStream(new File(targetFile)));
                    // The bounds decode has already consumed the start of the stream, so it is
                    // closed and reopened to copy the file from byte zero.
                    FileUtil.safeClose(stream);
                    stream = new BufferedInputStream(
                            BasicConfig.getInstance().getAppContext().getContentResolver().openInputStream(imageUri));
                    FileUtil.copy(stream, out);
                    return true;
                }
                // Both sides halve together until each fits; 3000x2000 with a limit of 1280 goes
                // 1500x1000, then 750x500.
                while (srcWidth > mMaxImageWide || srcHeight > mMaxImageWide) {
                    srcWidth = srcWidth >> 1;
                    srcHeight = srcHeight >> 1;
                }
                float ratio = srcWidth * 1.0f / srcHeight;
                if (srcWidth >= srcHeight) { // 横向图片
                    // Continuing the example, 750 rounds down to 736 and the height is recomputed
                    // from the 1.5 ratio as 490; portrait images keep the halved size without
                    // alignment, such as 500x750.
                    expWidth = srcWidth - srcWidth % 16;
                    expHeight = (int) (expWidth / ratio);
                } else {
                    expWidth = srcWidth;
                    expHeight = srcHeight;
                }
            } else { // 按照指定最大宽度缩放
                // Only the width is checked against the limit here; a tall narrow image of the
                // same format is copied as is.
                if (srcWidth <= mMaxImageWide && srcType == defaultType) { // 如果大小符合且类型相同，则直接copy
                    out = new BufferedOutputStream(new FileOutputStream(new File(targetFile)));
                    FileUtil.safeClose(stream);
                    stream = new BufferedInputStream(
                            BasicConfig.getInstance().getAppContext().getContentResolver().openInputStream(imageUri));
                    FileUtil.copy(stream, out);
                    return true;
                }
                if (srcWidth > mMaxImageWide) {
                    expWidth = mMaxImageWide;
                    // Height follows the width ratio: 2000x1500 with a limit of 1000 divides by
                    // 2.0, giving 1000x750.
                    expHeight = (int) (srcHeight / ((float) srcWidth / mMaxImageWide));
                } else {
                    expWidth = srcWidth;
                    expHeight = srcHeight;
                }
            }
            // Memory and disk caches are skipped so the decode reflects the current file contents;
            // get() blocks until Glide finishes, so this method has to run off the main thread.
            Bitmap bitmap = Glide.with(BasicConfig.getInstance().getAppContext())
                    .asBitmap()
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .load(imageUri).submit(expWidth, expHeight).get();
            FileUtil.compressBitmap(bitmap, targetFile, defaultType, defaultQuality);
            bitmap.recycle();
            return true;
        } catch (Exception ex) {
            KLog.w("BitmapUtils", "scale error : " + ex.getMessage());
            ex.printStackTrace();
        } finally {
            FileUtil.safeClose(stream);
            FileUtil.safeClose(out);
        }
        return false;
    }

    private static void scaleImage(Uri imageUri,
                                   String targetFile,
                                   int mMaxImageWidth,
                                   int mMaxImageHeight, // 高度不能大于的
                                   Bitmap.CompressFormat defaultType,
                                   int defaultQuality) throws Exception {
        InputStream stream = null;
        BufferedOutputStream out = null;
        try {
            stream = new BufferedInputStream(
                    BasicConfig.getInstance().getAppContext().getContentResolver().openInputStream(imageUri));
            // The mark lets the same stream rewind to its start for the byte copy instead of being
            // reopened as the boolean variant does.
            stream.mark(0); // 记录当前位置，用于之后回退重新读取
            BitmapFactory.Options option = new BitmapFactory.Options();
            option.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(stream, null, option);

            int srcWidth = option.outWidth;
            int srcHeight = option.outHeight;
            Bitmap.CompressFormat srcType = parseMimeType(option.outMimeType);
            // 大小、类型符合，那么直接copy
            if (srcWidth <= mMaxImageWidth && srcHeight <= mMaxImageHeight && srcType == defaultType) {
                out = new BufferedOutputStream(new FileOutputStream(new File(targetFile)));
                stream.reset();
                FileUtil.copy(stream, out);
            } else {
                int expWidth;
                int expHeight;
                if (srcWidth > mMaxImageWidth) {
                    expWidth = mMaxImageWidth;
                    expHeight = (int) (srcHeight / ((float) srcWidth / mMaxImageWidth));
                } else {
                    expWidth = srcWidth;
                    expHeight = srcHeight;
                }
                Bitmap bitmap = Glide.with(BasicConfig.getInstance().getAppContext())
                        .asBitmap()
                        .format(DecodeFormat.PREFER_ARGB_8888)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .load(imageUri).submit(expWidth, expHeight).get();
                FileUtil.compressBitmap(bitmap, targetFile,
                        defaultType, defaultQuality);
                bitmap.recycle();
            }
        } catch (Exception ex) {
            KLog.w("BitmapUtils", "scale error : " + ex.getMessage());
            ex.printStackTrace();
        } finally {
            FileUtil.safeClose(stream);
            FileUtil.safeClose(out);
        }
    }

    public static Bitmap.CompressFormat parseMimeType(String type) {
        if (TextUtils.isEmpty(type)) {
            return null;
        }
        // Matching is by suffix, so "image/png" gives PNG, "image/jpeg" gives JPEG and "image/gif"
        // gives null, as does a null or empty type.
        if (type.endsWith("png")) {
            return Bitmap.CompressFormat.PNG;
        } else if (type.endsWith("jpg") || type.endsWith("jpeg")) {
            return Bitmap.CompressFormat.JPEG;
        } else if (type.endsWith("webp")) {
            return Bitmap.CompressFormat.WEBP;
        } else {
            return null;
        }
    }

    public static Bitmap compressBySampleSize(Bitmap src, int reqWidth, int reqHeight, boolean isRecycle) {
        if (null == src || src.isRecycled()) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The bitmap is re-encoded to JPEG in memory so the decoder can subsample it; any alpha
        // channel is lost in the process.
        src.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] bs = baos.toByteArray();
        BitmapFactory.decodeByteArray(bs, 0, bs.length, opts);
        opts.inSampleSize = calculateInSampleSize(opts, reqWidth, reqHeight);
        opts.inJustDecodeBounds = false;
        // Recycling the source here is allowed because the encoded bytes are already held in bs.
        if (isRecycle && !src.isRecycled()) {
            src.recycle();
        }
        return BitmapFactory.decodeByteArray(bs, 0, bs.length, opts);
    }

    private static int calculateInSampleSize(BitmapFactory.Options opts, int reqWidth, int reqHeight) {
        int height = opts.outHeight;
        int width = opts.outWidth;
        int inSampleSize = 1;
        // Halving continues until both sides fit, doubling the sample size each time: 1000x800
        // asked for 300x300 gives 500x400, then 250x200, so 4; with requests of zero it halves
        // until both sides reach zero.
        while (height > reqHeight || width > reqWidth) {
            height = height >> 1;
            width = width >> 1;
            inSampleSize = inSampleSize << 1;
        }
        return inSampleSize;
    }

    public static Bitmap fastBlur(Bitmap sentBitmap, float scale, float radius) {
        return BlurUtil.fastBlur(sentBitmap, scale, radius);
    }

    /**
     * The canvas fills the whole new ARGB_8888 bitmap with the one colour, so the result is a
     * solid rectangle of the given size.
     */
    public static Bitmap createBitmap(int color, int width, int height) {
        Bitmap localBitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        Canvas localCanvas = new Canvas(localBitmap);
        localCanvas.drawColor(color);
        return localBitmap;
    }

    public static BitmapFactory.Options bitmapOptions(Uri uri) {
        BufferedInputStream stream;
        try {
            stream = new BufferedInputStream(
                    BasicConfig.getInstance().getAppContext().getContentResolver().openInputStream(uri));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // When the resolver cannot open the Uri, its path is tried as a plain file path
            // instead.
            return bitmapOptions(uri.getPath());
        }
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inJustDecodeBounds = true;
        // Only bounds and mime type are filled in; BitmapFactory sets outWidth to -1 when the
        // header cannot be decoded.
        BitmapFactory.decodeStream(stream, null, option);
        try {
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return option;
    }

    public static BitmapFactory.Options bitmapOptions(String filePath) {
        try {
            BitmapFactory.Options option = new BitmapFactory.Options();
            option.inJustDecodeBounds = true;
            // decodeFile reports unreadable files through outWidth -1 rather than throwing, so
            // null is returned only when an exception escapes the decode.
            BitmapFactory.decodeFile(filePath, option);
            return option;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
