/*
 * A form input that lets the user pick one or more mp4 resources through the media picker and
 * shows them in a horizontal list that ends in an "add" slot. Each item can be cropped or replaced
 * from a popup, and the items can be reordered by dragging when the input has more than one path.
 * Every change is stored in selectedResources and comes back through onActivityResult, where the
 * request code decides the case. A pick result replaces the whole list, a crop result writes
 * tempPath at editingIndex, and 1009 swaps a single item. editingIndex and tempPath are therefore
 * set before a crop or replace is launched and are read when its result arrives.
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseViewHolder;
import com.template.edit.R;
import com.template.edit.resourceselector.resource.ResourceImageCropActivity;
import com.template.edit.videoeditor.bean.VideoEditOptions;
import com.template.edit.videoeditor.media.IMediaPicker;
import com.template.edit.videoeditor.media.UriResource;
import com.template.edit.videoeditor.pojo.InputBean;
import com.template.edit.videoeditor.pojo.InputMultiBean;
import com.template.edit.videoeditor.report.StatManager;
import com.template.edit.videoeditor.widget.DragCallback;
import com.template.edit.videoeditor.widget.ImagePopWindow;
import com.template.edit.videoeditor.widget.ItemEventListener;
import com.template.util.DensityUtils;
import com.template.util.image.XuanCornerImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The component value is the list of picked resources, and it is the same list that the adapter
 * renders.
 */
public class ResourceInputView extends EditComponent<ArrayList<UriResource>> {

    private View rootView;
    private TextView tvTitle;
    private ImageView chooseIcon;
    private RecyclerView recyclerView;

    /**
     * Created empty in initRecycler, but bindData may swap in the list object from
     * data.selectData, so later edits change that object directly.
     */
    private ArrayList<UriResource> selectedResources;

    private ResourceAdapter adapter;
    /**
     * Crop output path, set in onCropClick and read back when the getImageRequestCode result
     * arrives.
     */
    private String tempPath;
    /**
     * Width of one list item, used to scroll the list to its end.
     */
    private int itemWidth = DensityUtils.dp2px(64);
    /**
     * Index of the item whose popup was opened last, or -1 before any popup has opened; crop and
     * replace results are written to this index.
     */
    private int editingIndex = -1;
    /**
     * Taken from data.maxLength on every bind and passed as the length limit in multi-pick mode.
     */
    protected int maxLength;
    /**
     * Passed unchanged to the multi-pick picker as its target duration.
     */
    protected int targetDuration;

    public ResourceInputView(@NonNull Context context, @NonNull ViewGroup container, int formType) {
        super(context, container, formType);
    }

    public List<UriResource> getSelectedResources() {
        return selectedResources;
    }

    @Override
    void initView(@NonNull Context context, @NonNull ViewGroup container) {
        // Inflated without attaching; the host adds it through getView.
        rootView = LayoutInflater.from(context).inflate(R.layout.ve_input_resource, container, false);
        tvTitle = rootView.findViewById(R.id.title_tv);
        chooseIcon = rootView.findViewById(R.id.choose_tv);
        recyclerView = rootView.findViewById(R.id.choose_gridview);
        initRecycler();
    }

