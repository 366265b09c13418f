/*
 * Lets the user fill a fixed number of image slots for one form input. The chosen images show as a
 * horizontal strip of thumbnails, and each one can be cropped, replaced or dragged to a new place.
 * A tap on the root view or on the trailing add slot opens the image picker. Results come back
 * through onActivityResult by request code: the pick code replaces the whole list, 1001 replaces
 * one entry, and 1002 swaps one entry for its crop output. The component and its adapter share
 * selectedResources, and operatingIndex and tempCropPath must be set by a thumbnail tap before a
 * 1001 or 1002 result arrives. Each accepted change calls syncSelectedResources and
 * notifyResultChanged, and flags the edit model as modified.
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
import com.template.edit.videoeditor.MaterialEditModel;
import com.template.edit.videoeditor.bean.VideoEditOptions;
import com.template.edit.videoeditor.cropper.VEMaskImageCropperActivity;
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
import com.template.util.log.MLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * you can use this component to select a specific image
 * this component support replace and crop.
 */
public class InputMultiImageComponent extends EditComponent<ArrayList<UriResource>> {


    private RecyclerView recyclerView;
    private ImageAdapter adapter;
    private TextView tvTitle;
    /**
     * Chosen images in display order. The adapter reads this list directly, and drag moves reorder
     * it in place; bindData may swap in the bean's own selectData list.
     */
    private ArrayList<UriResource> selectedResources;
    private int thumbSize = DensityUtils.dp2px(64);
    /**
     * Slot last tapped for crop or replace. It stays -1 until the first tap, and the 1001 and 1002
     * result branches refuse to act while it is negative.
     */
    private int operatingIndex = -1;
    private ImageView chooseIcon;
    private View rootView;
    /**
     * Activity-scoped model, null until setFragment runs with an attached activity; it is only
     * used to flag the edit as modified.
     */
    private MaterialEditModel editModel;
    /**
     * Crop output file for the current crop, written in onCropClick and read back when the 1002
     * result arrives.
     */
    private String tempCropPath;

    public InputMultiImageComponent(@NonNull Context context, @NonNull ViewGroup maskView, int count) {
        super(context, maskView, count);
    }

    public List<UriResource> getSelectedResources() {
        return selectedResources;
    }

