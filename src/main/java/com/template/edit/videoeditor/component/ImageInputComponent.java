/*
 * A form field that lets the user pick an image, crop it to the template's size and keep the
 * cropped file. A tap opens the picker; once an image exists, a tap on the preview instead offers
 * crop or replace. The pick result launches a cropper, and the crop result updates the preview,
 * the stored selection and the change listeners. The cropper writes into imageFile, a temp file
 * under the resource path whose name is built from the two request codes. Because the name is
 * rebuilt the same way, the crop result can find that file again when imageFile is null.
 */
package com.template.edit.videoeditor.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.template.edit.R;
import com.template.edit.videoeditor.bean.VideoEditOptions;
import com.template.edit.videoeditor.cropper.VEImageCropperActivity;
import com.template.edit.videoeditor.cropper.VEMaskBgImageCropperActivity;
import com.template.edit.videoeditor.cropper.VEMaskImageCropperActivity;
import com.template.edit.videoeditor.media.UriResource;
import com.template.edit.videoeditor.pojo.InputBean;
import com.template.edit.videoeditor.report.StatManager;
import com.template.edit.videoeditor.widget.ImagePopWindow;
import com.template.util.StringUtils;
import com.template.util.image.XuanCornerImageView;
import com.template.util.log.MLog;
import com.template.util.xml.CommonUtils;

import java.io.File;

public class ImageInputComponent extends EditComponent<String> {

    private View rootView;
    private XuanCornerImageView imageView;
    /**
     * Null until an image is bound or cropped. isValid and the preview tap treat null as no choice
     * yet.
     */
    private Uri imageUri;
    private TextView tvTitle;
    /**
     * The cropper's output file. bindData sets it from saved data, and startCrop or the crop
     * result set it to the temp crop path.
     */
    private File imageFile;
    /**
     * The source path given to the cropper at the last crop launch, before cropping.
     */
    private String originalPath;

    public String getOriginalPath() {
        return originalPath;
    }

    public ImageInputComponent(@NonNull Context context, @NonNull ViewGroup parentView, int position) {
        super(context, parentView, position);
    }

    @Override
    void initView(@NonNull Context context, @NonNull ViewGroup parentView) {
        rootView = LayoutInflater.from(context).inflate(R.layout.ve_input_img, parentView, false);

        tvTitle = (TextView) rootView.findViewById(R.id.title_tv);
        imageView = (XuanCornerImageView) rootView.findViewById(R.id.choose_tv);
    }

    @Override
    void initContext(@NonNull Context context) {
        // The row and the title share one click handler.
        View.OnClickListener itemClickListener = this::onRootClick;
        tvTitle.setOnClickListener(itemClickListener);
        rootView.setOnClickListener(itemClickListener);
        imageView.setOnClickListener(this::onImageViewClick);
    }

    private void onRootClick(View v) {
        // Returns early when CommonUtils.isFastClick(500L) reports a fast click, which guards
        // against repeat picker launches.
        if (CommonUtils.isFastClick(500L)) {
            return;
        }
        openImagePicker();
    }

    private void onImageViewClick(View v) {
        // With no image yet, tapping the preview acts like tapping the row.
        if(imageUri == null){
            openImagePicker();
            return;
        }
        // The row's own click listener is removed here, and this class never sets it again.
        rootView.setOnClickListener(null);
        ImagePopWindow imgWindow = new ImagePopWindow(getFragment().getContext(),v);
        imgWindow.setClickListener(new ImagePopWindow.OnImgPopWindowClickListener() {
            @Override
            public void onCropClick() {
                startCrop(getBean(), imageUri);
            }

            @Override
            public void onReplaceClick() {
                openImagePicker();
            }
        });

    }

