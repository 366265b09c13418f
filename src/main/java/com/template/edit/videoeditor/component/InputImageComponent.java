/*
 * Lets the user fill one template image input. A tap opens the resource picker, and the picked
 * image goes to a cropper, which is a mask cropper when the template supplies a readable mask
 * file. The crop result returned through onActivityResult is shown and stored as the input's
 * value. The crop is written to a per-component temp file whose path is built from the pick and
 * crop request codes, so it can be rebuilt after the component is recreated. An activity-scoped
 * MaterialEditModel records the original path, the crop file and the modified flag.
 */
package com.template.edit.videoeditor.component;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.template.edit.R;
import com.template.edit.resourceselector.resource.ResourceConfig;
import com.template.edit.videoeditor.MaterialEditModel;
import com.template.edit.videoeditor.bean.VideoEditOptions;
import com.template.edit.videoeditor.cropper.VEImageCropperActivity;
import com.template.edit.videoeditor.cropper.VEMaskImageCropperActivity;
import com.template.edit.videoeditor.media.UriResource;
import com.template.edit.videoeditor.pojo.InputBean;
import com.template.edit.videoeditor.report.StatManager;
import com.template.edit.videoeditor.widget.ImagePopWindow;
import com.template.util.image.XuanCornerImageView;
import com.template.util.log.MLog;
import com.template.util.xml.CommonUtils;

import java.io.File;

import tv.athena.util.file.FileUtils;

public class InputImageComponent extends EditComponent<String> {

    /**
     * Obtained in setFragment from the host activity; it stays null if the fragment had no
     * activity then, so each use below is null-checked.
     */
    private MaterialEditModel editModel;

    /**
     * Uri of the image currently shown. Null means the input is empty, which makes isValid fail
     * unless the template sets ignoreValid, and makes a tap on the image open the picker instead
     * of the popup.
     */
    private Uri imageUri;
    /**
     * Path of the uncropped source image handed to the last crop, kept so a later re-crop starts
     * from the source rather than from the cropped output.
     */
    private String currentPath;

    public String getCurrentPath() {
        return currentPath;
    }

    private XuanCornerImageView imageView;
    private TextView tvTitle;
    private View rootView;

    // 经过编辑之后的临时保存文件
    private File tempFile;

    public InputImageComponent(@NonNull Context context, @NonNull ViewGroup container, int index) {
        super(context, container, index);
    }

    @Override
    void initView(@NonNull Context context, @NonNull ViewGroup container) {
        rootView = LayoutInflater.from(context).inflate(R.layout.ve_input_img, container, false);
        tvTitle = rootView.findViewById(R.id.title_tv);
        imageView = rootView.findViewById(R.id.choose_tv);
    }

    @Override
    void initContext(@NonNull Context context) {
        // The title and the whole row share one debounced handler that opens the picker; the image
        // has its own handler that offers crop or replace once an image exists.
        View.OnClickListener clickListener = this::onTitleClick;
        tvTitle.setOnClickListener(clickListener);
        rootView.setOnClickListener(clickListener);
        imageView.setOnClickListener(this::onImageClick);
    }

    private void onTitleClick(View v) {
        // Taps that isFastClick flags within the 500L window are dropped, so the picker is not
        // started twice by a double tap.
        if (CommonUtils.isFastClick(500L)) {
            return;
        }
        pickImage();
    }

    private void onImageClick(View v) {
        if (imageUri == null) {
            pickImage();
            return;
        }
        // The popup is anchored to the tapped image view.
        new ImagePopWindow(getFragment().getContext(), v).setClickListener(new ImagePopWindow.OnImgPopWindowClickListener() {
            @Override
            public void onCropClick() {
                InputBean inputBean = getInputBean();
                Uri originUri = currentPath != null ? Uri.fromFile(new File(currentPath)) : imageUri;
                // A re-crop starts from the original image when its path is known and passes 101
                // as the replace code; picker-driven crops pass 100.
                startCrop(inputBean, originUri, 101);
            }

            @Override
            public void onReplaceClick() {
                pickImage();
            }
        });
    }


    /**
     * Restores a previously chosen image from the input's selectData path. A non-String, null or
     * empty value, or a path whose file is gone, leaves the image empty and only sets the title.
     * An existing file is recorded as both origin path and crop file in the edit model, since no
     * separate crop output is known yet.
     */
    @Override
    void bindData(@NonNull InputBean data) {
        tvTitle.setText(data.title);
        if (data.selectData instanceof String) {
            String path = (String) data.selectData;
            if (!TextUtils.isEmpty(path)) {
                File originFile = new File(path);
                boolean hasFile = originFile.exists();
                if (hasFile) {
                    this.currentPath = originFile.getAbsolutePath();
                    if (editModel != null) {
                        editModel.setOriginPath(currentPath);
                    }
                    imageUri = Uri.fromFile(originFile);

                    if (editModel != null) {
                        editModel.setCropFile(originFile);
                    }
                    // The same path can hold different pixels after a new crop, so both the disk
                    // and memory caches are skipped.
                    Glide.with(imageView).asBitmap()
                            .load(imageUri).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                            .into(imageView);
                    MLog.debug("InputImageComponent", "setImageURI %s", imageUri);
                } else {
                    MLog.w("InputImageComponent", "Origin File Not Exist,Skip %s", originFile);
                }
            }
        }
    }