    private void initRecycler() {
        // The list and adapter must exist before bindData or any click, since every later method
        // reads them without a null check.
        selectedResources = new ArrayList<>();
        adapter = new ResourceAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getAppContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Video crop reports back under getImageRequestCode, the same code as image crop, so
     * onActivityResult handles both with tempPath.
     */
    private void startVideoCrop(int outWidth, int outHeight, int maxLength, Uri uri, String targetFile) {
        int crop_layout = 3;
        int outputFormat = 0;
        getMediaPicker()
                .startVideoCropperForResult(
                        getFragment(),
                        uri.getPath(),
                        targetFile,
                        maxLength,
                        outWidth,
                        outHeight,
                        crop_layout,
                        outputFormat,
                        getImageRequestCode());
    }


    /**
     * Aspect and output are both set to the target size, so the crop frame has the target ratio;
     * for example, 720x1280 gives a 9:16 frame and a 720x1280 output.
     */
    private void startImageCrop(int outWidth, int outHeight, Uri sourceFile, String targetFile) {
        ResourceImageCropActivity.CropOption option = new ResourceImageCropActivity.CropOption();
        option.aspectX = outWidth;
        option.aspectY = outHeight;
        option.outputX = outWidth;
        option.outputY = outHeight;
        option.outputFormat = 1;
        ResourceImageCropActivity.startCrop(getFragment(),
                sourceFile, Uri.fromFile(new File(targetFile)), option, getImageRequestCode());
    }

    /**
     * Opens a single-item picker limited to the length of the item being replaced; editingIndex
     * must already be set by showImagePopup.
     */
    private void replaceWithPicker() {
        Bundle extras = new Bundle();
        // Tags the picker request with this input's form position from getUserData.
        extras.putInt("position_in_form_list", getUserData());
        getMediaPicker().setExtras(extras);
        // 1009: request code for replacing a single resource
        getMediaPicker().startMediaPickerForResult(getFragment(),
                (int) selectedResources.get(editingIndex).getMaxLength(),
                new String[]{"mp4"},
                -1,
                1009,
                false);
    }

    @Override
    void initContext(@NonNull Context context) {
        // A tap anywhere on the row calls the onPickerOpen hook and then opens the picker.
        rootView.setOnClickListener(v -> onRootClick(v));
    }

    private void onRootClick(View v) {
        onPickerOpen();
        openPicker();
    }

    /**
     * Empty hook that runs just before the picker opens on a row tap.
     */
    protected void onPickerOpen() {
    }

    /**
     * Uses multi-pick mode when the input has more than one path, and otherwise a plain single
     * pick limited by the input's maxLength.
     */
    private void openPicker() {
        Bundle extras = new Bundle();
        extras.putInt("position_in_form_list", getUserData());
        getMediaPicker().setExtras(extras);
        if (getInputData().getMultiPath() != null && getInputData().getMultiPath().size() > 1) {
            ArrayList<String> choosedList = new ArrayList<>();
            // The current picks are sent as already-chosen paths so the picker can show them.
            for (UriResource res : selectedResources) {
                choosedList.add(res.getUri().getPath());
            }
            ArrayList<IMediaPicker.CropOption> options = new ArrayList<>();
            float[] durations = new float[getInputData().getMultiPath().size()];
            for (int i = 0; i < getInputData().getMultiPath().size(); i++) {
                InputMultiBean bean = getInputData().getMultiPath().get(i);
                IMediaPicker.CropOption co = new IMediaPicker.CropOption();
                // A zero width, height or maxLength on a path falls back to the input-level value;
                // for example, bean.width 0 with input width 720 gives 720.
                co.aspectX = bean.width == 0 ? getInputData().width : bean.width;
                co.aspectY = bean.height == 0 ? getInputData().height : bean.height;
                co.outputX = bean.width == 0 ? getInputData().width : bean.width;
                co.outputY = bean.height == 0 ? getInputData().height : bean.height;
                if (bean.mask != null && !bean.mask.isEmpty()) {
                    String disPath = VideoEditOptions.getResAbsolutePath(getResDir(), bean.mask);
                    co.maskFilePath = disPath;
                }
                co.maxLength = bean.maxLength == 0 ? getInputData().maxLength : bean.maxLength;
                co.aspectRatioType = bean.aspectRatioType;
                options.add(co);
                // Each duration is maxLength divided by 1000, so 5000 becomes 5.0.
                durations[i] = co.maxLength / 1000f;
            }

            // Strict multi-pick is on only when every path is required, for example minPathCount 3
            // with 3 paths.
            boolean isMultiPick = getInputData().minPathCount == getInputData().getMultiPath().size();
            getMediaPicker().startMediaPickerForResult(getFragment(),
                    maxLength,
                    targetDuration,
                    new String[]{"mp4"},
                    -1,
                    getPickImageRequestCode(),
                    true,
                    isMultiPick,
                    getInputData().minPathCount,
                    getInputData().getMultiPath().size(),
                    choosedList,
                    options,
                    durations);
        } else {
            getMediaPicker().startMediaPickerForResult(getFragment(),
                    getInputData().maxLength,
                    new String[]{"mp4"},
                    -1,
                    getPickImageRequestCode(),
                    false);
        }
    }


    @Override
    void bindData(@NonNull InputBean data) {
        // A title with "%d" is filled with the path count, so "Pick %d clips" with 3 paths shows
        // "Pick 3 clips".
        if (data.title.contains("%d")) {
            String title = String.format(data.title, data.getMultiPath().size());
            tvTitle.setText(title);
        } else {
            tvTitle.setText(data.title);
        }
        // With one path the list wraps its content and pins to the parent's end with no drag
        // support; otherwise an ItemTouchHelper drives reordering through the adapter's
        // ItemEventListener methods.
        if (data.getMultiPath().size() == 1) {
            RelativeLayout.LayoutParams layout = ((RelativeLayout.LayoutParams) recyclerView.getLayoutParams());
            layout.topMargin = 0;
            layout.leftMargin = 0;
            layout.rightMargin = -DensityUtils.dip2px(12);
            layout.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            layout.addRule(RelativeLayout.ALIGN_PARENT_END);
        } else {
            DragCallback callback = new DragCallback(adapter);
            new ItemTouchHelper(callback).attachToRecyclerView(recyclerView);
        }

        // Restores earlier picks; the list object is kept, not copied.
        if (data.selectData != null && !((ArrayList<?>) data.selectData).isEmpty()) {
            selectedResources = (ArrayList<UriResource>) data.selectData;
            if (selectedResources.size() > 0) {
                // With items present the choose icon is hidden, and a negative bottom margin
                // tightens the row.
                chooseIcon.setVisibility(View.INVISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
                ViewGroup.MarginLayoutParams layout = (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
                layout.bottomMargin = -DensityUtils.dip2px(10);
                rootView.setLayoutParams(layout);
            } else {
                chooseIcon.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
                // After 100 ms the list scrolls by count times itemWidth, which moves it to its
                // end; 3 items scroll by 3 × 64dp.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.scrollBy(selectedResources.size() * itemWidth, 0);
                    }
                }, 100);
            }
            // For multi-path inputs this title replaces the one set from data.title.
            if (getInputData().getMultiPath().size() > 1) {
                tvTitle.setText(R.string.multi_image_title);
            }
        }
        maxLength = data.maxLength;
    }

