/*
 * Decodes drawable resources, files and byte arrays into bitmaps scaled down toward a requested
 * size, and wraps resource bitmaps in drawables that are cached under a key built from the id and
 * the size. Each decode path runs a bounds-only pass first, picks a sample size with
 * calculateInSampleSize, and then decodes for real. The resource loaders resolve a name or an id,
 * get the drawable from the ImageLoader cache or build it, and set it as a view's image or
 * background. A disk cache is held statically and is built once by initDiskCache; getCache returns
 * null until that call has run.
 */
package com.template.util.imageloader;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.os.Build;
import android.view.View;

import com.template.util.BasicConfig;
import com.template.util.http.Cache;
import com.template.util.http.DiskCache;
import com.template.util.http.HttpLog;
import com.template.util.http.httpsparser.HttpsParser;
import com.template.util.image.ImageConfig;
import com.template.util.image.RecycleImageView;

import java.io.File;

public class ImageUtil {

	/**
	 * Shared by every caller and null until initDiskCache runs.
	 */
	private static Cache sCache;

	public static void initDiskCache(String cacheName) {
		// Taking the lock and checking for null means repeated or concurrent calls build the cache
		// only once, so a cacheName passed on a later call is ignored.
		synchronized (Cache.class) {
			if (sCache == null) {
				// The long argument, 20971520, is 20 MiB.
				sCache = new DiskCache(DiskCache.getCacheDir(BasicConfig.getInstance().getAppContext(), cacheName),
						20971520L, 0.15F);
				sCache.initialize();
			}
		}
	}

	public static Cache getCache() {
		return sCache;
	}

	/**
	 * The size goes before the source so the same source requested at different sizes gets
	 * separate entries. For example, resource id 2131 at 100x200 becomes "#W100#H200" followed by
	 * the converted "2131". The capacity passed to StringBuilder is only a starting size, and the
	 * builder grows past it.
	 */
	private static String getCacheKey(String url, int width, int height) {
		url = HttpsParser.convertToHttps(url);
		return new StringBuilder(url.length() + 12).append("#W").append(width).append("#H").append(height)
				.append(url).toString();
	}

	/**
	 * Decodes at the config's precision width and height, so imageConfig must not be null.
	 */
	public static void loadImageResource(int resourceId, RecycleImageView recycleImageView, ImageConfig imageConfig) {
		if (recycleImageView == null) {
			HttpLog.e("recycleImageView is null");
			return;
		}
		recycleImageView.setImageDrawable(ImageUtil.getBitmapDrawableFromResource(
				imageConfig.getImagePrecision().getWidth(), imageConfig.getImagePrecision().getHeight(), resourceId));
	}

	public static void loadImageResource(String resource, RecycleImageView recycleImageView, ImageConfig imageConfig,
			int defaultResourceId) {
		if (recycleImageView == null) {
			HttpLog.e("recycleImageView is null");
			return;
		}

		// getIdentifier returns 0 when no drawable with that name exists in the app package, and
		// defaultResourceId is used instead. If that id is not positive either,
		// getBitmapDrawableFromResource skips decoding and returns only what the cache holds,
		// possibly null.
		int id = BasicConfig.getInstance().getAppContext().getResources()
				.getIdentifier(resource, "drawable", BasicConfig.getInstance().getAppContext().getPackageName());
		if (id == 0)
			id = defaultResourceId;
		recycleImageView.setImageDrawable(ImageUtil.getBitmapDrawableFromResource(
				imageConfig.getImagePrecision().getWidth(), imageConfig.getImagePrecision().getHeight(), id));
	}