    @Override
    public void setFragment(@NonNull Fragment fragment) {
        super.setFragment(fragment);
        // getActivity is null when the fragment is not attached; editModel then stays null.
        if (fragment.getActivity() != null) {
            editModel = ViewModelProviders.of(fragment.getActivity()).get(MaterialEditModel.class);
        }
    }

    @Override
    public View getView() {
        return rootView;
    }

    /**
     * The restored image failed the face check: the input goes back to empty, on the main thread.
     */
    public void onImageRecovered() {
        if (rootView != null) {
            rootView.post(this::reset);
        }
    }

    public Uri getImageUri() {
        return imageUri;
    }

    /**
     * Returns false for an empty image unless ignoreValid is set; with doToast the empty-input tip
     * names the input's title.
     */
    @Override
    public boolean isValid(boolean doToast) {
        if (imageUri == null && !getInputBean().ignoreValid) {
            // 如果没有ignoreValid标志，则把此值视为必填项
            if (getInputBean() != null && doToast) {
                // 这里通过模板的input title字段，优先给用户更清晰的提示
                StatManager.getInstance().getToastReporter()
                        .showEmptyInputTip(getAppContext(), getInputBean().title);
            }
            return false;
        }
        return true;
    }

    /**
     * Handles both the picker and the crop result for this component. A pick result goes on to a
     * crop with replace code 100 and is consumed unless the selector cannot parse it. A crop
     * result changes the value only on RESULT_OK; a cancelled crop is consumed with nothing
     * changed.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes that belong to neither request go through checkPickerResult; when it rejects them,
        // false tells the caller the result was not handled here.
        if (requestCode != getPickRequestCode() && requestCode != getCropRequestCode()) {
            if (!checkPickerResult(resultCode, data)) {
                return false;
            }
            // 同步editModel中的数据
            syncFromEditModel();
        }


        if (requestCode == getPickRequestCode()) {
            // The form position is set on the selector before parsing, the same as in pickImage.
            Bundle bundle = new Bundle();
            bundle.putInt("position_in_form_list", getPositionInFormList());
            getResourceSelector().setExtras(bundle);
            // 从选择器回来
            UriResource result = getResourceSelector().parseImageResult(requestCode, resultCode, data);
            if (result == null) {
                return false;
            }

            startCrop(getInputBean(), result.getUri(), 100);

        } else if (resultCode == Activity.RESULT_OK) {
            // 从裁剪页回来 走到这里，并不一定代表有数据，有可能只是退出了
            if (tempFile == null) {
                // 判断一下文件是否存在，如果异常退出了，编辑会已被销毁了，避免NPE

                File tmp = createTempFile(getInputBean());
                // Rebuilds the path the cropper writes to, keyed by both request codes. For
                // example, codes 3 and 4 with ".jpg" give "temp_img_abc_ttt_3_4.jpg". A missing or empty file
                // means no crop output, so the result is consumed without changing the value.
                if (!tmp.exists() || tmp.length() == 0) {
                    MLog.w("InputImageComponent", "Tmp File had destory, Skip!");
                    return true;
                }
                // Adopted only after the existence and length check, so the edit model is not
                // pointed at an empty crop file.
                tempFile = tmp;
                if (editModel != null) {
                    editModel.setCropFile(tempFile);
                }
            }

            imageUri = Uri.fromFile(tempFile);
            // centerCrop fills the view; caching is skipped because every crop of this input
            // rewrites the same temp path.
            Glide.with(imageView)
                    .load(tempFile).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).centerCrop()
                    .into(imageView);

            MLog.debug("InputImageComponent", "setImageURI %s", imageUri);

            // The input's value becomes the crop output path. Listeners are then notified and the
            // shared model is marked modified.
            setSelectData(tempFile.getAbsolutePath());
            notifyValueChanged();
            if (editModel != null) {
                editModel.setModified(true);
            }
        }

        return true;
    }

    /**
     * Copies the edit model's crop file into this component's temp file and restores the origin
     * path and image Uri from the model; when the model lacks either value, only tempFile is reset
     * to the rebuilt path.
     */
    private void syncFromEditModel() {
        tempFile = createTempFile(getInputBean());
        if (editModel != null && editModel.getCropFile() != null && editModel.getOriginPath() != null) {
            FileUtils.copyFile(editModel.getCropFile(), tempFile);
            currentPath = editModel.getOriginPath();
            imageUri = Uri.fromFile(tempFile);
        }
    }

    /**
     * The path depends only on the resource dir, the two request codes and the template's
     * extension. The same component therefore gets the same path each time, and components with
     * different codes do not share a file.
     */
    private File createTempFile(InputBean data) {
        return new File(VideoEditOptions.getResAbsolutePath(getResourceDir(),
                "/temp_img_abc_ttt_" + getPickRequestCode()
                        + "_" + getCropRequestCode()
                        + data.pathExtension()));
    }

