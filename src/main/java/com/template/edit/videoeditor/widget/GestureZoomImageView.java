/*
 * Shows an image that the user pans with one finger and pinches to zoom and rotate, by editing a
 * Matrix applied in MATRIX scale mode. On each down, touch handling copies the on-screen matrix
 * into mMatrix and keeps a savedMatrix snapshot at each gesture start, then rebuilds mMatrix from
 * that snapshot on every move. updateMatrix, run on size change and by reset, places the drawable
 * by center-crop or a shrunken fit-center. When autoFitFace has stored face anchors, updateMatrix
 * adds a transform that lands them on the points given through setMaskPoints. Bitmaps loaded from
 * resources or URIs are subsampled toward the screen size, and captureCropBitmap copies a region
 * of the rendered view.
 */
package com.template.edit.videoeditor.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.template.common.face.FacePointsUtils;
import com.template.edit.videoeditor.util.FaceDetectUtils;
import com.template.util.BasicConfig;
import com.zalsaza.facedetection.model.DetectionResult;

import java.io.IOException;
import java.io.InputStream;

import tv.athena.klog.api.KLog;

public class GestureZoomImageView extends AppCompatImageView {

    // 模式
    private enum Mode {
        None,
        Translate,
        Zoom,
        Rotate

    }

    /**
     * Translate from the first down, Zoom once a second finger lands more than 10 pixels away,
     * None after the last finger lifts.
     */
    private Mode mode = Mode.None;
    /**
     * Matrix edited live; each move rebuilds it as savedMatrix plus the change since the gesture
     * began.
     */
    Matrix mMatrix = new Matrix();
    /**
     * Snapshot taken at each gesture start, so a move applies the total change since then instead
     * of stacking small steps.
     */
    Matrix savedMatrix = new Matrix();
    PointF lastPoint = new PointF(); // 记录点下去的时候位置
    PointF midPoint = new PointF(); // 双指中点
    float oldDistance = 1f; // 双指距离
    double oldRotation = 0; // 双指角度

    //view size
    protected int mViewHeight;
    /**
     * Set only in onSizeChanged, so both read 0 before the first layout pass.
     */
    protected int mViewWidth;

    //图片和脸型默认填充类型
    private ImageView.ScaleType zoomScaleType = ImageView.ScaleType.CENTER_CROP;

    //手势监听
    private GestureDetector mGestureDetector = null;