	public static void loadImageBackgroundResource(int resourceId, View view, ImageConfig imageConfig) {
		if (view == null) {
			return;
		}
		BitmapDrawable bdbd = ImageUtil.getBitmapDrawableFromResource(imageConfig.getImagePrecision().getWidth(),
				imageConfig.getImagePrecision().getHeight(), resourceId);
		// setBackground exists from API 16 (JELLY_BEAN). Older releases need the deprecated
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			view.setBackground(bdbd);
		} else {
			view.setBackgroundDrawable(bdbd);
		}
	}

	public static void loadImageBackgroundResource(String resource, View view, ImageConfig imageConfig,
			int defaultResourceId) {
		if (view == null) {
			return;
		}

		int id = BasicConfig.getInstance().getAppContext().getResources()
				.getIdentifier(resource, "drawable", BasicConfig.getInstance().getAppContext().getPackageName());
		if (id == 0)
			id = defaultResourceId;
		BitmapDrawable bdbd = ImageUtil.getBitmapDrawableFromResource(imageConfig.getImagePrecision().getWidth(),
				imageConfig.getImagePrecision().getHeight(), id);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			view.setBackground(bdbd);
		} else {
			view.setBackgroundDrawable(bdbd);
		}
	}

	public static void loadImageBackgroundResource(String resource, RecycleImageView recycleImageView,
			ImageConfig imageConfig, int defaultResourceId) {
		if (recycleImageView == null) {
			HttpLog.e("recycleImageView is null");
			return;
		}

		int id = BasicConfig.getInstance().getAppContext().getResources()
				.getIdentifier(resource, "drawable", BasicConfig.getInstance().getAppContext().getPackageName());
		if (id == 0)
			id = defaultResourceId;
		// Unlike the View overload, this one calls setBackgroundDrawable on every API level.
		recycleImageView.setBackgroundDrawable(ImageUtil.getBitmapDrawableFromResource(
				imageConfig.getImagePrecision().getWidth(), imageConfig.getImagePrecision().getHeight(), id));
	}

	/**
	 * Decodes only on a cache miss and only when resourceId is positive. Both SDK branches build
	 * the same drawable. When the decode fails, a drawable wrapping a null bitmap is returned but
	 * not cached, so the next call tries to decode again. The config passed is null, so the decode
	 * uses RGB_565.
	 */
	public static BitmapDrawable getBitmapDrawableFromResource(int reqWidth, int reqHeight, int resourceId) {

		String key = ImageUtil.getCacheKey(String.valueOf(resourceId), reqWidth, reqHeight);

		BitmapDrawable value = ImageLoader.getBitmapFromCache(key);

		if (value == null && resourceId > 0) {
			Bitmap bitmap = ImageUtil.decodeSampledBitmapFromResourceId(BasicConfig.getInstance().getAppContext(),
					resourceId, reqWidth, reqHeight, null);
			if (android.os.Build.VERSION.SDK_INT > 11) {
				value = new BitmapDrawable(BasicConfig.getInstance().getAppContext().getResources(), bitmap);
			} else {
				value = new BitmapDrawable(BasicConfig.getInstance().getAppContext().getResources(), bitmap);
			}

			if (bitmap != null) {
				ImageLoader.addBitmapToCache(key, value);
			}
		}
		return value;
	}

	/**
	 * Uses the same key format as the size-based overload, and the key carries no transparency
	 * setting. A given id and size therefore share one cache entry, whichever config decoded it
	 * first.
	 */
	public static BitmapDrawable getBitmapDrawableFromResource(int resourceId, ImageConfig imageConfig) {
		String key = ImageUtil.getCacheKey(String.valueOf(resourceId), imageConfig.getImagePrecision().getWidth(),
				imageConfig.getImagePrecision().getHeight());

		BitmapDrawable value = ImageLoader.getBitmapFromCache(key);

		if (value == null && resourceId > 0) {
			Bitmap bitmap = ImageUtil.decodeSampledBitmapFromResourceId(BasicConfig.getInstance().getAppContext(),
					resourceId, imageConfig);
			if (android.os.Build.VERSION.SDK_INT > 11) {
				value = new BitmapDrawable(BasicConfig.getInstance().getAppContext().getResources(), bitmap);
			} else {
				value = new BitmapDrawable(BasicConfig.getInstance().getAppContext().getResources(), bitmap);
			}

			if (bitmap != null) {
				ImageLoader.addBitmapToCache(key, value);
			}
		}
		return value;
	}

	public static Bitmap decodeSampledBitmapFile(String file, ImageConfig imageConfig) {
		return ImageUtil.decodeSampledBitmapFile(file, imageConfig, false);
	}

	/**
	 * Returns null for a null or empty path, for a file that does not exist, and when decoding
	 * runs out of memory.
	 */
	public static Bitmap decodeSampledBitmapFile(String filePath, ImageConfig imageConfig, boolean isRorateEnable) {
		if (filePath != null && filePath.length() != 0) {

			File imageFile = new File(filePath);

			if (!imageFile.exists()) {
				if (HttpLog.isDebug()) {
					HttpLog.d("DecodeSampledBitmapFile file not exists");
				}
				return null;
			}

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = imageConfig.getImageTransparency().getBitmapConfig();
			// With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and
			// allocates no pixels, which gives calculateInSampleSize its input cheaply.
			options.inJustDecodeBounds = true;

			BitmapFactory.decodeFile(imageFile.getPath(), options);

			options.inSampleSize = calculateInSampleSize(options, imageConfig.getImagePrecision().getWidth(),
					imageConfig.getImagePrecision().getHeight());

			options.inJustDecodeBounds = false;

			Bitmap bmp = null;
			try {
				bmp = BitmapFactory.decodeFile(imageFile.getPath(), options);
			} catch (OutOfMemoryError oome) {
				HttpLog.e(oome, "Decode file oom.");
				System.gc();
			}
			if (isRorateEnable) {
				// If bmp is null, rorateBitmap fails inside its try block and hands the null back.
				bmp = rorateBitmap(filePath, bmp);
			}

			return bmp;

		} else {
			if (HttpLog.isDebug()) {
				HttpLog.d("DecodeSampledBitmapFile path is empty");
			}

			return null;
		}
	}

	/**
	 * Returns 1 unless the source exceeds the request in some dimension. Example: an 8000x1000
	 * source with a 400x400 request gives height ratio round(2.5)=3 and width ratio 20, so the
	 * smaller value, 3, is the start. The pixel cap is 320000, and 8000000/9 is above it, so the
	 * loop tries 4 (500000) and then 5 (320000, not above the cap). isBitmapOverSize(5) checks
	 * with 4, giving 2000 wide, so the result is 5. BitmapFactory rounds a value that is not a
	 * power of two down to one.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		final int height = options.outHeight;
		final int width = options.outWidth;
		if (height > reqHeight || width > reqWidth) {
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);

			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;

			// A ratio can round to 0, for example a height of 10 against a request of 30, so the
			// value is held at least at 1.
			inSampleSize = inSampleSize > 0 ? inSampleSize : 1;

			final float totalPixels = width * height;

			final float totalReqPixelsCap = reqWidth * reqHeight * 2;

			// Keeps the decoded pixel count at most twice the requested area and each side within
			// the decoder limit checked by isBitmapOverSize.
			while ((totalPixels / (inSampleSize * inSampleSize)) > totalReqPixelsCap
					|| isBitmapOverSize(inSampleSize, width, height)) {
				inSampleSize++;
			}
		}
		return inSampleSize;
	}

	/**
	 * Rotate the bitmap.
	 * 
	 * @param path
	 *            The path of the image file
	 * @param bitmap
	 *            The bitmap for the image
	 * @return The rotated bitmap
	 */
	public static Bitmap rorateBitmap(String path, Bitmap bitmap) {
		try {

			// Any failure here, including an unreadable EXIF block or a null bitmap, drops to the
			// catch block, which returns the input bitmap unchanged.
			ExifInterface ei = new ExifInterface(path);
			int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

			int angle = 0;
			boolean flip = false;
			// Only rotations of 90, 180 and 270 and transpose are mapped. Every other orientation
			// leaves angle 0 and no flip, which produces an identity-matrix copy.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				angle = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				angle = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				angle = 270;
				break;
			case ExifInterface.ORIENTATION_TRANSPOSE:
				angle = 90;
				flip = true;
				break;
			}

			Matrix matrix = new Matrix();
			matrix.postRotate(angle);
			if (flip) {
				// A post-scale after the rotation mirrors horizontally. Combined with the
				// 90-degree turn, this gives the transpose.
				matrix.postScale(-1, 1);
			}

			return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);

		} catch (Exception e) {
			HttpLog.e(e, "RotateBitmap error");
			return bitmap;
		}
	}

	/**
	 * Determine if the bitmap is too big to load in memory
	 * 
	 * @param sampleSize
	 *            The inSampleSize of the bitmap
	 * @param bitmapWidth
	 *            The width of the bitmap
	 * @param bitmpHeight
	 *            The height of the bitmap
	 * @return If the bitmap is too big to load in memory
	 */
	public static boolean isBitmapOverSize(int sampleSize, int bitmapWidth, int bitmpHeight) {
		// Sample sizes above 2 are rounded down to even numbers (5 becomes 4, 3 becomes 2), so the
		// check never assumes more shrinking than the decoder may apply. Example: a source 9000
		// wide with sample 3 is checked as 9000/2 = 4500, which is over 4096, so the result is
		// true.
		if (sampleSize > 2)
			sampleSize = (sampleSize / 2) * 2;
		if (bitmapWidth / sampleSize > 4096 || bitmpHeight / sampleSize > 4096) {
			return true;
		}
		return false;
	}

	public static Bitmap decodeSampledBitmapFromResourceId(Context context, int resourceId, ImageConfig imageConfig) {

		// Passing the config through makes the decode use the config's bitmap format instead of
		// the RGB_565 fallback.
		return decodeSampledBitmapFromResourceId(context, resourceId, imageConfig.getImagePrecision().getWidth(),
				imageConfig.getImagePrecision().getHeight(), imageConfig);
	}

	public static Bitmap decodeSampledBitmapFromResourceId(Context context, int resourceId, int reqWidth, int reqHeight,
			ImageConfig imageConfig) {

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// A null config falls back to RGB_565, which has no alpha channel and uses 2 bytes per
		// pixel.
		options.inPreferredConfig = null != imageConfig ? imageConfig.getImageTransparency().getBitmapConfig()
				: Bitmap.Config.RGB_565;
		BitmapFactory.decodeResource(context.getResources(), resourceId, options);

		options.inSampleSize = ImageUtil.calculateInSampleSize(options, reqWidth, reqHeight);

		options.inJustDecodeBounds = false;

		Bitmap bitmap = null;

		try {
			bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId, options);
		} catch (OutOfMemoryError oome) {
			// Out of memory is logged and turned into a null result.
			HttpLog.e(oome, "decodeSampledBitmapFromResourceId oom.");
			System.gc();

			bitmap = null;
		}

		return bitmap;

	}

	/**
	 * data must be non-null, since data.length is read directly. This overload does not catch
	 * OutOfMemoryError, so an out-of-memory error reaches the caller.
	 */
	public static Bitmap decodeSampledBitmapFromByteArray(byte[] data, int reqWidth, int reqHeight, Object targetObject,
			ImageConfig imageConfig) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		options.inPreferredConfig = null != imageConfig ? imageConfig.getImageTransparency().getBitmapConfig()
				: Bitmap.Config.RGB_565;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);

		options.inSampleSize = ImageUtil.calculateInSampleSize(options, reqWidth, reqHeight);

		options.inJustDecodeBounds = false;

		if (android.os.Build.VERSION.SDK_INT > 11) {
			addInBitmapOptions(options, targetObject);
		}

		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	public static Bitmap decodeSampledBitmapFromByteArray(byte[] data, ImageConfig imageConfig) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		options.inPreferredConfig = null != imageConfig ? imageConfig.getImageTransparency().getBitmapConfig()
				: Bitmap.Config.RGB_565;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		// A null config samples to the default config's size but still decodes as RGB_565, not in
		// the default config's bitmap format.
		if (imageConfig == null) {
			options.inSampleSize = ImageUtil.calculateInSampleSize(options,
					ImageConfig.defaultImageConfig().getImagePrecision().getWidth(),
					ImageConfig.defaultImageConfig().getImagePrecision().getHeight());
		} else {
			options.inSampleSize = ImageUtil.calculateInSampleSize(options, imageConfig.getImagePrecision().getWidth(),
					imageConfig.getImagePrecision().getHeight());
		}

		options.inJustDecodeBounds = false;

		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	@TargetApi(11)
	private static void addInBitmapOptions(BitmapFactory.Options options, Object targetObject) {
	}

	/**
	 * Returns 0 for null. Above API 12 it uses getByteCount; earlier it multiplies row bytes by
	 * height. For example, a 100x50 ARGB_8888 bitmap has 400-byte rows, giving 20000 bytes.
	 */
	public static int getBitmapSize(Bitmap bitmap) {
		if (bitmap == null) {
			return 0;
		}
		if (android.os.Build.VERSION.SDK_INT > 12) {
			return bitmap.getByteCount();
		}
		return bitmap.getRowBytes() * bitmap.getHeight();
	}
}