    @Override
    void bindData(@NonNull InputBean bean) {
        tvTitle.setText(bean.title);
        Object obj = bean.selectData;
        // A previous selection is restored only when selectData is a non-empty path to an existing
        // file. Otherwise imageUri stays null, so isValid fails unless the bean sets ignoreValid.
        if(obj instanceof String && !TextUtils.isEmpty((String)obj)){
            String imageFilePath = (String) obj;
            File origin = new File(imageFilePath);
            if(origin.exists()){
                imageFile = origin;
                imageUri = Uri.fromFile(imageFile);
                // Disk and memory caches are skipped because the crop rewrites the same path; a
                // cached bitmap would show the old crop.
                Glide.with(imageView)
                        .asBitmap()
                        .load(imageFile)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)//禁用磁盘缓存
                        .skipMemoryCache(true)
                        .into(imageView);
                MLog.debug("InputImageComponent", "setImageURI %s", imageUri);
            }else {
                MLog.w("InputImageComponent", "Origin File Not Exist,Skip %s", origin);
            }

        }

    }

    @Override
    public View getView() {
        return rootView;
    }
    /**
     * imageFile must already be set, by bindData or by a crop, before this is called.
     */
    public Uri getImageFileUri() {
        return Uri.fromFile(imageFile);
    }

    @Override
    public boolean isValid(boolean reportError) {
        // A missing image fails validation unless the bean sets ignoreValid. The missing-field
        // toast is shown only when reportError is true.
        if (imageUri == null
                && !getBean().ignoreValid) {
            if (getBean() != null && reportError) {
                StatManager.getInstance().getToastReporter().reportMissing(getAppContext(), getBean().title);
            }
            return false;
        }
        return true;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both of this component's request codes are consumed even when nothing changes. Any other
        // code returns false, so other components can handle it.
        if (requestCode == getPickRequestCode() || requestCode == getCropRequestCode()) {

            if (requestCode == getPickRequestCode()) {
                // Sets the same position extras as openImagePicker before the result is parsed.
                Bundle extra = new Bundle();
                extra.putInt("position_in_form_list", getPosition());
                getImagePicker().setExtras(extra);
                UriResource uriResource = getImagePicker().parseImageResult(requestCode, resultCode, data);
                // A null result means nothing usable was picked, and the event is left unconsumed.
                if (uriResource == null) {
                    return false;
                }
                startCrop(getBean(), uriResource.getUri());
            } else if (resultCode == Activity.RESULT_OK) {

                //裁剪了,改为success路径上文件
                if (imageFile == null) {
                    //现在的imageFile==null初始化完成
                    File successRet = new File(VideoEditOptions.getResAbsolutePath(getResourcePath(), "/temp_img_abc_ttt_" + getPickRequestCode() +"_"+ getCropRequestCode() + getBean().pathExtension()));
                    // Rebuilds the temp path that startCrop used, so the cropper's output is
                    // recovered when imageFile was null. For example, pick code 3, crop code 4 and
                    // extension .jpg give /temp_img_abc_ttt_3_4.jpg. A missing or empty file means
                    // the crop output is gone, and the result is dropped.
                    if (successRet.exists() && successRet.length() > 0) {
                        imageFile = successRet;
                    } else {
                        MLog.w("InputImageComponent", "Tmp File had destory, Skip!");
                        return true;
                    }
                }
                // When the cropper returns this extra, its path becomes the new imageUri for the
                // preview and the stored selection.
                String inputIamgePath = data.getStringExtra("ext_key_input_uri");
                if (!StringUtils.isEmpty(inputIamgePath)) {
                    imageUri = Uri.fromFile(new File(inputIamgePath));
                }
                Glide.with(imageView)
                        .load(imageUri.getPath())
                        .diskCacheStrategy(DiskCacheStrategy.NONE)//禁用磁盘缓存
                        .skipMemoryCache(true)//跳过内存缓存
                        .centerCrop()
                        .into(imageView);
                MLog.debug("InputImageComponent", "setImageURI %s", imageUri);
                // The plain path is stored as the selection, and bindData reads it back later.
                setSelectData(imageUri.getPath());
                notifyChanged();
            }

            return true;
        }
        return false;
    }


    private boolean hasMaskBg() {
        InputBean bean = getBean();
        // A mask file counts only when it is named in the bean and exists and is readable under
        // the resource path.
        if (bean.maskBg != null && bean.maskBg.length() > 0) {
            File file = new File(VideoEditOptions.getResAbsolutePath(getResourcePath(), bean.maskBg));
            return file.exists() && file.canRead();
        }
        return false;
    }
    private boolean hasMask() {
        InputBean bean = getBean();
        if (bean.mask != null && bean.mask.length() > 0) {
            File file = new File(VideoEditOptions.getResAbsolutePath(getResourcePath(), bean.mask));
            return file.exists() && file.canRead();
        }
        return false;
    }

    private void startCrop(InputBean bean, Uri inputUri) {
        if (imageFile == null) {
            //现在的imageFile==null初始化完成
            imageFile = new File(VideoEditOptions.getResAbsolutePath(getResourcePath(), "/temp_img_abc_ttt_" + getPickRequestCode() +"_"+ getCropRequestCode() + bean.pathExtension()));
        }
        // Crop mode priority: a usable mask background wins over a plain mask, and the plain
        // cropper runs when neither file is usable.
        if(hasMaskBg()){
            Rect rect = new Rect(0, 0, bean.width, bean.height);
            String maskPath = VideoEditOptions.getResAbsolutePath(getResourcePath(), bean.mask);
            String maskBgPath = VideoEditOptions.getResAbsolutePath(getResourcePath(), bean.maskBg);
            Uri maskImageUri = null;
            Uri sourceImageUri = null;
            if (maskBgPath != null) {
                sourceImageUri = Uri.fromFile(new File(maskBgPath));
            }
            if (maskPath != null) {
                maskImageUri = Uri.fromFile(new File(maskPath));
            }
            originalPath = inputUri.getPath();
            // The target rect and the output size are both the bean's width and height, so the
            // crop fills the template slot exactly.
            VEMaskBgImageCropperActivity.launchForResult(getFragment(),inputUri, maskImageUri,sourceImageUri, rect,imageFile.getAbsolutePath(), getBean().width, getBean().height, getCropRequestCode());
        }else if(hasMask()){
            Rect rect = new Rect(0, 0, bean.width, bean.height);
            File maskFile = new File(VideoEditOptions.getResAbsolutePath(getResourcePath(), bean.mask));
            originalPath = inputUri.getPath();
            VEMaskImageCropperActivity.startCrop(getFragment(), inputUri, Uri.fromFile(maskFile), rect, imageFile.getAbsolutePath(), getCropRequestCode(),bean.venusSegmentType);
        }else{
            VEImageCropperActivity.CropOption option = new VEImageCropperActivity.CropOption();
            // Aspect and output both equal the bean size. For example, 720 by 1280 gives a 9:16
            // crop written at exactly 720 by 1280 pixels.
            option.aspectX = bean.width;
            option.aspectY = bean.height;
            option.outputX = bean.width;
            option.outputY = bean.height;

            // Format code 2 is used for a .jpg extension and 1 for any other extension.
            if (".jpg".equals(bean.pathExtension())) {
                option.outputFormat = 2;
            } else {
                option.outputFormat = 1;
            }
            originalPath = inputUri.getPath();
            VEImageCropperActivity.startFromFragment(getFragment(),inputUri, Uri.fromFile(imageFile), option, getCropRequestCode(), bean != null ? bean.venusSegmentType : "");
        }

    }



    /**
     * Puts this field's form position into the picker extras. The picked image comes back through
     * onActivityResult under the pick request code.
     */
    public void openImagePicker() {
        Bundle extra = new Bundle();
        extra.putInt("position_in_form_list", getPosition());
        getImagePicker().setExtras(extra);
        getImagePicker().startImagePickerForResult(getFragment(), -1, getPickRequestCode(), false);
    }
}