    /**
     * True only when the template names a mask and that file exists and is readable in the
     * resource dir; a null or empty mask name skips the file check.
     */
    private boolean hasMask() {
        InputBean data = getInputBean();
        if (data.mask != null && data.mask.length() > 0) {
            File maskFile = new File(VideoEditOptions.getResAbsolutePath(getResourceDir(), data.mask));
            boolean hasMask = maskFile.exists() && maskFile.canRead();
            return hasMask;
        }

        return false;
    }


    /**
     * Opens a cropper that writes into tempFile and reports back under the crop request code.
     * tempFile is created once and then reused, so each crop overwrites the same file. With a
     * mask, the mask cropper gets a crop rect of the template size. Otherwise the plain cropper
     * gets aspect and output both equal to the template size, so a 720 by 1280 input gives aspect
     * 720:1280 and output 720x1280.
     */
    private void startCrop(InputBean data, Uri originUri, int replaceCode) {
        if (tempFile == null) {
            tempFile = createTempFile(data);

            if (editModel != null) {
                editModel.setCropFile(tempFile);
            }
        }

        if (hasMask()) {
            Rect crop = new Rect(0, 0, data.width, data.height);
            File maskFile = new File(VideoEditOptions.getResAbsolutePath(getResourceDir(), data.mask));
            // The source Uri's path is saved before cropping so a later re-crop from the popup
            // starts from it.
            currentPath = originUri.getPath();
            if (editModel != null) {
                editModel.setOriginPath(currentPath);
            }


            // Face-fill masks look for a landmark file beside the mask, named by swapping the
            // extension: dir/a.png becomes dir/a.landmark. When it exists the face cropper is
            // used, otherwise startCropWithFrom; both carry the replace code.
            if (data.isFaceFillMask) {
                String temp;
                int lastIndex = data.mask.lastIndexOf(".");
                temp = data.mask.substring(0, lastIndex);
                temp += ".landmark";
                File maskLandMarkFile = new File(VideoEditOptions.getResAbsolutePath(getResourceDir(), temp));
                if (FileUtils.fileExists(maskLandMarkFile)) {
                    VEMaskImageCropperActivity.startCropWithFace(getFragment(), originUri, Uri.fromFile(maskFile),
                            Uri.fromFile(maskLandMarkFile), crop, tempFile.getAbsolutePath(), getCropRequestCode(), replaceCode, data.venusSegmentType);
                } else if (data.isFaceFillMask) {
                    VEMaskImageCropperActivity.startCropWithFrom(getFragment(), originUri, Uri.fromFile(maskFile), crop,
                            tempFile.getAbsolutePath(), getCropRequestCode(), replaceCode, data.venusSegmentType);
                } else {
                    VEMaskImageCropperActivity.startCrop(getFragment(), originUri, Uri.fromFile(maskFile), crop,
                            tempFile.getAbsolutePath(), getCropRequestCode(), data.venusSegmentType);
                }
            } else if (data.isFaceFillMask) {
                VEMaskImageCropperActivity.startCropWithFrom(getFragment(), originUri, Uri.fromFile(maskFile), crop,
                        tempFile.getAbsolutePath(), getCropRequestCode(), replaceCode, data.venusSegmentType);
            } else {
                // Masks without face fill use startCrop, which takes no replace code.
                VEMaskImageCropperActivity.startCrop(getFragment(), originUri, Uri.fromFile(maskFile), crop,
                        tempFile.getAbsolutePath(), getCropRequestCode(), data.venusSegmentType);
            }
        } else {
            VEImageCropperActivity.CropOption cropOption = new VEImageCropperActivity.CropOption();
            cropOption.aspectX = data.width;
            cropOption.aspectY = data.height;
            cropOption.outputX = data.width;
            cropOption.outputY = data.height;

            if (".jpg".equals(data.pathExtension())) {
                cropOption.outputFormat = 2;
            } else {
                cropOption.outputFormat = 1;
            }

            currentPath = originUri.getPath();
            if (editModel != null) {
                editModel.setOriginPath(currentPath);
            }

            // Like the mask-only path, the plain cropper receives no replace code; only the crop
            // request code routes its result back.
            VEImageCropperActivity.startFromFragment(getFragment(), originUri, Uri.fromFile(tempFile),
                    cropOption, getCropRequestCode(), data != null ? data.venusSegmentType : "");

        }
    }

    /**
     * Opens the image picker under this component's pick request code, with the form position
     * placed in the selector extras first; face-fill inputs open it with the FROM_MAGIC_DANCE
     * config.
     */
    public void pickImage() {
        Bundle bundle = new Bundle();
        bundle.putInt("position_in_form_list", getPositionInFormList());

        getResourceSelector().setExtras(bundle);
        if (getInputBean().isFaceFillMask) {
            getResourceSelector().startImagePickerForResult(getFragment(), -1, getPickRequestCode(), false, ResourceConfig.FROM_MAGIC_DANCE);
        } else {
            getResourceSelector().startImagePickerForResult(getFragment(), -1, getPickRequestCode(), false);
        }
    }

    private boolean checkPickerResult(int resultCode, Intent intent) {
        return false;
    }
}
