/*
 * Decodes, downsamples, rotates, encodes and saves Android bitmaps, and reads image facts such as
 * EXIF rotation and MIME type. The decoders run BitmapFactory twice: a bounds-only pass fills
 * outWidth and outHeight, a sample size is chosen from them, and a second pass decodes the reduced
 * bitmap. The file form of rotateBitmap chains decodeSampledBitmapFromFile, the Bitmap form and a
 * JPEG write, and every saveBitmap overload ends in the four-argument one. Failures are printed or
 * swallowed and reported as false, null, 0 or an empty value rather than thrown.
 */
package com.template.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.text.TextUtils;

import com.template.util.log.MLog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * bitmap工具类
 */
public class BitmapUtil {

    /**
     * 拍照返回图片(压缩大小 避免内存回收)
     */
    public static final int COMPRESS_WIDTH = 1280;
    /**
     * 图片预览 (压缩 避免内存回收)
     */
    public static final int PREVIEW_WIDTH = 720;

    /**
     * 旋转图片角度
     * 
     * @Title: getDegress
     * @param filePath
     */
	public final static int getDegress(String filePath) {
        // Any orientation other than the three plain rotations, including mirrored ones, and an
        // unreadable file both leave 0.
        int result = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(filePath);
            int ori = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    result = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    result = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    result = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Decodes with sampling targets 1280 wide and 720 high, rotates, and writes JPEG at quality 80
     * to dstFile; any Throwable, including the one raised when the decode returns null, ends in
     * false.
     */
    public static boolean rotateBitmap(String filePath, int degrees, String dstFile) {
        try {
            Bitmap bitmap = decodeSampledBitmapFromFile(new File(filePath), COMPRESS_WIDTH, PREVIEW_WIDTH);
            Bitmap newBitmap = rotateBitmap(bitmap, degrees);
            // createBitmap can hand back its source when nothing changes, so the source is
            // recycled only when a new bitmap was made; recycling a shared one would also ruin
            // newBitmap.
            if (newBitmap != bitmap) {
                bitmap.recycle();
            }
            java.io.FileOutputStream fos = new java.io.FileOutputStream(dstFile);
            newBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.close();
            newBitmap.recycle();
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A 90 or 270 degree turn gives a bitmap with width and height swapped, drawn with filtering;
     * a null bitmap is returned as is.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int rotation) {
        if (bitmap != null) {
            Matrix m = new Matrix();
            m.postRotate(rotation);
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        }
        return bitmap;
    }

    /**
     * 把照片压缩 使用大图片会导致内存回收
     * 
     * @Title: decodeSampledBitmapFromFile
     * @param imageFile
     * @param reqWidth
     * @param reqHeight
     */
	public static Bitmap decodeSampledBitmapFromFile(File imageFile, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageFile.toString(), options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // The bounds pass allocated no pixels; the flag must be cleared or the second pass would
        // again return no bitmap.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(imageFile.toString(), options);
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Doubles while both halved sides still exceed their targets, so the result is a power of
        // two and neither side drops below its target. With this class's targets 1280x720, a
        // 4000x3000 image halves to 2000x1500; at 1 both exceed, so it becomes 2; at 2, 1000 is
        // not above 1280, so 2 is returned. An image within both targets keeps 1.
        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * 获取save需要的图片信息
     * 
     * @Title: positionToRect
     * @param position
     */
	public static Rect positionToRect(String position) {
        // Expects "x,y,width,height" as decimals, each truncated; "10.7,20,30.9,40" gives left 10,
        // top 20, right 40, bottom 60. Fewer than four parts, a non-number or a null string leaves
        // all zeros, since set runs last.
        Rect rect = new Rect();
        try {
            String xywh[] = position.split(",");
            int x = (int) Float.parseFloat(xywh[0]);
            int y = (int) Float.parseFloat(xywh[1]);
            int width = (int) Float.parseFloat(xywh[2]);
            int height = (int) Float.parseFloat(xywh[3]);
            rect.set(x, y, x + width, y + height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rect;
    }

    /**
     * Bitmap转图片
     * 
     * @Title: saveBitmapToFile
     * @param bitmap
     * @param filePath
     */
	public static boolean saveBitmapToFile(Bitmap bitmap, String filePath) {
        if (bitmap == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            File file = new File(filePath);
            // A no-op when the file exists, which the stream then overwrites; any exception, such
            // as a missing parent directory, gives false.
            file.createNewFile();
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static Bitmap decodeFile(String pathName) {
        return decodeFile(pathName, Bitmap.Config.RGB_565);
    }

    public static Bitmap decodeFile(String pathName, Bitmap.Config config) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, opts);
        MLog.debug("BitmapUtil", "图片原本大小W: " + opts.outWidth + "; H: " + opts.outHeight);
        int be = 1;
        // PREVIEW_WIDTH * 1.4 is 1008, so only the second test matters: be grows until width/be is
        // at most 1008. A 4000-wide image tries 4000, 2000, 1333 and stops at be 4 (1000). Only
        // width counts; a failed bounds pass leaves outWidth -1 and be 1.
        while (opts.outWidth / be > PREVIEW_WIDTH && opts.outWidth / be > PREVIEW_WIDTH * 1.4) {
            be++;
        }
        opts.inSampleSize = be < 1 ? 1 : be;
        opts.inJustDecodeBounds = false;
        opts.inPreferredConfig = config;
        opts.inPurgeable = true;
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(pathName, opts);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static boolean saveBitmap(Bitmap bitmap, String fileName) {
        return saveBitmap(bitmap, fileName, 100);
    }

    public static boolean saveBitmap(Bitmap bitmap, String fileName, Bitmap.CompressFormat format) {
        return saveBitmap(bitmap, fileName, 100, format);
    }

    public static boolean saveBitmap(Bitmap bitmap, String fileName, int quality) {
        return saveBitmap(bitmap, fileName, quality, Bitmap.CompressFormat.JPEG);
    }

    /**
     * A null bitmap gives false without touching the file; otherwise fileName is created or
     * truncated, and true means the stream was written and closed without an IOException.
     */
    public static boolean saveBitmap(Bitmap bitmap, String fileName, int quality, Bitmap.CompressFormat compressFormat) {
        if (bitmap != null) {
            BufferedOutputStream bos = null;
            try {
                bos = new BufferedOutputStream(new FileOutputStream(fileName));
                bitmap.compress(compressFormat, quality, bos);
                bos.flush();
                bos.close();
                bos = null;
                return true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static String getUploadImgCompressPath(String srcPath, String compressPath) {
        if (TextUtils.isEmpty(srcPath) || TextUtils.isEmpty(compressPath))
            return null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, opts);
        // Samples by the longer side against 1792 (1280 * 1.4): a 4000x3000 photo tries 4000 and
        // 2000, stops at be 3 (1333), and is saved as JPEG at quality 80. Returns compressPath on
        // success, null on empty paths or any Throwable, such as a null decode.
        int targetWidth = opts.outWidth > opts.outHeight ? opts.outWidth : opts.outHeight;
        int be = 1;
        while (targetWidth / be > COMPRESS_WIDTH && (targetWidth / be > COMPRESS_WIDTH * 1.4)) {
            be++;
        }
        opts.inSampleSize = be < 1 ? 1 : be;
        opts.inJustDecodeBounds = false;
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        opts.inPurgeable = true;
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(srcPath, opts);
            FileOutputStream out = new FileOutputStream(compressPath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.flush();
            out.close();
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
        return compressPath;
    }

    public static String getImageMimeType(String filePath) {

        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        // outMimeType stays null when the file cannot be decoded.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        return options.outMimeType;
    }

    public static String getImageType(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        String mineType = getImageMimeType(filePath);
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(mineType)) {
            return "";
        }
        String imgType = "";
        // Only JPEG, PNG and GIF map to a type; anything else, an empty path or an undecodable
        // file gives "", so isImgGif never meets null.
        switch (mineType) {
            case "image/jpeg":
            case "image/jpg":
                imgType = "jpg";
                break;
            case "image/png":
                imgType = "png";
                break;
            case "image/gif":
                imgType = "gif";
                break;
        }
        return imgType;
    }

    public static boolean isImgGif(String filePath){
        return getImageType(filePath).equals("gif");
    }
    /**
     * A BitmapDrawable's own bitmap is returned, so recycling it affects the drawable. Other
     * drawables are drawn into a new ARGB_8888 bitmap at intrinsic size, or 1x1 when either side
     * is not positive, and keep bounds set to that size afterwards.
     */
    public static Bitmap toBitmap(Drawable drawable) {

        // 如果是 BitmapDrawable 则使用getBitmap函数获取得到正确的bitmap对象
        if (drawable instanceof BitmapDrawable) {

            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;

            if (bitmapDrawable.getBitmap() != null) {

                return bitmapDrawable.getBitmap();

            }

        }

        Bitmap bitmap;

        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {

            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);

        } else {

            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);

        }

        Canvas canvas = new Canvas(bitmap);

        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());

        drawable.draw(canvas);

        return bitmap;

    }
}
