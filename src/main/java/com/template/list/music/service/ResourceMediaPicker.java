/*
 * Implements the editor's media-picker interface on top of ResourcePicker, VideoCropperAPI and the
 * music-store service. Each start method configures and opens a picker screen under a request
 * code, and the matching parse method reads the returned Intent back into a UriResource, a list, a
 * path or a MusicBean. The image overloads fill in defaults and all end in
 * launchImagePickerInternal, which turns a file-type bitmask into an extension filter. A Bundle
 * passed to setExtras is shared state, read later for the form-list position and a segment-type
 * string, so it must be set before the picker opens or a result is parsed for those values to be
 * used. Successful image and music parses also report a HiidoSDK event built from the material
 * item currently held by MaterialEditActivity's presenter.
 */
package com.template.list.music.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Pair;

import com.template.edit.resourceselector.filter.DurationSelectableFilter;
import com.template.edit.resourceselector.filter.DurationsSelectableFilter;
import com.template.edit.resourceselector.filter.FileTypeSelectableFilter;
import com.template.edit.resourceselector.filter.MediaPickerSelectableFilter;
import com.template.edit.resourceselector.loader.LocalResource;
import com.template.edit.resourceselector.resource.ResourceConfig;
import com.template.edit.resourceselector.resource.ResourcePicker;
import com.template.edit.videoeditor.media.IMediaPicker;
import com.template.edit.videoeditor.media.MusicBean;
import com.template.edit.videoeditor.media.UriResource;
import com.template.edit.videoeditor.media.VideoEditException;
import com.template.edit.videoeditor.media.VideoEditListener;
import com.template.list.R;
import com.template.list.edit.MaterialEditActivity;
import com.template.list.edit.MaterialEditBaseActivity;
import com.template.list.edit.model.MaterialItemHolder;
import com.template.list.music.repo.MusicStoreInfoData;
import com.template.util.RuntimeContext;
import com.template.util.retrofithttpclient.net.FileCallbackObserver;
import com.template.util.toast.NorToast;
import com.template.util.videocropper.VideoCropperAPI;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.defs.obj.Property;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mt.service.musicstore.IMusicStoreService;

import tv.athena.annotation.ServiceRegister;

@ServiceRegister
public class ResourceMediaPicker implements IMediaPicker {
    /**
     * Extras from setExtras; null until that call, and read by getFormListPosition and
     * launchImagePickerInternal.
     */
    private Bundle bundle;

    @Override
    public void setExtras(Bundle bundle){
        this.bundle=bundle;
    }

    /**
     * Returns -1 when no extras are set or the key is absent; the parse methods treat any negative
     * value as unknown and report an empty key6.
     */
    int getFormListPosition(){
        if(bundle ==null){
            return -1;
        }
        return bundle.getInt("position_in_form_list",-1);
    }

    /**
     * 启动图片选择
     *
     * @param srcFragment     当前所在Fragment
     * @param fileTypes       文件类型：jpg(1)|png(2)|gif(4)|webp(8)|bmp(0x10)
     * @param requestCode     请求参数，用来区分多个请求
     * @param showCamera      是否显示类似相机展示
     * @param showCameraStyle 是否显示类似相机展示
     * @param cropOptions     剪切参数
     * @param minNumber       最小能选择的图片数量
     * @param maxNumber       最大能选择的图片数量
     * @param selectList      默认选择的图片
     */
    @Override
    public void startImagePickerForResult(Fragment srcFragment, int fileTypes, int requestCode, boolean showCamera, boolean showCameraStyle, int minNumber, int maxNumber,
                                          ArrayList<String> selectList, ArrayList<CropOption> cropOptions) {
        // Passes everything through; launchImagePicker then adds 0 as the from value.
        launchImagePicker(srcFragment, fileTypes, requestCode, showCamera, showCameraStyle, minNumber, maxNumber, selectList, cropOptions);
    }

    /**
     * 启动图片选择
     *
     * @param srcFragment 当前所在Fragment
     * @param fileTypes   文件类型：jpg(1)|png(2)|gif(4)|webp(8)|bmp(0x10)
     * @param requestCode 请求参数，用来区分多个请求
     * @param showCamera  是否显示类似相机展示
     * @param minNumber   最小可以选择的图片
     * @param maxNumber   最大可以选择的图片
     */
    @Override
    public void startImagePickerForResult(Fragment srcFragment, int fileTypes, int requestCode, boolean showCamera, int minNumber, int maxNumber) {
        // Defaults: no camera style, no preselected paths and no crop options.
        launchImagePicker(srcFragment, fileTypes, requestCode, showCamera, false, minNumber, maxNumber, new ArrayList<String>(), null);
    }


