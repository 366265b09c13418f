/*
 * Holds the settings for the resource selector screen: selection count limits, preselected items,
 * the image loader class, filters, grid columns, crop parameters, and flags such as image-only
 * picking and face detection. A caller gets a Builder, chains its setters, and calls open().
 * open() copies the builder's fields into a new ResourceConfig and starts ResourceSelectorActivity
 * with that config and the request code. The config is Serializable so it can be passed to that
 * screen. Filter arrays are copied into new lists, while the selected list and crop options are
 * kept by reference. After construction only the segment type and the target duration can still be
 * changed.
 */
package com.template.edit.resourceselector.resource;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.template.edit.resourceselector.ResourceSelectorActivity;
import com.template.edit.resourceselector.filter.DisplayFilter;
import com.template.edit.resourceselector.filter.SelectableFilter;
import com.template.edit.resourceselector.loader.LocalResource;
import com.template.edit.videoeditor.media.IMediaPicker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Resource Config.
 *
 */
public class ResourceConfig implements Serializable {

    public static int FROM_MAGIC_DANCE = 100;

    /************************ Resource Config Parameter ***********************/
    /**
     * Default number.
     */
    public static final int MAX_NUMBER = 9;

    /**
     * default number.
     */
    public static final int MIN_NUMBER = 1;

    /**
     * Default is single select.
     */
    public static final boolean IS_MULTI_SELECT = false;

    /**
     * The Builder has no setter for spanCount, so every config built through it gets this column
     * count.
     */
    public static final int DEFAULT_SPAN_COUNT = 4;

    /********************end*************************/
    private int type;
    /**
     * The Builder defaults this to MAX_NUMBER (9) and passes the value through without checking it
     * against minNumber.
     */
    private int maxNumber;
    private int minNumber;
    private boolean isMultiSelect;
    /**
     * 最多选中几张后，禁止再选
     */
    private boolean fixedNumber = false;
    /**
     * Shared by reference with the list given to setSelectedList; it may be null until
     * getSelectedList replaces it with an empty list.
     */
    private ArrayList<LocalResource> selectedList;
    /**
     * A Class rather than an instance; it is null unless setImageLoader was called.
     */
    private Class<? extends ImageLoader> imageLoader;
    /**
     * Null when setSelectableFilters was never called; otherwise a new list copied from the
     * builder's varargs array.
     */
    private ArrayList<SelectableFilter> selectableFilters;
    /**
     * 裁剪时的配置项
     */
    private ArrayList<IMediaPicker.CropOption> mCropOptions;
    /**
     * The Builder has no setter for its array, so this is null for every config built through it.
     */
    private ArrayList<DisplayFilter> displayFilters;
    private int spanCount;

    /**
     * This field and the crop aspect, output and format fields below have no Builder setters, so
     * they keep the Builder defaults: false, -1 for the four sizes, and 1 for the format.
     */
    private boolean isAutoAspect;
    private int cropAspectX;
    private int cropAspectY;
    private int cropOutputX;
    private int cropOutputY;
    private int cropOutputFormat;

    private boolean pickImage; //是否只能选择图片

    /**
     * The Builder fills it through setTargetDuration2, defaulting to 0; it can also be changed
     * later through setTargetDuration.
     */
    private int targetDuration;  //视频选择裁剪时长
    /**
     * There is no Builder setter for it, so it is always false in configs built here.
     */
    private boolean needFace; //是否需要人像检测
    private String venusSegmentType = "";
    private int from = 0;

    /**
     * Called only from Builder.open, so each open() produces a fresh snapshot of the builder.
     * Arrays.asList wraps each filter array and new ArrayList copies it, so later writes to the
     * caller's array do not reach the config.
     */
    private ResourceConfig(Builder builder) {
        type = builder.type;
        maxNumber = builder.maxNumber;
        minNumber = builder.minNumber;
        isMultiSelect = builder.isMultiSelect;
        fixedNumber = builder.fixedNumber;
        selectedList = builder.selectedList;
        imageLoader = builder.imageLoader;
        // A call to setSelectableFilters with no arguments passes an empty array, which gives an
        // empty list here, not null.
        selectableFilters = builder.selectableFilterArray == null ? null : new ArrayList<SelectableFilter>(Arrays.asList(builder.selectableFilterArray));
        mCropOptions = builder.mCropOptions;
        displayFilters = builder.displayFilterArray == null ? null : new ArrayList<DisplayFilter>(Arrays.asList(builder.displayFilterArray));
        spanCount = builder.spanCount;

        isAutoAspect = builder.isAutoAspect;
        cropAspectX = builder.cropAspectX;
        cropAspectY = builder.cropAspectY;
        cropOutputX = builder.cropOutputX;
        cropOutputY = builder.cropOutputY;
        cropOutputFormat = builder.cropOutputFormat;

        pickImage = builder.pickImage;
        targetDuration = builder.targetDuration;
        needFace = builder.needFace;
        venusSegmentType = builder.venusSegmentType;
        from = builder.from;
    }

