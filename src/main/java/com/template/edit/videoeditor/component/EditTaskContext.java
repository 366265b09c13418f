/*
 * Lets the user pick several videos or images for one template input, shows them as a horizontal
 * strip of thumbnails, and lets each item be cropped, replaced or dragged into a new order.
 * Tapping the component first reads segment durations from a JSON file, then opens a multi-select
 * picker with one crop option per slot. onActivityResult tells three results apart: a multi-pick
 * replaces the whole list, a crop result replaces one item with the cropped file, and request code
 * 1009 replaces one item with the first picked file. A thumbnail tap stores editIndex (and
 * tempOutputPath for a crop), so that tap must come before the crop and replace results that read
 * them.
 */
package com.template.edit.videoeditor.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.template.edit.R;
import com.template.edit.videoeditor.bean.VideoEditOptions;
import com.template.edit.videoeditor.cropper.VEImageCropperActivity;
import com.template.edit.videoeditor.media.IMediaPicker;
import com.template.edit.videoeditor.media.UriResource;
import com.template.edit.videoeditor.pojo.InputBean;
import com.template.edit.videoeditor.pojo.InputMultiBean;
import com.template.edit.videoeditor.report.StatManager;
import com.template.edit.videoeditor.widget.DragCallback;
import com.template.edit.videoeditor.widget.ImagePopWindow;
import com.template.edit.videoeditor.widget.ItemEventListener;
import com.template.util.DensityUtils;
import com.template.util.FileUtil;
import com.template.util.image.XuanCornerImageView;
import com.template.util.toast.ToastUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 多段视频或图片的选择Preview
 */
public class EditTaskContext extends EditComponent<String> {
    /**
     * Inflated layout handed out by getView; a click on it opens the multi picker.
     */
    private View rootView;

    private TextView tvTitle;
    private ImageView emptyHint;
    private RecyclerView recyclerView;
    /**
     * Items shown by the adapter; onActivityResult swaps in a new list, so the adapter always
     * reads this field and never keeps its own copy.
     */
    private List<UriResource> selectedResources;
    /**
     * Set from the input bean in bindData. On each tap it becomes the shortest segment in
     * milliseconds when the segment file exists, and it is then passed to the multi picker.
     */
    protected int maxLength;
    /**
     * Longest segment in milliseconds; stays 0 until a segment file has been read.
     */
    protected int targetDuration;
    private ResourceAdapter adapter;
    /**
     * Pixel width of one 64dp thumbnail, used to scroll the strip after new results arrive.
     */
    private int itemWidth = DensityUtils.dp2px(64);

    public EditTaskContext(@NonNull Context context, @NonNull ViewGroup rootView, int position) {
        super(context, rootView, position);
    }

    @Override
    void initView(@NonNull Context context, @NonNull ViewGroup rootView) {
        // Not attached to the parent here; callers get the view through getView.
        this.rootView = LayoutInflater.from(context).inflate(R.layout.ve_input_resource, rootView, false);
        tvTitle = this.rootView.findViewById(R.id.title_tv);
        emptyHint = this.rootView.findViewById(R.id.choose_tv);
        recyclerView = this.rootView.findViewById(R.id.choose_gridview);
        // Needs recyclerView, so it must run after the lookups above.
        initAdapter();
    }