    /**
     * 启动图片选择
     *
     * @param srcFragment 当前所在Fragment
     * @param fileTypes   文件类型：jpg(1)|png(2)|gif(4)|webp(8)|bmp(0x10)
     * @param requestCode 请求参数，用来区分多个请求
     * @param showCamera  是否显示类似相机展示
     */
    @Override
    public void startImagePickerForResult(Fragment srcFragment, int fileTypes, int requestCode, boolean showCamera) {
        // Same defaults as the overload above, with a range of 1 to 9 images.
        launchImagePicker(srcFragment, fileTypes, requestCode, showCamera, false, 1, 9, new ArrayList<String>(), null);
    }

    /**
     * 启动图片选择
     *
     * @param srcFragment 当前所在Fragment
     * @param fileTypes   文件类型：jpg(1)|png(2)|gif(4)|webp(8)|bmp(0x10)
     * @param requestCode 请求参数，用来区分多个请求
     * @param showCamera  是否显示类似相机展示
     */
    @Override
    public void startImagePickerForResult(Fragment srcFragment, int fileTypes, int requestCode, boolean showCamera, int from) {
        // The only image overload that passes the caller's from value through instead of 0.
        launchImagePickerInternal(srcFragment, fileTypes, requestCode, showCamera, false, 1, 9, new ArrayList<String>(), null, from);
    }


    /**
     * 启动在线图片选择
     *
     * @param srcActivity 当前所在Activity
     * @param requestCode 请求参数，用来区分多个请求
     */
    @Override
    public void startOnLineImagePickerForResult(
            Activity srcActivity, int requestCode) {
        launchOnlineImagePicker(srcActivity, requestCode);
    }


    /**
     * 启动图片选择
     *
     * @param parent      当前所在Fragment
     * @param fileTypes   文件类型：jpg(1)|png(2)|gif(4)|webp(8)|bmp(0x10)
     * @param requestCode 请求参数，用来区分多个请求
     * @param showCamera  是否显示类似相机展示
     * @param minNumber   最小能选择的图片数量
     * @param maxNumber   最大能选择的图片数量
     * @param selectList  默认选择的图片
     */
    private void launchImagePicker(Fragment parent, int fileTypes, int requestCode, boolean showCamera, boolean showCameraStyle, int minNumber, int maxNumber,
                                   ArrayList<String> selectList, ArrayList<CropOption> cropOptions) {
        // Fixes from at 0 for every call that enters through this helper.
        launchImagePickerInternal(parent, fileTypes, requestCode, showCamera, showCameraStyle, minNumber, maxNumber, selectList, cropOptions, 0);
    }

