/*
 * Converts local images and video frames into base64 text wrapped in JSON objects with "thumbnail"
 * and "localFileName" keys, for passing to a web page. toBase64JsonArray runs imageToBase64 over a
 * list of paths with a 1280x720 bound and joins the successful results into a JSON array string.
 * imageToBase64 and thumbnailToBase64 both decode in two passes, first reading only the bounds to
 * pick a sample size and then doing a downsampled decode, then compress the bitmap and encode it
 * without line breaks. videoThumbnailToBase64 encodes a small frame from a video instead. Errors
 * are logged and surface as null results rather than exceptions.
 */
package com.template.webview.json;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.athena.klog.api.KLog;
import tv.athena.util.StringUtils2;
import tv.athena.util.codec.Base64Utils;

public class ImageBase64Utils {
    /**
     * 将图片列表转为base64 JSON数组字符串
     *
     * @param imgs 图片路径列表
     */
    public static String toBase64JsonArray(String[] imgs) {

        // Null or empty input, or a list where every image fails, yields "" rather than "[]".
        // Failed entries are dropped, so positions in the result need not match positions in imgs.
        if (imgs != null && imgs.length > 0) {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < imgs.length; ++i) {
                JSONObject temp = imageToBase64(imgs[i], 1280, 720);
                if (temp != null) {
                    jsonArray.put(temp);
                }
            }
            if (jsonArray.length() > 0) {
                KLog.i("handleImageToBase64JsonStr", "[handleImageToBase64JsonStr].imgSizes=" + jsonArray.length());
                return jsonArray.toString();
            }
        }
        return "";
    }

    /**
     * 转为base64
     *
     * @param imgPath   图片地址
     * @param reqWidth  宽
     * @param reqHeight 高
     */
    public static JSONObject imageToBase64(String imgPath, int reqWidth, int reqHeight) {

        // On failure the method returns myJsonOb, which is still null unless the error comes after
        // it is created.
        JSONObject myJsonOb = null;
        ByteArrayOutputStream bos = null;
        Bitmap bm = null;
        if (StringUtils2.isEmpty(imgPath)) {
            KLog.w("handleImageToBase64", "[handleImageToBase64].imgPath is null");
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // This bounds-only pass fills outWidth and outHeight without allocating pixels; the
            // bitmap it returns is null.
            bm = BitmapFactory.decodeFile(imgPath, options);
            options.inJustDecodeBounds = false;
            int inSampleSize = 1;
            if (reqWidth > 0 && reqHeight > 0) {
                // The sample size doubles while half the image, divided by the current size, still
                // covers both requested sides, which gives the largest power of two whose result
                // stays at or above the bound. For 5120x2880 at 1280x720, the halves are
                // 2560x1440: size 1 passes, size 2 passes (1280 and 720), and size 4 fails, so the
                // result is 4 and the decode is 1280x720. A non-positive width or height keeps the
                // size at 1.
                while ((options.outWidth / 2) / inSampleSize >= reqWidth && (options.outHeight / 2) / inSampleSize >= reqHeight) {
                    inSampleSize *= 2;
                }
            }
            options.inSampleSize = inSampleSize;
            KLog.i("handleImageToBase64", "[handleImageToBase64].Img origin  w=" + options.outWidth + ",h=" + options.outHeight + ",reqw=" + reqWidth + ",reqh=" + reqHeight + ",simple=" + options.inSampleSize);
            bos = new ByteArrayOutputStream();
            // This is the real decode with the chosen sample size. If the file cannot be decoded
            // it returns null, compress then throws, and the catch turns that into a null result.
            bm = BitmapFactory.decodeFile(imgPath, options);

            // With no dot, lastIndexOf gives -1 and the whole path becomes the extension, which
            // selects PNG. The match ignores case, so "a.JPG" and "a.jpeg" both select JPEG at
            // quality 80. PNG ignores the quality argument.
            int index = imgPath.lastIndexOf(".");
            String extension = null;
            if (index + 1 < imgPath.length()) {
                extension = imgPath.substring(index + 1, imgPath.length());
            }
            if (!StringUtils2.isEmpty(extension) && (extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("jpeg"))) {
                bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            } else {
                bm.compress(Bitmap.CompressFormat.PNG, 80, bos);
            }
            byte[] bytes = bos.toByteArray();
            String base64Img = Base64Utils.encodeToString(bytes, Base64.NO_WRAP);
            // After a full decode, outWidth and outHeight hold the downsampled bitmap size, not
            // the size of the file.
            KLog.i("handleImageToBase64", "[handleImageToBase64].Img now w=" + options.outWidth + ",h=" + options.outHeight + ",inSampleSize=" + options.inSampleSize + ",base64Img.size=" + base64Img.length() + ",base64Img=" + base64Img.substring(0, 50));
            myJsonOb = new JSONObject();
            myJsonOb.put("thumbnail", base64Img);
            myJsonOb.put("localFileName", imgPath);
            bos.close();
            bm.recycle();
            return myJsonOb;
        } catch (Throwable e) {
            if (bos != null) {
                try {
                    bos.flush();
                    bos.close();
                } catch (IOException ioe) {
                    KLog.e("handleImageToBase64", "[handleImageToBase64].IOException=", ioe);
                }
            }
            if (bm != null) {
                bm.recycle();
            }
            KLog.e("handleImageToBase64", "[handleImageToBase64].e=" + e + ",imgs=" + imgPath, e);
        }
        return myJsonOb;
    }


    public static JSONObject thumbnailToBase64(String imgPath) {

        JSONObject myJsonOb = null;
        ByteArrayOutputStream bos = null;
        Bitmap bm = null;
        if (StringUtils2.isEmpty(imgPath)) {
            KLog.w("handleImgThumbnailToBase64", "[ReturnBase64ImgToWeb].imgPath is null");
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            bm = BitmapFactory.decodeFile(imgPath, options);
            options.inJustDecodeBounds = false;
            KLog.i("handleImgThumbnailToBase64", "[ReturnBase64ImgToWeb].Img origin  w=" + options.outWidth + ",h=" + options.outHeight);
            // The sample size is the smaller of the two side ratios to 96, with a floor of 1. For
            // 4000x3000 the ratios are 41 and 31, so 31 is chosen; the decoder rounds that down to
            // the power of two 16 and yields about 250x187. An image with a side under 96 gives 0
            // and therefore 1.
            int w = options.outWidth / 96;
            int h = options.outHeight / 96;
            int simplepic = w >= h ? h : w;
            if (simplepic > 0) {
                options.inSampleSize = simplepic;
            } else {
                options.inSampleSize = 1;
            }

            bos = new ByteArrayOutputStream();
            bm = BitmapFactory.decodeFile(imgPath, options);
            // Only lowercase suffixes select JPEG here, unlike imageToBase64, so "IMG.JPG" is
            // encoded as PNG. JPEG output uses quality 100.
            if (imgPath.endsWith("jpg") || imgPath.endsWith("jpeg")) {
                bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            } else {
                bm.compress(Bitmap.CompressFormat.PNG, 100, bos);
            }
            byte[] bytes = bos.toByteArray();
            String base64Img = Base64Utils.encodeToString(bytes, Base64.NO_WRAP);
            KLog.i("handleImgThumbnailToBase64", "[ReturnBase64ImgToWeb].Img now w=" + options.outWidth + ",h=" + options.outHeight + ",inSampleSize=" + options.inSampleSize + ",base64Img.size=" + base64Img.length() + ",base64Img=" + base64Img.substring(0, 50));
            myJsonOb = new JSONObject();
            myJsonOb.put("thumbnail", base64Img);
            myJsonOb.put("localFileName", imgPath);
            bos.close();
            bm.recycle();
            return myJsonOb;
        } catch (Throwable e) {
            if (bos != null) {
                try {
                    bos.flush();
                    bos.close();
                } catch (IOException ioe) {
                    KLog.e("WebViewFragment", "[handleThumbnailRetToWeb].IOException=" + ioe.getMessage());
                }
            }
            if (bm != null) {
                bm.recycle();
            }
            KLog.e("WebViewFragment", "[handleThumbnailRetToWeb] error, imgs=" + imgPath, e);
        }
        return myJsonOb;
    }

    public static JSONObject videoThumbnailToBase64(String videoPath) {

        JSONObject myJsonOb = null;
        ByteArrayOutputStream bos = null;
        Bitmap bm = null;
        if (StringUtils2.isEmpty(videoPath)) {
            KLog.w("WebViewFragment", "[ReturnBase64ImgToWeb].videoPath is null");
            return null;
        }
        try {
            // MICRO_KIND asks for a small square thumbnail. createVideoThumbnail returns null when
            // no frame can be extracted, and that case, like any exception, ends in a null return.
            bm = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MICRO_KIND);
            if (bm != null) {
                myJsonOb = new JSONObject();
                bos = new ByteArrayOutputStream();
                // Video thumbnails are always encoded as PNG, whatever the file type.
                bm.compress(Bitmap.CompressFormat.PNG, 100, bos);
                byte[] bytes = bos.toByteArray();
                String base64Img = Base64Utils.encodeToString(bytes, Base64.NO_WRAP);
                myJsonOb.put("localFileName", videoPath);
                myJsonOb.put("thumbnail", base64Img);
                bos.flush();
                bos.close();
                bm.recycle();
                return myJsonOb;
            }
        } catch (Throwable e) {
            KLog.e("WebViewFragment", "[handleVideoThumbnailRetToWeb] videoPath" + videoPath, e);
            if (bm != null) {
                bm.recycle();
            }
            if (bos != null) {
                try {
                    bos.flush();
                    bos.close();
                } catch (IOException ioe) {
                    KLog.e("WebViewFragment", "[handleVideoThumbnailRetToWeb]", ioe);
                }
            }
        }
        return null;
    }
}