    private void initAdapter() {
        selectedResources = new ArrayList<>();
        adapter = new ResourceAdapter();
        
        LinearLayoutManager layoutManager = new LinearLayoutManager(getAppContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }
    /**
     * Position of the thumbnail last tapped; the crop and replace results overwrite the item at
     * this index.
     */
    private int editIndex = -1;

    /**
     * Shows a toast and stops if the source file is missing. A path ending in .mp4 goes to the
     * picker's video cropper; any other path goes to the image cropper activity. Both use
     * getCropRequestCode, so the result lands in the crop branch of onActivityResult.
     */
    private void startCropper(int widthRatio, int heightRatio, int maxLength, Uri origin, String cropOutput) {
        if (!tv.athena.util.file.FileUtils.isFileExist(origin.getPath())) {
            ToastUtil.showToast(R.string.str_error_for_file_no_exist);
            return;
        }
        if (isVideoPath(origin.getPath())) {
            getMediaPicker().startVideoCropperForResult(getFragment(),
                    origin.getPath(),
                    cropOutput,
                    maxLength,
                    widthRatio,
                    heightRatio,
                    3,
                    0,
                    getCropRequestCode());
        } else {
            VEImageCropperActivity.CropOption cropOption = new VEImageCropperActivity.CropOption();
            cropOption.aspectX = widthRatio;
            cropOption.aspectY = heightRatio;
            // Output size is set to the ratio numbers themselves, e.g. 9 and 16.
            cropOption.outputX = widthRatio;
            cropOption.outputY = heightRatio;
            // Lowercased so that ".JPG" matches as well; a .jpg source gets format 2, any other
            // gets 1.
            String path = origin.getPath().toLowerCase();
            if (path.endsWith(".jpg")) {
                cropOption.outputFormat = 2;
            } else {
                cropOption.outputFormat = 1;
            }

            // An empty segment type is passed when there is no input bean.
            VEImageCropperActivity.startFromFragment(getFragment(), origin, Uri.fromFile(new File(cropOutput)), cropOption, getCropRequestCode(), getInputBean() != null ? getInputBean().venusSegmentType : "");
        }
    }

    /**
     * Counts only an .mp4 ending (any case) as video; a null path is not video.
     */
    private boolean isVideoPath(String path) {
        return path != null && path.toLowerCase().endsWith(".mp4");
    }

    private void launchMediaPicker() {
        Bundle extras = new Bundle();
        // The position extra tags which form row the picker result belongs to.
        int position = getPosition();
        extras.putInt("position_in_form_list", position);
        getMediaPicker().setExtras(extras);
        // request code 1009 is handled in onActivityResult as a single replacement
        getMediaPicker().startMediaPickerForResult(getFragment(),
                0,
                new String[]{"mp4"},
                -1,
                1009,
                false);
    }
    
    @Override
    void initContext(@NonNull Context context) {
        // Listens for clicks on the whole component, not just on the strip.
        rootView.setOnClickListener(this::onRootClick);
    }
    
    private void onRootClick(View v) {
        // Order matters: launchMultiPicker reads maxLength and targetDuration, which this call
        // sets.
        loadSegmentDurations();
        launchMultiPicker();
    }
    
    /**
     * Reads the "segments" array of durations in seconds and turns the shortest into maxLength and
     * the longest into targetDuration, in milliseconds. Example: [2.5, 4.0, 3.2] gives maxLength
     * 2500 and targetDuration 4000. If the file is absent or cannot be parsed, both fields keep
     * their old values.
     */
    private void loadSegmentDurations() {
        String resJson = VideoEditOptions.getResAbsolutePath(getResourceDirectory(), getInputBean().segmentRelativePath);
        if (FileUtil.checkIfFileExists(resJson)) {
            JSONObject obj = readJsonFile(resJson);
            if (obj == null) {
                return;
            }
            JSONArray array = obj.optJSONArray("segments");
            // Starting at MAX_VALUE and 0 lets the first element set both bounds.
            double minDuration = Double.MAX_VALUE;
            double maxDuration = 0.0;
            for (int i = 0; i < array.length(); i++) {
                // optDouble gives NaN for a non-numeric entry, and NaN fails both comparisons, so
                // such entries are skipped.
                double duration = array.optDouble(i);
                if (duration < minDuration) {
                    minDuration = duration;
                }
                if (duration > maxDuration) {
                    maxDuration = duration;
                }
            }
            // The cast truncates, e.g. 2.5006 s becomes 2500 ms.
            maxLength = (int) (minDuration * 1000);
            targetDuration = (int) (maxDuration * 1000);
        }
    }


    /**
     * Reads the whole file in 1024-char chunks and parses it. Any read or parse error prints a
     * stack trace and the method returns null; the finally block closes the reader.
     */
    private JSONObject readJsonFile(String jsonFilePath) {
        FileReader is = null;
        try {
            is = new FileReader(jsonFilePath);
            StringBuilder builder = new StringBuilder();
            char[] buff = new char[1024];
            int cnt = 0;
            // read returns -1 at end of file, which ends the loop.
            while ((cnt = is.read(buff)) > 0) {
                builder.append(buff, 0, cnt);
            }
            String json = builder.toString();
            is.close();
            return new JSONObject(json);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    private void launchMultiPicker() {
        Bundle extras = new Bundle();
        int position = getPosition();
        extras.putInt("position_in_form_list", position);
        getMediaPicker().setExtras(extras);
        // Paths of the items already chosen, passed to the picker with the request.
        ArrayList<String> presentFiles = new ArrayList<>();
        for (UriResource simpleImg : selectedResources) {
            presentFiles.add(simpleImg.getUri().getPath());
        }
        ArrayList<IMediaPicker.CropOption> options = new ArrayList<>();
        // One crop option per slot, in slot order. A zero width, height or maxLength on a slot
        // falls back to the input bean's value, e.g. slot width 0 with bean width 720 gives
        // aspectX and outputX of 720.
        for (InputMultiBean singlePath : getInputBean().getMultiPath()) {
            IMediaPicker.CropOption cropOption = new IMediaPicker.CropOption();
            cropOption.aspectX = singlePath.width == 0 ? getInputBean().width : singlePath.width;
            cropOption.aspectY = singlePath.height == 0 ? getInputBean().height : singlePath.height;
            cropOption.outputX = singlePath.width == 0 ? getInputBean().width : singlePath.width;
            cropOption.outputY = singlePath.height == 0 ? getInputBean().height : singlePath.height;
            if(singlePath.mask != null && !singlePath.mask.isEmpty()) {
                // The mask path is resolved under the resource directory only when the slot has a
                // non-empty mask.
                cropOption.maskFilePath = VideoEditOptions.getResAbsolutePath(getResourceDirectory(), singlePath.mask);
            }
            cropOption.maxLength = singlePath.maxLength == 0 ? getInputBean().maxLength : singlePath.maxLength;
            cropOption.aspectRatioType = singlePath.aspectRatioType;
            options.add(cropOption);
        }
        // getMultiPickRequestCode routes the result to the first branch of onActivityResult.
        getMediaPicker().startMediaPickerForResult(getFragment(),
                maxLength,
                targetDuration,
                new String[]{"mp4"},
                -1,
                getMultiPickRequestCode(),
                true,
                false,
                1,
                10,
                presentFiles,
                options,
                null);
    }

    @Override
    void bindData(@NonNull InputBean inputBean) {
        // Fills "%d" with the slot count, e.g. "Pick %d clips" with 3 slots shows "Pick 3 clips".
        if(inputBean.title.contains("%d")) {
            String title = String.format(inputBean.title, inputBean.getMultiPath().size());
            tvTitle.setText(title);
        } else {
            tvTitle.setText(inputBean.title);
        }

        // With one slot the strip is aligned to the parent's end with a -12dp right margin, and no
        // drag helper is attached.
        if(inputBean.getMultiPath().size() == 1) { // single select
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
            layoutParams.topMargin = 0;
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = -DensityUtils.dip2px(12);
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        } else {
            // allow drag reordering when multi-choose
            DragCallback dragCallback = new DragCallback(adapter);
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(dragCallback);
            itemTouchHelper.attachToRecyclerView(recyclerView);
        }
        maxLength = inputBean.maxLength;
    }

    @Override
    public boolean shouldInterceptTouch(MotionEvent event) {
        // Returns true as soon as at least one resource is selected.
        return selectedResources.size() > 0;
    }

    @Override
    public View getView() {
        return rootView;
    }

    public List<UriResource> getSelectedResources() {
        return selectedResources;
    }

    @Override
    public boolean isValid(boolean report) {
        // An empty selection is valid only when ignoreValid is set; the empty-input stat is
        // reported only when report is true.
        if (selectedResources == null || selectedResources.size() == 0) {
            if(getInputBean().ignoreValid) {
                return true;
            }
            if (getInputBean() != null && report) {
                StatManager.getInstance().getToastReporter().reportEmptyInput(getAppContext(), getInputBean().title);
            }
            return false;
        }
        return true;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK is ignored and returns false.
        if (resultCode != Activity.RESULT_OK) {
            return false;
        }
        if (requestCode == getMultiPickRequestCode()) {
            Bundle extras = new Bundle();
            int position = getPosition();
            extras.putInt("position_in_form_list", position);
            getMediaPicker().setExtras(extras);
            List<UriResource> results = getMediaPicker().parseVideoResults(requestCode, resultCode, data);
            
            // A null parse leaves the previous selection in place.
            if(results == null) return false;
            
            // Replaces the whole list rather than merging, so earlier reorders and crops are
            // dropped.
            selectedResources = results;
            if (selectedResources.size() > 0) {
                emptyHint.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                emptyHint.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
                // Runs 100 ms later and scrolls by count × itemWidth, e.g. 3 items move the strip
                // 192dp, to its end.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.scrollBy(selectedResources.size() * itemWidth, 0);
                    }
                }, 100);
            }
            // With several slots the "%d" title from bindData is replaced by a fixed string.
            if(getInputBean().getMultiPath().size() > 1) {
                tvTitle.setText(R.string.multi_image_title);
            }
            refreshUi();
            return true;
        } else if (requestCode == getCropRequestCode()) {
            Uri uri = Uri.fromFile(new File(tempOutputPath));
            // Stores the cropped file at tempOutputPath in place of the tapped item; both values
            // come from onCropClick.
            selectedResources.set(editIndex, new UriResource(tempOutputPath, 10000L));
            adapter.notifyDataSetChanged();
            refreshUi();
            return true;
        } else if(requestCode == 1009) {
            Bundle extras = new Bundle();
            int position = getPosition();
            extras.putInt("position_in_form_list", position);
            getMediaPicker().setExtras(extras);
            // Only the first picked result is used. The raw List cast lets it be stored in the
            // UriResource list.
            List results = getMediaPicker().parseImageResults(requestCode, resultCode, data);
            if (results == null || results.isEmpty()) return false;
            ((List) selectedResources).set(editIndex, results.get(0));
            adapter.notifyDataSetChanged();
            refreshUi();
            return true;
        }
        return false;
    }
    /**
     * Crop destination set in onCropClick and read by the crop branch of onActivityResult.
     */
    private String tempOutputPath;