    @Override
    public View getView() {
        return rootView;
    }


    public List<UriResource> getResourceList() {
        return selectedResources;
    }

    @Override
    public boolean isValid(boolean notify) {
        // Valid when at least one resource is picked or ignoreValid is set; && binds tighter than
        // ||, so the size check runs only when the list is non-null.
        if (selectedResources != null && selectedResources.size() != 0 || getInputData().ignoreValid) {
            return true;
        }
        if (getInputData() != null && notify) {
            // The empty-input toast appears only when notify is true.
            StatManager.getInstance().getToastReporter().showEmptyInputToast(getAppContext(), getInputData().title);
        }
        return false;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled or failed results are not consumed, and the method returns false.
        if (resultCode != Activity.RESULT_OK) {
            return false;
        }
        // A pick result replaces the whole list; a null parse returns false and leaves the list as
        // it was.
        if (requestCode == getPickImageRequestCode()) {
            Bundle extras = new Bundle();
            extras.putInt("position_in_form_list", getUserData());
            getMediaPicker().setExtras(extras);
            List<UriResource> results = getMediaPicker().parseVideoResults(requestCode, resultCode, data);
            if (results == null) {
                return false;
            }
            // Clear and addAll keep the same list object, so the adapter and any restored
            // selectData see the new items.
            selectedResources.clear();
            selectedResources.addAll(results);
            onResourcesChanged(selectedResources);
            if (results.size() > 0) {
                chooseIcon.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                chooseIcon.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.scrollBy(selectedResources.size() * itemWidth, 0);
                    }
                }, 100);
            }
            if (getInputData().getMultiPath().size() > 1) {
                tvTitle.setText(R.string.multi_image_title);
            }
            // Validity is reported only after the list and the views are updated.
            notifyValidChanged();
        } else if (requestCode == getImageRequestCode()) {
            Uri result = Uri.fromFile(new File(tempPath));
            selectedResources.set(editingIndex, new UriResource(tempPath, 10000L));
            onResourcesChanged(selectedResources);
            adapter.notifyDataSetChanged();
            notifyValidChanged();
        } else if (requestCode == 1009) {
            Bundle extras = new Bundle();
            extras.putInt("position_in_form_list", getUserData());
            getMediaPicker().setExtras(extras);
            List<UriResource> results = getMediaPicker().parseImageResults(requestCode, resultCode, data);
            if (results == null) {
                return false;
            }
            selectedResources.set(editingIndex, results.get(0));
            onResourcesChanged(selectedResources);
            adapter.notifyDataSetChanged();
            notifyValidChanged();
        } else {
            return false;
        }
        // Returning true tells the caller the result was consumed.
        return true;
    }

    @Override
    public boolean shouldInterceptTouch(MotionEvent ev) {
        // Claims touches whenever at least one resource is picked.
        if (selectedResources.size() > 0) {
            return true;
        }
        return false;
    }

    private boolean isMp4(String path) {
        // Case-insensitive ".mp4" suffix check; a null path gives false.
        if (path != null && path.toLowerCase().endsWith(".mp4")) {
            return true;
        }
        return false;
    }

    /**
     * Renders the picked items plus one trailing add slot, and takes drag events from DragCallback
     * to reorder selectedResources.
     */
    private class ResourceAdapter extends RecyclerView.Adapter<ImageViewHolder> implements ItemEventListener {
        /**
         * Start and latest target of the current drag, or -1 when no drag is running.
         */
        private int dragFrom = -1;
        private int dragTo = -1;

        @Override
        public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
            bindItem(holder, position);
        }

        @NonNull
        @Override
        public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @NonNull
        public ImageViewHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
            return new ImageViewHolder(LayoutInflater.from(getAppContext()).inflate(R.layout.ve_simple_img_item, parent, false));
        }

        public void bindItem(@NonNull ImageViewHolder holder, final int position) {
            XuanCornerImageView imageView = holder.image;
            // The click listener captures the position at bind time, so it relies on the notify
            // calls that follow every list change.
            imageView.setOnClickListener(v -> showImagePopup(position, holder, v));

            // The row at index size is the add slot; once every path is filled it is drawn blank.
            if (position == selectedResources.size()) {
                // trailing "add" slot: hidden once every path is filled
                if (getInputData() != null && getInputData().getMultiPath().size() == selectedResources.size()) {
                    imageView.setBackground(null);
                    imageView.setImageDrawable(null);
                } else {
                    imageView.setBackground(getAppContext().getResources().getDrawable(R.drawable.ve_add_image_normal));
                    Glide.with(imageView.getContext()).load(getAppContext().getResources().getDrawable(R.drawable.ve_choose_img_add)).into(imageView);
                }
            } else {
                // With disk and memory caching off, the image is always read again, so a file
                // cropped again at a reused path shows its new content.
                Glide.with(imageView)
                        .load(selectedResources.get(position).getUri())
                        .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                        .centerCrop()
                        .into(imageView);
            }
        }

        private void showImagePopup(int position, ImageViewHolder holder, View v) {
            // Tapping the add slot while paths remain opens the picker instead of the popup.
            if (position == selectedResources.size() && selectedResources.size() < getInputData().getMultiPath().size()) {
                openPicker();
                return;
            }
            // Set before the popup so that the crop or replace result lands on this item.
            editingIndex = position;
            ImagePopWindow imagePopWindow = new ImagePopWindow(getFragment().getContext(), holder.itemView);
            imagePopWindow.setClickListener(new ImagePopWindow.OnImgPopWindowClickListener() {
                @Override
                public void onCropClick() {
                    InputMultiBean multiBean = getInputData().getMultiPath().get(position);
                    Uri uri = selectedResources.get(position).getUri();

                    // The same zero fallback to input-level values as in openPicker.
                    int outWidth = multiBean.width == 0 ? getInputData().width : multiBean.width;
                    int outHeight = multiBean.height == 0 ? getInputData().height : multiBean.height;
                    int maxLen = multiBean.maxLength == 0 ? getInputData().maxLength : multiBean.maxLength;
                    if (isMp4(uri.getPath())) {
                        // The temp name joins the uri hash and the position, so position 2 ends in
                        // "_2.mp4" and a crop of the same item reuses its path.
                        tempPath = VideoEditOptions.getResAbsolutePath(getResDir(), "/temp_img_abc_ttt_" + uri.hashCode() + "_" + position
                                + ".mp4");
                        startVideoCrop(outWidth, outHeight, maxLen, uri, tempPath);
                    } else {
                        tempPath = VideoEditOptions.getResAbsolutePath(getResDir(), "/temp_img_abc_ttt_" + uri.hashCode() + "_" + position
                                + ".png");
                        startImageCrop(outWidth, outHeight, uri, tempPath);
                    }
                }

                @Override
                public void onReplaceClick() {
                    replaceWithPicker();
                }
            });
        }

        @Override
        public int getItemCount() {
            // One extra row holds the add slot while paths remain: 2 picked of 3 gives 3 rows, and
            // 3 of 3 gives 3.
            if (selectedResources.size() < getInputData().getMultiPath().size()) {
                return selectedResources.size() + 1;
            }
            return selectedResources.size();
        }

        @Override
        public boolean onItemLongClick(int position, View itemView) {
            // Only real items can start a drag; the add slot cannot.
            if (position < selectedResources.size()) {
                return true;
            }
            return false;
        }

        @Override
        public boolean canMoveItem(int oldPosition, int newPosition) {
            // Moves are allowed only between real items, which keeps the add slot last.
            if (oldPosition < selectedResources.size() && newPosition < selectedResources.size()) {
                return true;
            }
            return false;
        }

        /**
         * Shifts the item by adjacent swaps; moving 0 to 2 swaps (0,1) and then (1,2), so [A,B,C]
         * becomes [B,C,A]. dragFrom keeps the first source of the gesture.
         */
        @Override
        public void onItemMove(int fromPosition, int toPosition) {
            if (dragFrom == -1) {
                dragFrom = fromPosition;
            }
            dragTo = toPosition;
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
        public void onItemTouch(int position, View itemView) {
        }

        @Override
        public void onItemClick(int position, View itemView) {
            // Used as the end of a drag: a full refresh rebinds the positions captured by the
            // click listeners, and validity is reported. A drag that ends where it started skips
            // both, and the markers are reset either way.
            if (dragFrom != dragTo) {
                notifyDataSetChanged();
                notifyValidChanged();
            }
            dragFrom = -1;
            dragTo = -1;
        }
    }

    /**
     * Holds the image view found by R.id.img in each list item.
     */
    private class ImageViewHolder extends BaseViewHolder {
        XuanCornerImageView image;

        public ImageViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img);
        }
    }
}