    @Override
    void initView(@NonNull Context context, @NonNull ViewGroup maskView) {
        // Inflated without attaching, because getView hands this root to the caller to place.
        rootView = LayoutInflater.from(context).inflate(R.layout.ve_input_multi_img, maskView, false);
        tvTitle = rootView.findViewById(R.id.title_tv);
        chooseIcon = rootView.findViewById(R.id.choose_tv);
        recyclerView = rootView.findViewById(R.id.choose_gridview);
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        // Starts empty; bindData may later replace it with preselected data.
        selectedResources = new ArrayList<>();
        adapter = new ImageAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getAppContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Rectangular crop with result code 1002. The output size equals the aspect values, so a
     * 720x1280 slot crops to exactly 720x1280 pixels.
     */
    private void startImageCrop(int aspectX, int aspectY, Uri sourceUri, String outputPath) {
        ResourceImageCropActivity.CropOption cropOption = new ResourceImageCropActivity.CropOption();
        cropOption.aspectX = aspectX;
        cropOption.aspectY = aspectY;
        cropOption.outputX = aspectX;
        cropOption.outputY = aspectY;
        cropOption.outputFormat = 1;
        Uri destUri = Uri.fromFile(new File(outputPath));
        ResourceImageCropActivity.startCrop(getFragment(), sourceUri,
                destUri, cropOption, 1002);
    }

    /**
     * Masked crop sized to the slot. The mask name is resolved under the edit context's resource
     * path, the rect spans (0,0) to (width,height), and the result also arrives as 1002.
     */
    private void startMaskCrop(String mask, int width, int height, Uri sourceUri, String outputPath, String venusSegmentType) {
        Rect aspectRect = new Rect(0, 0, width, height);
        File maskFile = new File(VideoEditOptions.getResAbsolutePath(getEditContext(), mask));
        Uri maskFileUri = Uri.fromFile(maskFile);
        VEMaskImageCropperActivity.startCrop(getFragment(), sourceUri, maskFileUri, aspectRect,
                outputPath, 1002, venusSegmentType);
    }

    /**
     * Single-image picker used by Replace. Its result code 1001 tells onActivityResult to
     * overwrite only the slot at operatingIndex.
     */
    private void launchPicker() {
        Bundle extras = new Bundle();
        extras.putInt("position_in_form_list", getFormPosition());
        if (getInputBean() != null) {
            extras.putString("VenusSegmentType", getInputBean().venusSegmentType);
        }
        getImagePicker().setExtras(extras);
        getImagePicker().startImagePickerForResult(getFragment(), -1, 1001,
                false);
    }

    @Override
    void initContext(@NonNull Context context) {
        // A tap anywhere on the component opens the multi picker.
        rootView.setOnClickListener(this::onRootClick);
    }

    private void onRootClick(View v) {
        launchMultiPicker();
    }

    private void launchMultiPicker() {
        Bundle extras = new Bundle();
        extras.putInt("position_in_form_list", getFormPosition());
        if (getInputBean() != null) {
            extras.putString("VenusSegmentType", getInputBean().venusSegmentType);
        }
        getImagePicker().setExtras(extras);
        // With one slot or no slot list, a plain single picker is used under the pick request
        // code, so the result still replaces the whole list.
        if (getInputBean().getMultiPath() == null ||
            getInputBean().getMultiPath().size() <= 1) {
            getImagePicker().startImagePickerForResult(getFragment(), -1, getPickRequestCode(),
                    false);
            return;
        }
        // The current paths are passed as a preselection so the picker opens with the existing
        // choices.
        ArrayList<String> selectedUris = new ArrayList<>();
        for (UriResource selectedResource : selectedResources) {
            selectedUris.add(selectedResource.getUri().getPath());
        }
        ArrayList<IMediaPicker.CropOption> cropOptions = new ArrayList<>();
        // One crop option per slot, in slot order, so slot i is cropped to its own width and
        // height.
        for (InputMultiBean inputMultiBean : getInputBean().getMultiPath()) {
            IMediaPicker.CropOption cropOption = new IMediaPicker.CropOption();
            cropOption.aspectX = inputMultiBean.width;
            cropOption.aspectY = inputMultiBean.height;
            cropOption.outputX = inputMultiBean.width;
            cropOption.outputY = inputMultiBean.height;
            // The mask path is set only for a non-empty mask name; otherwise the option carries no
            // mask.
            if (inputMultiBean.mask != null && !inputMultiBean.mask.isEmpty()) {
                cropOption.maskFilePath = VideoEditOptions.getResAbsolutePath(getEditContext(), inputMultiBean.mask);
            }
            cropOptions.add(cropOption);
        }
        // The fifth argument is true only when minPathCount equals the slot count, e.g. 3 required
        // of 3 slots. The minimum and the slot count are passed as the lower and upper limits.
        getImagePicker().startImagePickerForResult(getFragment(), -1, getPickRequestCode(), true,
                getInputBean().minPathCount == getInputBean().getMultiPath().size(),
                getInputBean().minPathCount,
                getInputBean().getMultiPath().size(), selectedUris, cropOptions);
    }

    @Override
    void bindData(@NonNull InputBean inputBean) {
        // A title containing %d is filled with the slot count, e.g. "Pick %d photos" with 3 slots
        // becomes "Pick 3 photos".
        if (inputBean.title.contains("%d")) {
            tvTitle.setText(String.format(inputBean.title, inputBean.getMultiPath().size()));
        } else {
            tvTitle.setText(inputBean.title);
        }
        // One slot: the strip wraps its content and aligns to the parent end, with a negative
        // right margin. No drag helper is attached, since there is nothing to reorder.
        if (inputBean.getMultiPath().size() == 1) {
            RelativeLayout.LayoutParams linearLayout = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
            linearLayout.topMargin = 0;
            linearLayout.leftMargin = 0;
            linearLayout.rightMargin = -DensityUtils.dip2px(12);
            linearLayout.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            linearLayout.addRule(RelativeLayout.ALIGN_PARENT_END);
        } else {
            // For several slots, the touch helper routes drag gestures through DragCallback into
            // the adapter's canMoveItem, onItemMove and onItemClick.
            DragCallback dragCallback = new DragCallback(adapter);
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(dragCallback);
            itemTouchHelper.attachToRecyclerView(recyclerView);
        }
        // With nothing preselected, the method stops here and keeps the layout's default
        // visibility and the title set above.
        if (inputBean.selectData == null || ((ArrayList<UriResource>) inputBean.selectData).isEmpty()) {
            return;
        }
        // The bean's list object becomes the working list, so later reorders and replacements
        // write straight into it.
        selectedResources = ((ArrayList<UriResource>) inputBean.selectData);
        if (selectedResources.size() > 0) {
            chooseIcon.setVisibility(View.INVISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            // The negative bottom margin pulls the following content up while the thumbnail strip
            // is shown.
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
            marginLayoutParams.bottomMargin = -DensityUtils.dip2px(10);
            rootView.setLayoutParams(marginLayoutParams);
        } else {
            chooseIcon.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            // scroll to the end after a short delay
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                }
            }, 100);
        }
        // With several slots, this fixed title replaces the one set at the top of the method.
        if (getInputBean().getMultiPath().size() > 1) {
            tvTitle.setText(R.string.multi_image_title);
        }
    }

    @Override
    public void setFragment(@NonNull Fragment fragment) {
        super.setFragment(fragment);
        if (fragment.getActivity() != null) {
            // The model is fetched through the activity, so components in the same activity share
            // one instance.
            editModel = ViewModelProviders.of(fragment.getActivity()).get(MaterialEditModel.class);
        }
    }

    @Override
    public View getView() {
        return rootView;
    }

    public List<UriResource> getResourceList() {
        return selectedResources;
    }

    @Override
    public boolean isValid(boolean showToast) {
        // An empty selection passes only when the bean sets ignoreValid. Otherwise the bean's tips
        // are shown when showToast is true, and the check fails.
        if (selectedResources == null || selectedResources.size() == 0) {
            if (getInputBean().ignoreValid)
                return true;
            else {
                if (getInputBean() != null && showToast)
                    StatManager.getInstance().getToastReporter().showTip(getAppContext(), getInputBean().tips);
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean shouldInterceptTouch(MotionEvent event) {
        // Touches are claimed only once at least one image is chosen; with none, they are left to
        // pass on.
        return !selectedResources.isEmpty();
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are reported as not handled, whatever the request code.
        if (resultCode != Activity.RESULT_OK) {
            return false;
        }

        if (requestCode == getPickRequestCode()) {
            // The extras are reset to the form position alone before the picker parses its result.
            Bundle extras = new Bundle();
            extras.putInt("position_in_form_list", getFormPosition());
            getImagePicker().setExtras(extras);
            List<UriResource> pickingResult =
                    getImagePicker().parseImageResults(requestCode, resultCode, data);
            if (pickingResult == null) {
                return false;
            }
            // The two lists' hash codes are compared. Lists that are equal element by element hash
            // alike, so picking the same set again changes nothing and returns false.
            if (selectedResources.hashCode() == pickingResult.hashCode()) {
                return false;
            }

            // The list is cleared and refilled rather than replaced, keeping the same object the
            // adapter and the bean refer to.
            selectedResources.clear();
            selectedResources.addAll(pickingResult);
            if (pickingResult.size() > 0) {
                chooseIcon.setVisibility(View.INVISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
                marginLayoutParams.bottomMargin = -DensityUtils.dip2px(10);
                rootView.setLayoutParams(marginLayoutParams);
            } else {
                chooseIcon.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
                // scroll to the end after a short delay
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                    }
                }, 100);
            }
            if (getInputBean().getMultiPath().size() > 1) {
                tvTitle.setText(R.string.multi_image_title);
            }
            syncSelectedResources(selectedResources);
            notifyResultChanged();
            if(editModel != null){
                editModel.setModified(true);
            }
        } else if (requestCode == 1002) {
            // Guards against a 1002 result that arrives before any thumbnail tap has set the slot
            // index.
            if (operatingIndex < 0) {
                MLog.error("InputMultiImageComponent", "operatingIndex is invalid");
                return false;
            }
            Uri destUri = Uri.fromFile(new File(tempCropPath));
            // The slot now points at the crop output file written to tempCropPath.
            selectedResources.set(operatingIndex, new UriResource(tempCropPath, 10000));
            syncSelectedResources(selectedResources);
            adapter.notifyDataSetChanged();
            notifyResultChanged();
            if(editModel != null){
                editModel.setModified(true);
            }
        } else if (requestCode == 1001){
            Bundle extras = new Bundle();
            extras.putInt("position_in_form_list", getFormPosition());
            getImagePicker().setExtras(extras);
            List<UriResource> pickingResult =
                    getImagePicker().parseImageResults(requestCode, resultCode, data);
            if(pickingResult == null){
                return false;
            }

            // The index is checked after parsing; only the first picked image is used for the
            // slot.
            if (operatingIndex < 0) {
                MLog.error("InputMultiImageComponent", "operatingIndex is invalid");
                return false;
            }

            selectedResources.set(operatingIndex, pickingResult.get(0));
            syncSelectedResources(selectedResources);
            adapter.notifyDataSetChanged();
            notifyResultChanged();
            if(editModel != null){
                editModel.setModified(true);
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * True only for a non-empty mask name whose resolved file exists and can be read. Otherwise
     * cropping falls back to the plain rectangle cropper.
     */
    private boolean isMaskFileReadable(InputMultiBean InputMultiBean) {
        if (InputMultiBean.mask != null && InputMultiBean.mask.length() > 0) {
            File maskFile = new File(VideoEditOptions.getResAbsolutePath(getEditContext(),
                    InputMultiBean.mask));
            return maskFile.exists() && maskFile.canRead();
        }
        return false;
    }

    private class ImageViewHolder extends BaseViewHolder {
        XuanCornerImageView image;

        public ImageViewHolder(View view) {
            super(view);
            image = (XuanCornerImageView) view.findViewById(R.id.img);
        }
    }

    /**
     * Shows one item per chosen image, plus a trailing add slot while fewer images than slots are
     * chosen. It also takes drag callbacks as an ItemEventListener.
     */
    private class ImageAdapter extends RecyclerView.Adapter implements ItemEventListener {
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
            bindItem((ImageViewHolder) viewHolder, position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            return createItemViewHolder(viewGroup, viewType);
        }

        @NonNull
        public ImageViewHolder createItemViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(getAppContext()).inflate(R.layout.ve_simple_img_item,
                    viewGroup, false);
            return new ImageViewHolder(view);
        }

        public void bindItem(@NonNull ImageViewHolder holder, final int position) {
            XuanCornerImageView iv = holder.image;
            // The listener captures the bind-time position. Drag moves only call notifyItemMoved,
            // so onItemClick rebinds everything after a drag to refresh these positions.
            iv.setOnClickListener((view) -> this.onImageClick(position, holder, view));
            // A position equal to the list size is the trailing add slot. It is drawn blank when
            // every slot is filled, and otherwise as the add button.
            if (position == selectedResources.size()) {
                if (getInputBean() != null && getInputBean().getMultiPath().size() == selectedResources.size()) {
                    iv.setBackground(null);
                    iv.setImageDrawable(null);
                } else {
                    iv.setBackground(getAppContext().getResources().getDrawable(R.drawable.ve_add_image_normal));
                    Glide.with(iv.getContext())
                            .load(getAppContext().getResources().getDrawable(R.drawable.ve_choose_img_add))
                            .into(iv);
                }
            } else {
                if(selectedResources.get(position) != null && selectedResources.get(position).getUri() != null) {
                    // Both caches are skipped, so each bind reloads the file from its URI instead
                    // of reusing an earlier decoded copy.
                    Glide.with(iv)
                            .load(selectedResources.get(position).getUri())
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .centerCrop()
                            .into(iv);
                }
            }
        }

        private void onImageClick(int position, ImageViewHolder holder, View view) {
            // A tap on the add slot, while slots remain, opens the multi picker. Any other tap
            // records the slot and opens the crop or replace popup.
            if (position == selectedResources.size() && selectedResources.size() < getInputBean().getMultiPath().size()) {
                launchMultiPicker();
            } else {
                //操作记录的index
                operatingIndex = position;
                ImagePopWindow imgPopWindow = new ImagePopWindow(getFragment().getContext(), holder.itemView);
                imgPopWindow.setClickListener(new ImagePopWindow.OnImgPopWindowClickListener() {
                    @Override
                    public void onCropClick() { // 裁剪
                        InputMultiBean InputMultiBean = getInputBean().getMultiPath().get(position);
                        Uri sourceUri = selectedResources.get(position).getUri();
                        // The temp name is built from the source URI's hash and the slot, e.g.
                        // hash 12345 at slot 2 gives "/temp_img_abc_ttt_12345_2.png" under the
                        // edit context's resource path.
                        tempCropPath = VideoEditOptions.getResAbsolutePath(getEditContext(),
                                "/temp_img_abc_ttt_" + sourceUri.hashCode() + "_" + position + ".png");
                        if (isMaskFileReadable(InputMultiBean)) {
                            startMaskCrop(
                                    InputMultiBean.mask,
                                    InputMultiBean.width,
                                    InputMultiBean.height,
                                    sourceUri,
                                    tempCropPath, getInputBean().venusSegmentType);
                        } else {
                            startImageCrop(InputMultiBean.width, InputMultiBean.height,
                                    sourceUri, tempCropPath);
                        }
                    }

                    @Override
                    public void onReplaceClick() { // 替换
                        launchPicker();
                    }


                });
            }
        }

        @Override
        public int getItemCount() {
            // Adds one for the add slot while room remains, e.g. 2 chosen of 3 slots gives 3
            // items, and 3 of 3 gives 3.
            if (selectedResources.size() < getInputBean().getMultiPath().size()) {
                return selectedResources.size() + 1;
            } else {
                return selectedResources.size();
            }
        }

        @Override
        public boolean onItemLongClick(int position, View itemView) {
            // A long press is accepted only on a real image, never on the add slot.
            return position < selectedResources.size();
        }

        @Override
        public boolean canMoveItem(int from, int to) {
            // Both ends must be real images, so the add slot cannot move and nothing can be
            // dropped onto it.
            return from < selectedResources.size() && to < selectedResources.size();
        }

        private int dragFrom = -1;
        private int dragTo = -1;

        @Override
        public void onItemMove(int from, int to) {
            // Drops onto the add slot or beyond are ignored.
            if (to >= selectedResources.size()) {
                return;
            }
            // dragFrom keeps the start of the gesture across many move callbacks, while dragTo
            // follows the latest target.
            if (dragFrom == -1) {
                dragFrom = from;
            }
            dragTo = to;
            // The item is bubbled one step at a time, so the others shift by one. E.g. from 0 to 2
            // swaps (0,1), then (1,2), turning A,B,C into B,C,A.
            if (from < to) {
                for (int i = from; i < to; i++) {
                    Collections.swap(selectedResources, i, i + 1);
                }
            } else {
                for (int i = from; i > to; i--) {
                    Collections.swap(selectedResources, i, i - 1);
                }
            }
            notifyItemMoved(from, to);
        }

        @Override
        public void onItemClick(int position, View itemView) {
            // A finished drag that changed the order rebinds every item and notifies listeners.
            // Both markers are then reset for the next gesture.
            if (dragFrom != dragTo) {
                //如果起始位置与结束位置不一样，证明进行了拖动
                notifyDataSetChanged();
                notifyResultChanged();
            }
            dragFrom = -1;
            dragTo = -1;
        }

        @Override
        public void onItemTouch(int Position, View itemView) {

        }

    }
}