    //手势事件回调
    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        // Defers to the default handler, which reports scrolls as unhandled, so they still reach
        // the switch in onTouchEvent.
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    };

    /**
     * Returns a width×height bitmap holding the clipRect part of the view's rendered image,
     * stretched to fill the output. For example, clipRect (100,100,600,600) with a 250×250 output
     * halves the region on each axis. The drawing cache is used when present; otherwise the view
     * draws itself into a new bitmap of the view's size, which needs onSizeChanged to have run.
     */
    public Bitmap captureCropBitmap(Rect clipRect, int width, int height) {
        Bitmap resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // paste the zoom image bitmap
        Bitmap drawingCache = getDrawingCache();
        if (drawingCache == null) {
            drawingCache = Bitmap.createBitmap(mViewWidth, mViewHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(drawingCache);
            draw(canvas);
        }
        Canvas resultCanvas = new Canvas(resultBitmap);
        resultCanvas.drawBitmap(drawingCache, clipRect, new Rect(0, 0, width, height), new Paint());
        return resultBitmap;
    }

    public GestureZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public GestureZoomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    /**
     * MATRIX scale type means the image is placed only by the matrices this class sets.
     */
    protected void init(AttributeSet attrs) {
        setScaleType(ImageView.ScaleType.MATRIX);
        setClickable(true);

        mGestureDetector = new GestureDetector(getContext(), gestureListener);
    }

    /**
     * Counts lifts of the last finger since the last updateMatrix, taps included, so a non-zero
     * value means the image was touched after it was placed.
     */
    private int dragCount = 0;

    public int getDragCount() {
        return dragCount;
    }

    public void reset() {
        updateMatrix();
    }

    /** Called when the size is decided. Then the initial zooming matrix is set.  */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewWidth = w;
        mViewHeight = h;
        updateMatrix();
    }

    public void setZoomScaleType(ImageView.ScaleType zoomScaleType) {
        this.zoomScaleType = zoomScaleType;
    }

    /** Set the initial zooming matrix */
    private void updateMatrix() {
        // Any type other than FIT_CENTER, including the CENTER_CROP default, takes the crop path.
        if (zoomScaleType == ScaleType.FIT_CENTER) {
            fitCenterMatrix();
        } else {
            centerCropMatrix();
        }
        // Face alignment runs only once autoFitFace has stored anchors. Those anchors are in
        // drawable pixels, so a copy is first mapped through the base matrix into view
        // coordinates.
        if (mMatrix != null && faceAnchors != null) {
            // map the face anchors onto the mask points
            facePoints = new float[faceAnchors.length];
            System.arraycopy(faceAnchors, 0, facePoints, 0, faceAnchors.length);
            mMatrix.mapPoints(facePoints);
            Matrix tempMatrix = new Matrix();
            if (maskPoints != null){
                // setPolyToPoly builds a transform that moves the mapped anchors onto the mask
                // points; with two points it combines scale, rotation and translation. The point
                // count comes from maskPoints, which must not hold more pairs than facePoints.
                // With null maskPoints the temp matrix stays identity and the base placement is
                // kept.
                tempMatrix.setPolyToPoly(facePoints, 0, maskPoints, 0, maskPoints.length / 2);
            }
            mMatrix.postConcat(tempMatrix);
            // facePoints end up holding the anchors' positions under the final matrix.
            tempMatrix.mapPoints(facePoints);
            setImageMatrix(mMatrix);
        }
        // The placement counts as fresh, so touches are counted from zero again.
        dragCount = 0;
    }

    /**
     * Fits the whole drawable at 70% of the fitting scale and centers it; without a drawable
     * nothing changes. Example: a 1000×800 view and a 500×500 image give dW 2, dH 1.6, scale
     * 1.6×0.7 = 1.12, a 560×560 image, and offsets 220 and 120.
     */
    private void fitCenterMatrix() {
        Drawable d = getDrawable();
        if (d == null) {
            return; }
        int dWidth = d.getIntrinsicWidth();
        int dHeight = d.getIntrinsicHeight();

        float dW = (float) mViewWidth / dWidth;
        float dH = (float) mViewHeight / dHeight;

        float scale = Math.min(dW, dH) * 0.7f;

        float dX = 0;
        float dY = 0;

        // Each offset is half the space left over on its axis. An axis whose ratio equals the
        // scale gets 0.
        dX = dW == scale? 0 : (mViewWidth / 2f - (dWidth * scale) / 2f);
        dY = dH == scale? 0 : (mViewHeight / 2f - (dHeight * scale) / 2f);
        Matrix initialMatrix = new Matrix();
        initialMatrix.setScale(scale, scale);
        initialMatrix.postTranslate(dX, dY);
        setImageMatrix(initialMatrix);
        // mMatrix is kept in step so the face step in updateMatrix builds on this placement.
        mMatrix.set(initialMatrix);
        invalidate();
    }

    //脸型铺满view
    protected void centerCropMatrix() {
        // Scales by the larger ratio so the image covers the view, and centers the overflow.
        // Example: a 1000×800 view and a 500×500 image give scale 2. The width matches exactly (dX
        // 0), and the 1000-pixel height is shifted by −100, cropping 100 pixels at top and bottom.
        Drawable d = getDrawable();
        if (d == null) {
            return; }
        int dWidth = d.getIntrinsicWidth();
        int dHeight = d.getIntrinsicHeight();

        float dW = (float) mViewWidth / dWidth;
        float dH = (float) mViewHeight / dHeight;
        float scale = Math.max(dW, dH);
        float dX = 0;
        float dY = 0;

        dX = dW == scale? 0 : (mViewWidth / 2f - (dWidth * scale) / 2f);
        dY = dH == scale? 0 : (mViewHeight / 2f - (dHeight * scale) / 2f);
        Matrix initialMatrix = new Matrix();
        initialMatrix.setScale(scale, scale);
        initialMatrix.postTranslate(dX, dY);
        setImageMatrix(initialMatrix);
        mMatrix.set(initialMatrix);
        invalidate();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The switch below is skipped only when the detector reports the event as consumed.
        if (mGestureDetector.onTouchEvent(event)) {
            return true;
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            // 第一个手指按下
            case MotionEvent.ACTION_DOWN:
                mode = Mode.Translate;
                // Starts from the matrix actually on screen, which includes any placement made by
                // updateMatrix.
                mMatrix.set(getImageMatrix());
                savedMatrix.set(mMatrix);
                lastPoint.set(event.getX(), event.getY());
                break;

            //手指提起
            case MotionEvent.ACTION_UP:
                mode = Mode.None;
                // Every lift of the last finger fires performClick and counts, whether it was a
                // tap or a drag.
                performClick();
                dragCount++;
                break;

            // 第一个手指抬起，第二手抬起
            case MotionEvent.ACTION_POINTER_UP:
                // The remaining finger becomes the new pan anchor and the current matrix the new
                // base, so the image does not jump when a pinch turns into a pan.
                mode = Mode.Translate;
                savedMatrix.set(mMatrix);
                // Action index 0 means pointer 0 lifted, so pointer 1 is the one still down.
                if (event.getActionIndex() == 0) {
                    lastPoint.set(event.getX(1), event.getY(1));
                } else {
                    lastPoint.set(event.getX(0), event.getY(0));
                }
                break;

            // 第二个手指按下
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDistance = spacing(event);
                oldRotation = rotationAngle(event);
                // Fingers 10 pixels apart or closer keep Translate mode, which also keeps the
                // later scale division away from a near-zero distance.
                if (oldDistance > 10) {
                    mode = Mode.Zoom;
                    savedMatrix.set(mMatrix);
                    // Pinch scaling pivots on this midpoint, which stays fixed for the whole
                    // gesture.
                    computeMidPoint(midPoint, event);
                }
                break;

            // 手指滑动（伴有按下动作）
            case MotionEvent.ACTION_MOVE:
                if (mode == Mode.Translate) {
                    // The offset is measured from the gesture's start point and applied to the
                    // saved base, so moves do not pile up rounding.
                    float translateX = event.getX() - lastPoint.x;
                    float translateY = event.getY() - lastPoint.y;
                    mMatrix.set(savedMatrix);
                    mMatrix.postTranslate(translateX, translateY);
                } else if (mode == Mode.Zoom) {
                    double rotation = rotationAngle(event);
                    // The angle change since the pinch began, in radians, is turned into degrees
                    // and applied about the current midpoint. For example, a change of π/2 gives
                    // 90 degrees.
                    double r = oldRotation - rotation;
                    double newScale = 180.0 * r / Math.PI;
                    PointF point = new PointF();
                    computeMidPoint(point, event);
                    mMatrix.set(savedMatrix);
                    mMatrix.postRotate((float) newScale, point.x, point.y);
                    float newDistance = spacing(event);
                    if (newDistance > 10f) {
                        // Ratio of the current finger distance to the starting one; 100 growing to
                        // 150 pixels gives 1.5.
                        float tScale = newDistance / oldDistance;
                        mMatrix.postScale(tScale, tScale, midPoint.x, midPoint.y);
                    }
                }
                setImageMatrix(mMatrix);
                break;
        }
        // Every event is claimed, so the view keeps receiving the rest of the gesture.
        return true;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        // Always reports the click as handled, whatever the superclass returned.
        return true;
    }

    // 重新计算双指距离
    private float spacing(MotionEvent event) {
        // Needs two pointers. It is called only on a second-finger down and on Zoom moves, where a
        // second pointer exists.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    // 重新计算双指夹角
    private double rotationAngle(MotionEvent event) {
        // Angle of the vector from pointer 0 to pointer 1, from atan2 with the x difference first.
        // Only the difference between two calls is used.
        float deltaX = event.getX(1) - event.getX(0);
        float deltaY = event.getY(1) - event.getY(0);
        return Math.atan2(deltaX, deltaY);
    }

    // 重新计算双指中点
    private void computeMidPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        super.setImageDrawable(drawable);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
    }

    @Override
    public void setImageURI(Uri uri) {
        // URIs go through loadUriBitmap, so photos are subsampled toward the screen size and
        // turned by their stored orientation; a failed load sets a null bitmap.
        Bitmap bm = loadUriBitmap(uri,
                getResources().getDisplayMetrics().widthPixels,
                getResources().getDisplayMetrics().heightPixels);
        super.setImageBitmap(bm);
    }

    /**
     * Target x,y pairs in view coordinates that updateMatrix pulls the face anchors onto.
     */
    private float[] maskPoints;

    public void setMaskPoints(float[] maskPoints) {
        this.maskPoints = maskPoints;
    }

    /**
     * The anchors as mapped into view coordinates by the latest updateMatrix.
     */
    private float[] facePoints;
    /**
     * Two x,y landmark pairs in drawable pixels, taken from the largest detected face; null until
     * autoFitFace stores them.
     */
    private float[] faceAnchors;

    /**
     * Detects faces in the current drawable and stores anchors from the biggest one. It changes no
     * matrix, so reset or a size change must follow for the fit to show. Nothing is stored when
     * detection returns null, finds no face, or returns a landmark array not 212 long.
     */
    public void autoFitFace() {
        Bitmap bitmap = tv.athena.util.image.BitmapUtils.drawable2Bitmap(getDrawable());
        DetectionResult faceDetectInfo = FaceDetectUtils.detectFaceInfoFromBitmap(bitmap);
        if (faceDetectInfo == null) {
            return;
        }
        KLog.i("BiZoomImageView", "autoFitFace = faceCount = "+ faceDetectInfo.mFaceCount);

        if (BasicConfig.getInstance().isDebuggable()) {
            FacePointsUtils.drawPointsByPointInfo(faceDetectInfo, bitmap);
        }

        if (faceDetectInfo.mFaceCount > 0) {
            RectF faceRect = new RectF();
            int maxFaceIndex = 0;
            // faceRect starts empty with area 0, so the first face with positive area wins. A
            // later face replaces it only with a strictly larger area, so ties keep the earlier
            // face.
            for (int i = 0; i < faceDetectInfo.mFaceCount; i++) {
                RectF rect = new RectF(faceDetectInfo.faceRects[i][0],faceDetectInfo.faceRects[i][1],faceDetectInfo.faceRects[i][2],faceDetectInfo.faceRects[i][3]);
                if (rect.width() * rect.height() > faceRect.width() * faceRect.height()) {
                    faceRect = rect;
                    maxFaceIndex = i;
                }
            }
            float[] landMarkArray = faceDetectInfo.landmarks[maxFaceIndex];
            if (landMarkArray.length == 212) {
                // 选择点
                faceAnchors = new float[4];
                faceAnchors[0] = landMarkArray[32];
                faceAnchors[1] = landMarkArray[33];
                faceAnchors[2] = landMarkArray[86];
                faceAnchors[3] = landMarkArray[87];
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    //resource使用自定义的方法加载以做到缩放
    @Override
    public void setImageResource(@DrawableRes int resId) {
        // Same subsampling as URIs, but with no orientation step.
        Bitmap bm = loadResourceBitmap(resId,
                getResources().getDisplayMetrics().widthPixels,
                getResources().getDisplayMetrics().heightPixels);
        super.setImageBitmap(bm);
    }

    /**
     * Decodes the resource twice: bounds only first, then pixels at the chosen sample size.
     * roughScale grows until each side divided by it is at most 1.4 times the target. For example,
     * 4000×3000 against 1080×1920 stops at 3 (1333 ≤ 1512, 1000 ≤ 2688). The decoder rounds a
     * non-power-of-two sample size down to a power of two, so 3 acts as 2. Any decode error yields
     * null.
     */
    public Bitmap loadResourceBitmap(int resId, int width, int height) {
        BitmapFactory.Options infooptions = new BitmapFactory.Options();
        infooptions.inJustDecodeBounds = true;

        BitmapFactory.decodeResource(getResources(), resId, infooptions); //仅解码边缘区域

        int roughScale = 1;
        for (int i = 0; i < Integer.MAX_VALUE; ++i) {
            if ((infooptions.outWidth / roughScale > width && infooptions.outWidth / roughScale > width * 1.4)
                    || (infooptions.outHeight / roughScale > height && infooptions.outHeight / roughScale > height * 1.4)) {
                ++roughScale;
            } else {
                break;
            }
        }
        infooptions.inSampleSize = roughScale;
        infooptions.inJustDecodeBounds = false;
        // RGB_565 uses 2 bytes per pixel and stores no alpha.
        infooptions.inPreferredConfig = Bitmap.Config.RGB_565;

        Bitmap bmp = null;
        try {
            bmp = BitmapFactory.decodeResource(getResources(), resId, infooptions);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return bmp;
    }

    /**
     * Same sizing as loadResourceBitmap, but decodes in ARGB_8888 and then turns the bitmap by the
     * orientation from the media store or EXIF. Any error leaves whatever bitmap was reached, or
     * null.
     */
    public Bitmap loadUriBitmap(Uri uri, int width, int height) {
        BitmapFactory.Options infooptions = new BitmapFactory.Options();
        infooptions.inJustDecodeBounds = true;

        decodeUriBounds(uri, infooptions); // 仅解码边缘区域


        int roughScale = 1;
        for (int i = 0; i < Integer.MAX_VALUE; ++i) {
            if ((infooptions.outWidth / roughScale > width && infooptions.outWidth / roughScale > width * 1.4)
                    || (infooptions.outHeight / roughScale > height && infooptions.outHeight / roughScale > height * 1.4)) {
                ++roughScale;
            } else {
                break;
            }
        }
        infooptions.inSampleSize = roughScale;
        infooptions.inJustDecodeBounds = false;
        infooptions.inPreferredConfig = Bitmap.Config.ARGB_8888;

        Bitmap bmp = null;
        try {
            bmp = decodeUriStream(uri, infooptions);
            // 根据旋转角度，生成旋转矩阵
            int degree = readImageRotation(uri);
            // Orientation is brought to 0, 90, 180 or 270: the sign is dropped, the value wrapped
            // at 360, then floored to a multiple of 90. So −90 gives 90 and 450 gives 90.
            if (degree < 0) {
                degree = -degree;
            }
            // 将原始图片按照旋转矩阵进行旋转，并得到新的图片
            degree = degree % 360;
            degree = (degree / 90) * 90;
            if (degree > 0 && bmp != null) {
                Matrix matrix = new Matrix();
                matrix.setRotate(degree);
                // The rotated copy replaces the decoded bitmap, whose pixels are freed by recycle.
                // A 90 or 270 turn swaps width and height.
                Bitmap newBm = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
                if (newBm != null) {
                    bmp.recycle();
                    bmp = newBm;
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return bmp;
    }

    /**
     * Read the rotation angle of the image
     *
     * @param uri The uri address of the image.
     * @return the rotation angle of the image in degrees, 0 if none was found.
     */
    public int readImageRotation(Uri uri) {
        // A media-store value, when non-zero, is returned as stored without normalizing;
        // loadUriBitmap does the normalizing.
        int rotation = 0;
        boolean found = false;
        try {
            String[] orientationCol =
                    {MediaStore.Images.ImageColumns.ORIENTATION};
            Cursor cur = getContext().getContentResolver()
                    .query(uri, orientationCol, null, null, null);

            if (cur != null) {
                try {
                    if (cur.getColumnCount() > 0 && cur.moveToFirst()) {
                        int orientationColumnIndex = cur.getColumnIndex(orientationCol[0]);
                        rotation = cur.getInt(orientationColumnIndex);
                        // only a non-zero orientation counts, otherwise fall back to EXIF
                        found = rotation != 0;
                    }
                } finally {
                    cur.close();
                }
                if (found) {
                    return rotation;
                }
            }
            ExifInterface exif;
            // EXIF is read from the URI's path, treated as a file path.
            exif = new ExifInterface(uri.getPath());
            int rotationInt = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotation tags map to degrees; other orientation values fall to
            // 0.
            switch (rotationInt) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
                default:
                    rotation = 0;
            }

    } catch (IOException e) {
            // After an IOException the method returns 0, since a non-zero media-store value would
            // already have been returned.
            Log.e("BiZoomImageView", "Error determining rotation for image" + uri, e);
        }
        return rotation;
    }

    /**
     * Decode only the frame of the uri Bitmap
     */
    private void decodeUriBounds(Uri uri, BitmapFactory.Options options) {
        // Only content and file schemes are opened through the ContentResolver. Other schemes are
        // only logged, leaving the out-sizes unset, so the sample-size loop stops at 1.
        if (uri == null) {
            return;
        }

        final String scheme = uri.getScheme();
        if ("content".equals(scheme) || "file".equals(scheme)) {
            InputStream stream = null;
            try {
                stream = getContext().getContentResolver().openInputStream(uri);
                // With inJustDecodeBounds set, this fills only outWidth and outHeight and
                // allocates no pixels.
                BitmapFactory.decodeStream(stream, null, options);
            } catch (Exception e) {
                Log.w("ImageView", "Unable to open content: " + uri, e);
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        Log.w("ImageView", "Unable to close content: " + uri, e);
                    }
                }
            }
        } else if ("android.resource".equals(scheme)) {
            Log.w("ImageView", "Unable to close content: " + uri);
        } else {
            Log.w("ImageView", "Unable to close content: " + uri);
        }
    }

    /**
     * decode uri bitmap byte stream
     */
    private Bitmap decodeUriStream(Uri uri, BitmapFactory.Options options) {
        // Uses the same scheme rule as decodeUriBounds; any other scheme, or a failure to open or
        // decode, returns null.
        if (uri == null) {
            return null;
        }
        Bitmap bitmap = null;
        final String scheme = uri.getScheme();
        if ("content".equals(scheme) || "file".equals(scheme)) {
            InputStream stream = null;
            try {
                stream = getContext().getContentResolver().openInputStream(uri);
                bitmap = BitmapFactory.decodeStream(stream, null, options);
            } catch (Exception e) {
                Log.w("ImageView", "Unable to open content: " + uri, e);
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        Log.w("ImageView", "Unable to close content: " + uri, e);
                    }
                }
            }
        } else if ("android.resource".equals(scheme)) {
            Log.w("ImageView", "Unable to close content: " + uri);
        } else {
            Log.w("ImageView", "Unable to close content: " + uri);
        }
        return bitmap;
    }
}