    /**
     * 获取算法识别参数
     */
    public String getVenusSegmentType() {
        return venusSegmentType;
    }

    /**
     * One of only two mutators on an otherwise fixed config; the other is setTargetDuration.
     */
    public void setVenusSegmentType(String venusSegmentType) {
        this.venusSegmentType = venusSegmentType;
    }

    /**
     * 获取资源类型
     */
    public int getType() {
        // Stays 0 unless setType was called on the Builder.
        return type;
    }

    public int getTargetDuration() {
        return targetDuration;
    }

    public void setTargetDuration(int targetDuration) {
        this.targetDuration = targetDuration;
    }

    /**
     * 最小选择的数目
     */
    public int getMinNumber() {
        return minNumber;
    }

    /**
     * 可选中资源的最大数目
     */
    public int getMaxNumber() {
        return maxNumber;
    }

    /**
     * Defaults to false from the Builder.
     */
    public boolean getFixedNumber() {
        return fixedNumber;
    }

    /**
     * 是否支持多选
     */
    public boolean isMultiSelect() {
        return isMultiSelect;
    }

    /**
     * 已选中的资源
     */
    public ArrayList<LocalResource> getSelectedList() {
        // Creates the list lazily and stores it, so this getter never returns null and later calls
        // return the same list that callers may have added to.
        if (selectedList == null) {
            selectedList = new ArrayList<>();
        }
        return selectedList;
    }

    /**
     * 加载图片的方法
     */
    public Class<? extends ImageLoader> getImageLoader() {
        // May be null when the Builder never received a loader class.
        return imageLoader;
    }

    /**
     * 选择器的过滤器
     */
    public ArrayList<SelectableFilter> getSelectableFilters() {
        // Returns null rather than an empty list when no filters were set, so callers must check
        // for null.
        return selectableFilters;
    }

    /**
     * 网格布局的过滤器
     */
    public ArrayList<DisplayFilter> getDisplayFilters() {
        return displayFilters;
    }

    /**
     * 网格布局的列数
     */
    public int getSpanCount() {
        return spanCount;
    }

    public boolean isAutoAspect() {
        return isAutoAspect;
    }

    public int getCropAspectX() {
        return cropAspectX;
    }

    public int getCropAspectY() {
        return cropAspectY;
    }

    public int getCropOutputX() {
        return cropOutputX;
    }

    public int getCropOutputY() {
        return cropOutputY;
    }

    public int getCropOutputFormat() {
        return cropOutputFormat;
    }

    /**
     * Returns the same list object that was passed to setCropOptions, or null.
     */
    public ArrayList<IMediaPicker.CropOption> getCropOptions() {
        return mCropOptions;
    }


    public boolean getNeedFace() {
        return needFace;
    }

    public int getFrom() {
        return from;
    }

    public boolean getPickImage() {
        return pickImage;
    }

    /**
     * Builder for ResourceConfig
     *
     */
    public static class Builder {

        /**
         * No method in this Builder assigns activity, so open() reaches ResourceSelectorActivity
         * through the fragment branch.
         */
        private Activity activity;
        /**
         * Set by the package-private constructor, which ResourcePicker.createBuilder calls.
         */
        private Fragment fragment;

        /**
         * ALBUM common Request Code
         */
        private int requestCode = 3889;

        /**
         * ALBUM 类型(picker only use video or image content)
         */
        private int type;
        private int maxNumber = MAX_NUMBER;
        private int minNumber = MIN_NUMBER;
        private boolean fixedNumber = false;
        private boolean isMultiSelect = IS_MULTI_SELECT;
        private ArrayList<LocalResource> selectedList;
        private Class<? extends ImageLoader> imageLoader;
        /**
         * Kept as the raw varargs array; the ResourceConfig constructor turns it into a list.
         */
        private SelectableFilter[] selectableFilterArray;

        private ArrayList<IMediaPicker.CropOption> mCropOptions;
        private DisplayFilter[] displayFilterArray;
        private int spanCount = DEFAULT_SPAN_COUNT;

