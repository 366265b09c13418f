/*
 * Limits selection to jpg, jpeg and png files whose decoded header matches the suffix and for
 * which the face service reports the RIGHT posture; in exact mode it also marks each list cell.
 * selectable refuses unusable files with its own toast, and for any other posture it passes the
 * posture to the service's faceToast. display asks facePostureInCache for the posture. RIGHT hides
 * the label, NOT_DETECT starts a spinner and posts detection to the service, and anything else
 * shows the unable-faces text. The rotation animation is created once and reused for every cell
 * this filter draws.
 */
package com.template.edit.resourceselector.filter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import com.template.edit.R;
import com.template.edit.resourceselector.loader.LocalResource;
import com.template.edit.resourceselector.resource.AxisPosition;
import com.template.edit.videoeditor.media.IFaceService;
import com.template.util.BasicConfig;

import java.util.List;

import tv.athena.klog.api.KLog;

public final class FaceTypeSelectableFilter extends SelectableFilter {

    private static final String TAG = "FaceTypeSelectableFilter";
    /**
     * Loaded lazily in beginAnim and then shared by every cell.
     */
    private Animation anim_2 = null;
    /**
     * Selects the high-quality check in selectable and turns on cell marking in display; when
     * false, cells are left untouched.
     */
    private boolean mExact = false;

    public FaceTypeSelectableFilter(boolean exact) {
        this.mExact = exact;
    }


    @Override
    public void display(TextView textView, View progressBar, LocalResource data, int position) {

        // Outside exact mode, cells keep whatever label and spinner state they already had.
        if (!mExact) {
            return;
        }

        IFaceService faceService = tv.athena.core.axis.Axis.Companion.getService(IFaceService.class);
        // A missing service and an unusable file both get the same label as an unsupported
        // posture, and no detection is started.
        if (faceService == null || !faceEnable(data)) {
            // Not Support
            textView.setText(BasicConfig.getInstance().getAppContext().getString(R.string.resource_selector_unable_faces));
            if (textView.getVisibility() != View.VISIBLE) {
                textView.setVisibility(View.VISIBLE);
            }
            clearAnim(progressBar);
            return;
        }

        IFaceService.FacePosture facePosture = faceService.facePostureInCache(data.path);
        switch (facePosture) {
            case RIGHT: {
                if (textView.getVisibility() == View.VISIBLE) {
                    textView.setVisibility(View.INVISIBLE);
                }
                clearAnim(progressBar);
                break;
            }
            // With no cached result yet, the spinner runs while detection is posted to the
            // service. Afterwards an AxisPosition for this cell is posted to Sly.
            case NOT_DETECT: {
                beginAnim(progressBar);
                // Captured with position so that the runnable logs and reports the cell it was
                // started for.
                final String path = data.path;
                KLog.i(TAG, "begin:" + position + " path:" + path);
                tv.athena.core.axis.Axis.Companion.getService(IFaceService.class).postRunable(new Runnable() {
                    @Override
                    public void run() {
                        tv.athena.core.axis.Axis.Companion.getService(IFaceService.class).hasFace(path);
                        KLog.i(TAG, Looper.myLooper() + " end:" + position + " path:" + path);
                        tv.athena.core.sly.Sly.Companion.postMessage(new AxisPosition(position));
                    }
                });
                break;
            }
            default: {
                textView.setText(BasicConfig.getInstance().getAppContext().getString(R.string.resource_selector_unable_faces));
                if (textView.getVisibility() != View.VISIBLE) {
                    textView.setVisibility(View.VISIBLE);
                }
                clearAnim(progressBar);
                break;
            }
        }
    }

    private void beginAnim(View progressBar) {
        // Loaded only on first use, with a linear interpolator so the rotation runs at a constant
        // speed.
        if (anim_2 == null) {
            anim_2 = AnimationUtils.loadAnimation(progressBar.getContext(), R.anim.view_rotation_self);
            anim_2.setInterpolator(new LinearInterpolator());
        }
        progressBar.startAnimation(anim_2);
        if (progressBar.getVisibility() != View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    private void clearAnim(View progressBar) {
        // Only a visible bar is hidden and has its animation cleared; a bar that is already
        // invisible is left as it is.
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.INVISIBLE);
            progressBar.clearAnimation();
        }
    }

    public boolean faceEnable(LocalResource resource) {

        // Every listed suffix counts as an image type, so a match also needs the header check; for
        // example a.png that holds JPEG data is refused.
        String[] validType = new String[]{"jpg", "jpeg", "png"};
        for (String type : validType) {
            if (resource.path != null && resource.path.toLowerCase().endsWith(type.toLowerCase())) {
                if (isImageType(type)) {
                    if (isImageMathType(resource.path, type)) {
                        return true;
                    }
                } else {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean selectable(Context context, List<LocalResource> selected, LocalResource data, int Position) {

        // Path and format checks run first, so the service is asked only about decodable jpg, jpeg
        // or png files.
        if (data.path == null || data.path.isEmpty() || !faceEnable(data)) {
            Toast.makeText(context, context.getString(R.string.rs_select_no_support), Toast.LENGTH_SHORT).show();
            return false;
        }

        IFaceService faceService = tv.athena.core.axis.Axis.Companion.getService(IFaceService.class);
        // With no face service the item is refused without any toast.
        if (faceService == null) {
            return false;
        }

        IFaceService.FacePosture facePosture;
        // The chosen check runs on the calling thread, and its posture decides the result
        // directly.
        if (mExact) {
            facePosture = faceService.faceIsHighQuality(data.path);
        } else {
            facePosture = faceService.hasFace(data.path);
        }
        if (facePosture != IFaceService.FacePosture.RIGHT) {
            faceService.faceToast(facePosture);
            return false;
        }
        return true;
    }

    private boolean isImageType(String suffix) {
        if (suffix.equals("jpg") || suffix.equals("jpeg") ||
                suffix.equals("png")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @param path   path
     * @param suffix suffix
     * @return this path is image
     */
    private boolean isImageMathType(String path, String suffix) {
        // With inJustDecodeBounds set, decodeFile fills only header fields such as outMimeType and
        // loads no pixels; a file that cannot be decoded leaves the type empty and fails.
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opt);
        String type = opt.outMimeType;
        if (TextUtils.isEmpty(type))
            return false;

        // jpg and jpeg suffixes each accept a type that names either one, so suffix jpg with
        // image/jpeg returns true; png needs png in the type.
        if ((suffix.toLowerCase().equals("jpg") || suffix.toLowerCase().equals("jpeg"))
                && (type.contains("jpg") || type.contains("jpeg"))
        ) {
            return true;
        }
        return type.contains(suffix);
    }
}