    /**
     * 启动图片选择
     *
     * @param parent      当前所在Fragment
     * @param fileTypes   文件类型：jpg(1)|png(2)|gif(4)|webp(8)|bmp(0x10)
     * @param requestCode 请求参数，用来区分多个请求
     * @param showCamera  是否显示类似相机展示
     * @param minNumber   最小能选择的图片数量
     * @param maxNumber   最大能选择的图片数量
     * @param selectList  默认选择的图片
     */
    private void launchImagePickerInternal(Fragment parent, int fileTypes, int requestCode, boolean showCamera, boolean showCameraStyle, int minNumber, int maxNumber,
                                           ArrayList<String> selectList, ArrayList<CropOption> cropOptions, int from) {

        // Preselected paths become LocalResource objects with only the path set. selectList must
        // not be null, because the for-each below would throw on it.
        ArrayList<LocalResource> selectResourceList = new ArrayList<>();

        for (String path : selectList) {
            LocalResource resource = new LocalResource();
            resource.path = path;
            selectResourceList.add(resource);
        }

        List<String> types = new ArrayList<>();
        ResourceConfig.Builder builder = null;


        // fileTypes & ~0 equals fileTypes, so this branch runs exactly when fileTypes is 0, and it
        // uses FileTypeSelectableFilter(2) with no extension list.
        if ((fileTypes & ~0) == 0) {
            builder = ResourcePicker.createBuilder(parent).setSelectedList(selectResourceList).setType(1).
                    setImageLoader(MaterialEditBaseActivity.ImageSelectorLoader.class)
                    .setShowCamera(showCamera).setShowCameraStyle(showCameraStyle).setMaxNumber(maxNumber).setMinNumber(minNumber).setSelectableFilters(new FileTypeSelectableFilter(2))
                    .setCropOptions(cropOptions);
        } else {
            // Each bit adds extensions in the order checked: fileTypes 3 (1|2) gives jpg, jpeg,
            // png, and 0x18 gives webp, bmp. Bit 8 is tested before bit 4, so webp comes before
            // gif.
            if ((fileTypes & 1) != 0) {
                types.add("jpg");
                types.add("jpeg");
            }

            if ((fileTypes & 2) != 0) {
                types.add("png");
            }

            if ((fileTypes & 8) != 0) {
                types.add("webp");
            }

            if ((fileTypes & 4) != 0) {
                types.add("gif");
            }

            if ((fileTypes & 0x10) != 0) {
                types.add("bmp");
            }

            // If only bits above 0x10 are set, for example 0x20, no extension is added, and the
            // else branch builds the same picker as the fileTypes 0 case.
            if (types.size() > 0) {
                builder = ResourcePicker.createBuilder(parent).setSelectedList(selectResourceList).setType(1).
                        setImageLoader(MaterialEditBaseActivity.ImageSelectorLoader.class)
                        .setShowCamera(showCamera).setShowCameraStyle(showCameraStyle).setMaxNumber(maxNumber).setMinNumber(minNumber).setSelectableFilters(new FileTypeSelectableFilter(1, types.toArray(new String[types.size()])))
                        .setCropOptions(cropOptions);
            } else {
                builder = ResourcePicker.createBuilder(parent).setSelectedList(selectResourceList).setType(1).
                        setImageLoader(MaterialEditBaseActivity.ImageSelectorLoader.class)
                        .setShowCamera(showCamera).setShowCameraStyle(showCameraStyle).setMaxNumber(maxNumber).setMinNumber(minNumber).setSelectableFilters(new FileTypeSelectableFilter(2))
                        .setCropOptions(cropOptions);
            }
        }

        // A null bundle sends "" as the segment type instead of reading a key.
        Bundle bundle = this.bundle;
        // open() launches the picker under requestCode; the selection comes back through
        // parseImageResult or parseImageResults.
        builder.setVenusSegmentType2(bundle == null ? "" : bundle.getString("VenusSegmentType")).setRequestCode(requestCode).setFrom(from).open();
    }

    /**
     * 解析图片的数据
     */
    @Override
    public UriResource parseImageResult(int requestCode, int resultCode, Intent data) {
        // key7 stays "2" when the primary parser finds a file and becomes "1" when the result has
        // to come from the fallback parser.
        String isRecommendPic = "2";
        UriResource uriResource = parseSingleImageResult(requestCode, resultCode, data);
        if (uriResource == null) {
            uriResource = parseFallbackImageResult(requestCode, resultCode, data);
            isRecommendPic = "1";
        }
        // getPresenter is static, so the report describes whichever material item is current;
        // nothing is sent without a parsed image and a presenter holding an item.
        MaterialItemHolder materialItem = MaterialEditActivity.getPresenter();
        if (uriResource != null && materialItem != null && materialItem.getItem() != null) {
            final int imageIndex = getFormListPosition();
            Property property = new Property();
            property.putString("key1", materialItem.getItem().biId);
            property.putString("key2", String.valueOf(materialItem.getPosition()));
            property.putString("key3", materialItem.getItem().dispatchId);
            property.putString("key4", materialItem.getItem().strategy);
            property.putString("key5", String.valueOf(materialItem.getItem().score));

            String imageIndexValue = "";
            // The form position is reported 1-based: position 0 becomes "1", and -1 (no extras)
            // becomes "".
            if (imageIndex >= 0) {
                imageIndexValue = String.valueOf(imageIndex + 1);
            }
            property.putString("key6", imageIndexValue);
            property.putString("key7", isRecommendPic);
            // Sends keys key1 to key7 as one times event.
            HiidoSDK.instance().reportTimesEvent(0, "13601", "0006", property);
        }
        return uriResource;
    }