        private boolean isAutoAspect = false;
        private int cropAspectX = -1;
        private int cropAspectY = -1;
        private int cropOutputX = -1;
        private int cropOutputY = -1;
        /**
         * 1 equals ResourceImageCropActivity.CropOption.OUTPUT_FORMAT_PNG.
         */
        private int cropOutputFormat = 1;
        private boolean pickImage = true;  //是否是选择图片
        private int targetDuration;
        private boolean needFace = false;
        private String venusSegmentType = "";
        private int from = 0;

        /**
         * Package-private, so outside this package a Builder is obtained through
         * ResourcePicker.createBuilder.
         */
        Builder(Fragment fragment) {
            this.fragment = fragment;
        }

        /**
         * Checks activity first, then fragment. If both are null, the config is built and then
         * dropped without starting anything. Later changes to the builder do not affect a config
         * that was already opened, except through the shared selected and crop-option lists.
         */
        public void open() {
            ResourceConfig resourceConfig = new ResourceConfig(this);
            if (activity != null) {
                ResourceSelectorActivity.start(activity, resourceConfig, requestCode);
            } else if (fragment != null) {
                ResourceSelectorActivity.startFromFragment(fragment, resourceConfig, requestCode);
            }
        }

        /**
         * Like every other setter here, it stores the value and returns this so calls can be
         * chained before open().
         */
        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        /**
         * Set the image loading class.
         *
         * @param imageLoader image loading class.
         */
        public Builder setImageLoader(Class<? extends ImageLoader> imageLoader) {
            this.imageLoader = imageLoader;
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        /**
         * Set the number of maximum selection.
         *
         * @param maxNumber max number.
         */
        public Builder setMaxNumber(int maxNumber) {
            // Accepts any int, including values below minNumber.
            this.maxNumber = maxNumber;
            return this;
        }

        public Builder setMinNumber(int minNumber) {
            this.minNumber = minNumber;
            return this;
        }

        public Builder setFixedNumber(boolean fixedNumber) {
            this.fixedNumber = fixedNumber;
            return this;
        }

        /**
         * Whether to support multiple choice, the default is single-select.
         *
         * @param multiSelect is multi select.
         */
        public Builder setMultiSelect(boolean multiSelect) {
            isMultiSelect = multiSelect;
            return this;
        }

        /**
         * Set to the resource selected by the user.
         *
         * @param selectedList user selected list.
         */
        public Builder setSelectedList(ArrayList<LocalResource> selectedList) {
            // Stored by reference, so the config and the caller share one list.
            this.selectedList = selectedList;
            return this;
        }

        /**
         * Set the filter that the user can select the resource.
         *
         * @param filterArray filter array .
         */
        public Builder setSelectableFilters(SelectableFilter... filterArray) {
            // With no arguments, Java passes an empty array, which gives an empty filter list
            // rather than null.
            this.selectableFilterArray = filterArray;
            return this;
        }

        /**
         * 设置裁剪配置项
         */
        public Builder setCropOptions(ArrayList<IMediaPicker.CropOption> cropOptions) {
            // Kept by reference and passed unchanged into the config.
            this.mCropOptions = cropOptions;
            return this;
        }

        public Builder setPickImage(boolean pickImage) {
            this.pickImage = pickImage;
            return this;
        }

        public Builder setTargetDuration2(int targetDuration) {
            this.targetDuration = targetDuration;
            return this;
        }

        /**
         * 设置各业务方
         */
        public Builder setFrom(int from) {
            this.from = from;
            return this;
        }

        /**
         * 设置算法识别参数
         */
        public Builder setVenusSegmentType2(String venusSegmentType) {
            this.venusSegmentType = venusSegmentType;
            return this;
        }

        private boolean showCamera;
        private boolean showCameraStyle;

        /** Whether the caller asks for a camera entry; the selector screen does not read it. */
        public Builder setShowCamera(boolean showCamera) {
            this.showCamera = showCamera;
            return this;
        }

        /**
         * Like showCamera and showPreview, this value is not copied into ResourceConfig by its
         * constructor.
         */
        public Builder setShowCameraStyle(boolean showCameraStyle) {
            this.showCameraStyle = showCameraStyle;
            return this;
        }

        private boolean showPreview = true;

        /** Whether a picked item may be previewed first; the selector screen does not read it. */
        public Builder setShowPreview(boolean showPreview) {
            this.showPreview = showPreview;
            return this;
        }
    }
}