    private class ResourceImageHolder extends BaseViewHolder {
        XuanCornerImageView imageView;
        public ResourceImageHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.img);
        }
    }

    /**
     * Binds selectedResources to thumbnails and receives drag events. dragFromPosition keeps the
     * first start of a drag and dragToPosition its latest target; onItemClick compares them to
     * decide whether the order changed.
     */
    private class ResourceAdapter extends RecyclerView.Adapter implements ItemEventListener {
        private int dragFromPosition = -1;
        private int dragToPosition = -1;

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindHolder(((ResourceImageHolder) holder), position);
        }

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @NonNull
        public ResourceImageHolder createHolder(@NonNull ViewGroup parent, int viewType) {
            View transView = LayoutInflater.from(getAppContext()).inflate(R.layout.ve_simple_img_item, parent, false);
            return new ResourceImageHolder(transView);
        }

        public void bindHolder(@NonNull ResourceImageHolder holder, final int position) {
            XuanCornerImageView imageView = holder.imageView;
            // The listener captures the position at bind time; the full rebind after a drag in
            // onItemClick brings these positions back in line with the list.
            imageView.setOnClickListener(v -> onItemClicked(position, holder, v));
            // Glide loads each item's URI center-cropped into the thumbnail.
            Glide.with(imageView).load(selectedResources.get(position).getUri()).centerCrop().into(imageView);
        }

        private void onItemClicked(final int position, ResourceImageHolder holder, View v) {
            if(position == selectedResources.size() && getInputBean().minPathCount == 1) {
                launchMultiPicker();
                return;
            }
            // Recorded before the popup so the crop or replace result knows which item to
            // overwrite.
            editIndex = position;
            new ImagePopWindow(getFragment().getContext(), holder.itemView).setClickListener(new ImagePopWindow.OnImgPopWindowClickListener() {
                @Override
                public void onCropClick() {
                    final Uri uri = selectedResources.get(position).getUri();
                    InputMultiBean multiPath = null;
                    if(getInputBean().getMultiPath().size() > position) {
                        multiPath = getInputBean().getMultiPath().get(position);
                    } else {
                        // Used for items past the configured slots; its zero sizes make the values
                        // below fall back to the input bean.
                        multiPath = new InputMultiBean(uri.getPath(), 0, 0, true, null, false, "", 0, 3, new ArrayList<>());
                    }
                    // The URI hash and the position keep temp files for different items apart. The
                    // name keeps the extension of the origin.
                    String ext = InputMultiImageHandler.getExtension(uri.getPath());
                    // Example: hash 12345, position 2 and an extension ".jpg" give
                    // "/temp_img_abc_ttt_12345_2.jpg".
                    String value = "/temp_img_abc_ttt_" + uri.hashCode() + "_" + position + (ext == null ? "" : ext);
                    value = VideoEditOptions.getResAbsolutePath(getResourceDirectory(), value);
                    tempOutputPath = value;
                    final int widthRatio = multiPath.width == 0 ? getInputBean().width : multiPath.width;
                    final int heightRatio = multiPath.height == 0 ? getInputBean().height : multiPath.height;
                    // This local shadows the maxLength field, so the segment-based value is not
                    // used here.
                    final int maxLength = multiPath.maxLength == 0 ? getInputBean().maxLength : multiPath.maxLength;
                    startCropper(widthRatio, heightRatio, maxLength, uri, tempOutputPath);
                }

                @Override
                public void onReplaceClick() {
                    launchMediaPicker();
                }
            });
        }

        @Override
        public int getItemCount() {
            return selectedResources.size();
        }

        @Override
        public boolean canMoveItem(int fromPosition, int toPosition) {
            return true;
        }

        @Override
        public void onItemMove(int fromPosition, int toPosition) {
            // Only the first step of a drag records its start; the target is updated on every
            // step.
            if(dragFromPosition == -1) {
                dragFromPosition = fromPosition;
            }
            dragToPosition = toPosition;
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(selectedResources, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(selectedResources, i, i - 1);
                }
            }
            notifyItemMoved(fromPosition, toPosition);
        }

        @Override
        public void onItemTouch(int pos, View view) {
        }

        @Override
        public void onItemClick(int pos, View view) {
            // When start and end differ the order has changed, so every item is rebound and the UI
            // refreshed; the markers then reset for the next drag.
            if(dragFromPosition != dragToPosition) {
                notifyDataSetChanged();
                refreshUi();
            }
            dragFromPosition = -1;
            dragToPosition = -1;
        }

        @Override
        public boolean onItemLongClick(int position, View view) {
            // Returns true, so long clicks are always reported as handled.
            return true;
        }
    }
}