    /**
     * 解析图片的数据
     */
    @Override
    public List<UriResource> parseImageResults(int requestCode, int resultCode, Intent data) {
        // collectValidImages never returns null, so this report fires even for an empty selection,
        // as long as the presenter holds an item; key7 is fixed at "2".
        List<UriResource> uriResources = collectValidImages(requestCode, resultCode, data);
        MaterialItemHolder materialItem = MaterialEditActivity.getPresenter();
        if (uriResources != null && materialItem != null && materialItem.getItem() != null) {
            final int imageIndex = getFormListPosition();
            Property property = new Property();
            property.putString("key1", materialItem.getItem().biId);
            property.putString("key2", String.valueOf(materialItem.getPosition()));
            property.putString("key3", materialItem.getItem().dispatchId);
            property.putString("key4", materialItem.getItem().strategy);
            property.putString("key5", String.valueOf(materialItem.getItem().score));

            String imageIndexValue = "";
            if (imageIndex >= 0) {
                imageIndexValue = String.valueOf(imageIndex + 1);
            }
            property.putString("key6", imageIndexValue);
            property.putString("key7", "2");
            HiidoSDK.instance().reportTimesEvent(0, "13601", "0006", property);
        }

        return uriResources;
    }

    private UriResource parseSingleImageResult(int requestCode, int resultCode, Intent data) {
        // requestCode is not checked; only resultCode and the Intent are given to ResourcePicker,
        // and only the first selected item is used.
        List<LocalResource> result = ResourcePicker.getSelectedResults(resultCode, data);

        UriResource uriResource = null;
        if (result != null && result.size() > 0) {
            File file = new File(result.get(0).path);
            // A missing or unreadable first file produces a toast and a null result, even when
            // later items would have been readable.
            if (file.exists() && file.canRead()) {
                // Keeps the path exactly as returned, whereas parseVideoResult stores an absolute
                // path.
                uriResource = new UriResource(result.get(0).path, 10000L);
            } else {
                NorToast.text(RuntimeContext.getApplicationContext().getString(R.string.str_app_image_no_find) + result.get(0));
            }
        }

        return uriResource;
    }

    private UriResource parseFallbackImageResult(int requestCode, int resultCode, Intent data) {
        return null;
    }

    /**
     * Keeps only files that exist and are readable, silently dropping the rest; returns an empty
     * list, never null, when nothing is selected or the result is null.
     */
    private List<UriResource> collectValidImages(int requestCode, int resultCode, Intent data) {
        List<LocalResource> result = ResourcePicker.getSelectedResults(resultCode, data);

        List<UriResource> validResource = new ArrayList<>();

        if (result != null) {
            for (LocalResource resource : result) {
                File file = new File(resource.path);
                if (file.exists() && file.canRead()) {
                    validResource.add(new UriResource(resource.path, 10000L));
                }
            }
        }
        return validResource;
    }

    private void launchOnlineImagePicker(Activity activity, int requestCode) {
        if (activity == null) {
            return;
        }
    }


    @Override
    public void startVideoPickerForResult(Fragment srcFragment, int minDuration, String[] videoTypes, int requestCode) {

        // Type 2 picker with the camera off, filtered by the given extensions and by minDuration.
        // Neither minNumber nor maxNumber is set, so ResourcePicker's own defaults apply.
        ResourcePicker.createBuilder(srcFragment).
                setType(2)
                .setImageLoader(MaterialEditBaseActivity.ImageSelectorLoader.class)
                .setShowCamera(false)
                .setSelectableFilters(new FileTypeSelectableFilter(1, videoTypes), new DurationSelectableFilter(2, minDuration))
                .setRequestCode(requestCode)
                .open();

    }

    @Override
    public UriResource parseVideoResult(int requestCode, int resultCode, Intent data) {
        List<LocalResource> result = ResourcePicker.getSelectedResults(resultCode, data);

        UriResource uriResource = null;
        if (result != null && result.size() > 0) {
            // Same first-item rule as parseSingleImageResult, but this stores the absolute path
            // and shows the video-specific toast.
            File file = new File(result.get(0).path);
            if (file.exists() && file.canRead()) {
                uriResource = new UriResource(file.getAbsolutePath(), 10000L);
            } else {

                NorToast.text(RuntimeContext.getApplicationContext().getString(R.string.str_app_video_no_find) + result.get(0));
            }
        }

        return uriResource;
    }

    @Override
    public List<UriResource> parseVideoResults(int requestCode, int resultCode, Intent data) {
        // Video multi-selection reuses the image collector, so the same existence and readability
        // filter and the same 10000L value apply.
        return collectValidImages(requestCode, resultCode, data);
    }

    @Override
    public void startVideoCropperForResult(Fragment fragment, String inputVideoPath, String outputVideoPath,
                                           long outputVideoDuration, int outputBitrate, int outputResolution, int outputCrop, int outputRotation, int requestCode) {
        // Delegates with a start time of 0 and showMode true.
        startVideoCropperForResult(fragment, inputVideoPath, outputVideoPath, 0L, outputVideoDuration,
                outputBitrate, outputResolution, outputCrop, outputRotation, true, requestCode);
    }

    @Override
    public void startVideoCropperForResult(Fragment srcFragment, String inputVideoPath, String outputVideoPath, long outputStartTime,
                                           long outputVideoDuration, int outputBitrate, int outputResolution, int outputCrop, int outputRotation, boolean showMode, int requestCode) {
        VideoCropperAPI.with(srcFragment)
                .setCropType(outputCrop)
                .setInputVideoPath(inputVideoPath)
                .setOutputVideoPath(outputVideoPath)
                .setOutputStartTimeMs(outputStartTime)
                .setOutputVideoDuration(outputVideoDuration)
                .setOutputVideoSize(outputBitrate, outputResolution)
                .setOutputBitrate(outputRotation)
                .setRequestCode(requestCode)
                .setFixProgress(showMode)
                .open();

    }

    @Override
    public int parseVideoCropResult(int requestCode, int resultCode, Intent data) {
        // The int result comes straight from VideoCropperAPI, which receives the requestCode as
        // well.
        return VideoCropperAPI.parseVideoCropperResult(requestCode, resultCode, data);
    }

    @Override
    public void startMusicPickerForResult(Fragment merge_media_picker_fragment, int videoDuration, String[] type, int requestCode) {
        // Looks up the registered IMusicStoreService through Axis. videoDuration is
        // integer-divided by 1000, so 15500 becomes 15 and 999 becomes 0.
        tv.athena.core.axis.Axis.Companion.getService(IMusicStoreService.class).launchMusicStoreActivityByFragment(merge_media_picker_fragment, requestCode,
                videoDuration / 1000, "music_from_template");
    }

    @Override
    public void startMusicPickerForResult(Activity activity, int videoDuration, String[] type, int requestCode) {
        // Passes -1 as the default navigation id, which toMusicStoreActivityDefault leaves out
        // because it only adds ids of 0 or more.
        tv.athena.core.axis.Axis.Companion.getService(IMusicStoreService.class).toMusicStoreActivityDefault(activity, requestCode,
                videoDuration / 1000, "music_from_template", -1);
    }

    @Override
    public MusicBean parseMusicResult(int requestCode, int resultCode, Intent data) {

        // The select event is reported on RESULT_OK before the Intent is checked, so it is still
        // sent when data is null or lacks music_info.
        if (resultCode == Activity.RESULT_OK) {
            reportMusicSelectEvent();

            if (data != null) {
                // Without a music_info parcelable there is nothing to convert, so the result is
                // null.
                MusicStoreInfoData musicInfo = data.getParcelableExtra("music_info");
                if (musicInfo == null) {
                    return null;
                }
                // The clip start from the extra replaces the parcel's mStartClipTime only when
                // that extra is present.
                if (data.hasExtra("music_start_time")) {
                    musicInfo.mStartClipTime = data.getIntExtra("music_start_time", 0);
                }
                // Subtitle examples: singer "A", name "B" gives "A - B"; a null singer gives " -
                // B"; a null name gives "A"; both null give "".
                String musicSubTitle = "";
                if (musicInfo.singer != null) musicSubTitle = musicSubTitle + musicInfo.singer;
                if (musicInfo.name != null) musicSubTitle = musicSubTitle + " - " + musicInfo.name;
                return new MusicBean(musicSubTitle, musicInfo.musicPath, musicInfo.imgUrl, musicInfo.lyricUrl, musicInfo.musiClipPath, musicInfo.mStartClipTime);
            }

        }

        return null;
    }

    @Override
    public int parseMusicCropResult(int requestCode, int resultCode, Intent data) {
        return 0;
    }

    @Override
    public void startMusicCropperForResult(Fragment fragment, String path, String musicUuid, int duration, String poiId,
                                           String dcfCode, int requestCode) {

    }

    /**
     * Reports the same key1 to key5 as the image events, without key6 or key7, under different
     * event ids; nothing is sent without a presenter item.
     */
    private void reportMusicSelectEvent() {

        MaterialItemHolder materialItem = MaterialEditActivity.getPresenter();
        if (materialItem != null && materialItem.getItem() != null) {

            Property property = new Property();
            property.putString("key1", materialItem.getItem().biId);
            property.putString("key2", String.valueOf(materialItem.getPosition()));
            property.putString("key3", materialItem.getItem().dispatchId);
            property.putString("key4", materialItem.getItem().strategy);
            property.putString("key5", String.valueOf(materialItem.getItem().score));
            HiidoSDK.instance().reportTimesEvent(0, "13701", "0007", property);
        }
    }


    @Override
    public void getTTS(String reciteText, String speaker, int audioFormat, int speedLevel, int volumeLevel,
                       String audioPath, VideoEditListener listener) {
    }


    @Override
    public void startMediaPickerForResult(Fragment srcFragment, int resourceType, String[] videoTypes, int minDuration, int requestCode, boolean showCamera) {

        // Defaults to selecting 1 to 9 items.
        startMediaPickerForResult(srcFragment, resourceType, videoTypes, minDuration, requestCode, showCamera, 1, 9);
    }

    @Override
    public void startMediaPickerForResult(Fragment srcFragment, int resourceType, String[] videoTypes, int minDuration, int requestCode, boolean showCamera, int minNumber, int maxNumber) {
        // Fills the full overload with fileType 0, no camera style, no preselection, no crop
        // options and null duration limits.
        startMediaPickerForResult(srcFragment, resourceType, 0, videoTypes, minDuration, requestCode, showCamera,
                false, minNumber, maxNumber, new ArrayList<String>(), null, null);
    }

    @Override
    public void startMediaPickerForResult(Fragment srcFragment, int resourceType, int fileType, String[] videoTypes, int minDuration, int requestCode,
                                          boolean showCamera, boolean showCameraStyle, int minNumber, int maxNumber, ArrayList<String> selectList,
                                          ArrayList<IMediaPicker.CropOption> cropOptions, float[] durationLimits) {

        ArrayList<LocalResource> selectResourceList = new ArrayList<>();

        // selectList must not be null, because the for-each would throw on it.
        for (String path : selectList) {
            LocalResource resource = new LocalResource();
            resource.path = path;
            selectResourceList.add(resource);
        }

        // Type 3 picker with preview turned off. fileType goes to setTargetDuration2, and the
        // resource type, extensions and minimum duration go to MediaPickerSelectableFilter.
        ResourcePicker.createBuilder(srcFragment)
                .setSelectedList(selectResourceList)
                .setType(3)
                .setImageLoader(MaterialEditBaseActivity.ImageSelectorLoader.class)
                .setShowCamera(showCamera)
                .setTargetDuration2(fileType)
                .setShowCameraStyle(showCameraStyle)
                .setMaxNumber(maxNumber)
                .setMinNumber(minNumber)
                .setSelectableFilters(new MediaPickerSelectableFilter(resourceType, videoTypes, minDuration),
                        new DurationsSelectableFilter(durationLimits))
                .setRequestCode(requestCode)
                .setCropOptions(cropOptions)
                .setShowPreview(false)
                .open();
    }

    @Override
    public String parseMediaResult(int requestCode, int resultCode, Intent data) {
        // Returns the absolute path of the first selected file only; a missing or unreadable file
        // gives a toast and null.
        List<LocalResource> result = ResourcePicker.getSelectedResults(resultCode, data);
        if (result != null && result.size() > 0) {
            File file = new File(result.get(0).path);
            if (file.exists() && file.canRead()) {
                return file.getAbsolutePath();
            } else {
                NorToast.text("文件不存在或无法访问:" + result.get(0));
            }
        }
        return null;
    }


    /**
     * Forwards a successful file download to listener.onComplete and wraps a failure in a
     * VideoEditException for listener.onError. The listener field must be assigned before either
     * callback runs, or the call throws a NullPointerException.
     */
    static class VoiceDownloadObserver extends FileCallbackObserver<Pair<String, String>> {
        VideoEditListener listener;

        @Override
        public void onSuccess(Pair<String, String> file) {
            this.listener.onComplete();
        }

        @Override
        public void onFailure(Throwable e) {
            this.listener.onError(new VideoEditException("下载语音数据失败", e));
        }
    }
}
