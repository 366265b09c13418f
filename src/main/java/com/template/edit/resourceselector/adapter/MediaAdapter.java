/*
 * A grid adapter for local photos and videos, optionally led by a camera entry. setData or
 * setDataWithoutCamera fills displayResources, and each item's type picks a photo row or a video
 * row. Rows load thumbnails through the image service and apply the first selectable filter.
 * Failed photo loads are recorded in loadErrors by position and passed with each click to the
 * ItemClickListener. remove keeps those entries in line with the shifted positions.
 */
package com.template.edit.resourceselector.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.template.edit.R;
import com.template.edit.resourceselector.filter.SelectableFilter;
import com.template.edit.resourceselector.format.FormatUtils;
import com.template.edit.resourceselector.loader.LocalResource;
import com.template.edit.resourceselector.resource.ImageLoader;
import com.template.util.BasicConfig;
import com.template.util.image.IImageService;
import com.template.util.image.ImageCacheStrategy;

import tv.athena.core.axis.Axis;

import java.util.ArrayList;
import java.util.List;

public class MediaAdapter extends RecyclerView.Adapter implements View.OnClickListener  {

    /**
     * Only the first filter is applied, and only when the list is non-null and non-empty.
     */
    private List<SelectableFilter> filters;
    private Context                mContext;
    private LayoutInflater         mLayoutInflater;
    private List<LocalResource>        displayResources;
    /**
     * Filled from the constructor's resources, cleared by onRestart and reduced by remove.
     */
    private ArrayList<LocalResource>   selectedResources;
    private ImageLoader                imageLoader;
    private ItemClickListener          clickListener;
    private RecyclerView recyclerView;
    private boolean      showSelectMark;
    /**
     * Maps a position to the string form of the model that failed to load. Only photo rows fill
     * it.
     */
    private SparseArray<String> loadErrors;

    public MediaAdapter(@NonNull Context context,
            @NonNull ImageLoader imageLoader,
            @Nullable List<LocalResource> resources,
            @Nullable List<SelectableFilter> filters, boolean showSelectMark
    ) {
        this.selectedResources = new ArrayList<>();
        this.displayResources = new ArrayList<>();
        this.loadErrors = new SparseArray<>();
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        this.imageLoader = imageLoader;
        this.filters = filters;
        this.showSelectMark = showSelectMark;
        // Copies the given resources into the selection; a null or empty list leaves it empty.
        if (resources != null && resources.size() > 0) {
            selectedResources.addAll(resources);
        }
    }



    @Override
    public int getItemCount() {
        return displayResources == null ? 0 : displayResources.size();
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setData(List<LocalResource> resourceList) {

        displayResources.clear();
        loadErrors.clear();

        // the first item is the camera entry, shown with the image layout
        LocalResource cameraItem = new LocalResource();
        cameraItem.type = 1;
        // An android.resource URI built from this app's package name and the drawable id, so the
        // image service loads the camera icon like any other path.
        cameraItem.path = "android.resource://" + BasicConfig.getInstance().getAppContext().getPackageName() + "/" + R.drawable.icon_multi_camera;
        displayResources.add(cameraItem);

        // With null or empty input the list still holds the camera entry, so the item count is 1.
        if (resourceList != null && resourceList.size() > 0) {
            displayResources.addAll(resourceList);
        }
        notifyDataSetChanged();
    }

    /**
     * Same as setData but without the leading entry, so positions map directly onto resourceList.
     */
    public void setDataWithoutCamera(List<LocalResource> resourceList) {
        displayResources.clear();
        loadErrors.clear();
        if (resourceList != null && resourceList.size() > 0) {
            displayResources.addAll(resourceList);
        }
        notifyDataSetChanged();
    }

    public void setItemClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public LocalResource getItem(int position) {
        // Returns null for an empty list or for a position past the end.
        if (displayResources.isEmpty() || position >= displayResources.size()) {
            return null;
        }

        return displayResources.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // The resource type is the view type: 1 selects the photo layout and any other value
        // selects the video layout.
        return getItem(position).type;
    }

    @Override
    public @NonNull BaseItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        if (type == 1) {
            View view = mLayoutInflater.inflate(R.layout.rs_item_pic, viewGroup, false);
            return new PhotoViewHolder(view);
        }
        else {
            View view = mLayoutInflater.inflate(R.layout.rs_item_video, viewGroup, false);
            return new VideoViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BaseItemViewHolder) holder, position);
    }

    /**
     * A position with no item leaves the holder unbound.
     */
    public void bindViewHolder(@NonNull final BaseItemViewHolder holder, final int position) {
        LocalResource resource = getItem(position);
        if (resource == null) {
            return;
        }

        // A fresh listener on each bind reads getLayoutPosition at click time, so it reports the
        // current position even after removals shift rows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(v, holder.getLayoutPosition(), loadErrors);
                }
            }
        });

        if (holder instanceof PhotoViewHolder) {

            PhotoViewHolder mHolder = (PhotoViewHolder) holder;

            if (showSelectMark) {
                mHolder.checkMark.setVisibility(View.VISIBLE);
            } else {
                mHolder.checkMark.setVisibility(View.GONE);
            }

            if (filters != null && filters.size() > 0) {
                // The filter receives the mask and loading views along with the resource and its
                // position.
                filters.get(0).display(mHolder.maskView, mHolder.loadingImage, resource, position);
            }

            // This comes before the load call, so an error from an earlier bind is cleared, while
            // a failure reported by this load is kept.
            loadErrors.remove(position);
            Axis.Companion.getService(IImageService.class).universalLoadUrl(resource.path,
                    mHolder.thumbnail,
                    R.color.placeholderDefault,
                    new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Keyed by the position at bind time. Entries are dropped on rebind
                            // and new data, and shifted on remove. Returning false lets Glide go
                            // on to handle the failure as usual.
                            loadErrors.put(position, model+"");
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    }, false, false, new ImageCacheStrategy(false, DiskCacheStrategy.RESOURCE), true, -1
                    );

            // Position 0 gets a background colour behind its thumbnail; after setData, position 0
            // is the camera entry.
            if (position == 0) {
                mHolder.thumbnail.setBackgroundResource(R.color.placeholderDefault);
            }
        } else if (holder instanceof VideoViewHolder) {

            VideoViewHolder mHolder = (VideoViewHolder) holder;

            if (showSelectMark) {
                mHolder.checkMark.setVisibility(View.VISIBLE);
            } else {
                mHolder.checkMark.setVisibility(View.GONE);
            }

            // The duration in milliseconds is turned into overlay text by FormatUtils.
            mHolder.durationText.setText(FormatUtils.formatDuration(resource.durationMs));

            if (filters != null && filters.size() > 0) {
                filters.get(0).display(mHolder.maskView, mHolder.loadingImage, resource, position);
            }

            // Video thumbnails use an overload with no listener, so their failures never enter
            // loadErrors.
            Axis.Companion.getService(IImageService.class).universalLoadUrl(resource.path,
                    mHolder.thumbnail,
                    R.color.placeholderDefault,
                    true,
                    true,
                    new ImageCacheStrategy(false, DiskCacheStrategy.RESOURCE), true, -1
                    );
        }
    }

    @Override
    public void onClick(View v) {
        // Without the position tag the click is ignored.
        Object object = v.getTag(R.id.base_view_holder_position);
        if (object != null) {
            int position = (Integer) v.getTag(R.id.base_view_holder_position);
            if (clickListener != null) {
                clickListener.onItemClick(v, position, loadErrors);
            }
        }
    }

    public void onRestart() {
        // Clears the whole selection and leaves the displayed list unchanged.
        selectedResources.clear();
    }

    /**
     * Removes the item from both lists and renumbers loadErrors. For example, with errors at 2 and
     * 5, remove(3) leaves 2 and 4, while remove(2) drops that entry and leaves 4. An out-of-range
     * position throws from displayResources.get.
     */
    public void remove(int position) {
        LocalResource tempResource = displayResources.get(position);
        displayResources.remove(position);
        selectedResources.remove(tempResource);
        // The old entries are cloned first because keys are rewritten while they are still being
        // read.
        SparseArray<String> oldErrors = loadErrors.clone();
        loadErrors.clear();
        for (int i = 0; i < oldErrors.size(); i++) {
            int key = oldErrors.keyAt(i);
            if (key != position) {
                loadErrors.put(key > position ? key - 1 : key, oldErrors.valueAt(i));
            }
        }
        // Only the removed row is notified, not the whole list. Rows still on screen keep the
        // position their load listener captured until they are bound again.
        notifyItemRemoved(position);
    }

    /**
     * Views of a video row: thumbnail, duration label, mask, loading indicator and check mark.
     */
    static class VideoViewHolder extends BaseItemViewHolder {
        final ImageView thumbnail;
        final TextView  durationText;
        final TextView  maskView;
        final ImageView loadingImage;
        final TextView  checkMark;

        VideoViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.video_thumbnail);
            maskView = itemView.findViewById(R.id.disable_maskTextView);
            loadingImage = itemView.findViewById(R.id.loading_img);
            checkMark = itemView.findViewById(R.id.photo_check);
            durationText = itemView.findViewById(R.id.resource_duration_tv);
        }

    }

    /**
     * Views of a photo row; the same as a video row but without the duration label.
     */
    static class PhotoViewHolder extends BaseItemViewHolder {
        final ImageView           thumbnail;
        final TextView            maskView;
        final ImageView           loadingImage;
        final TextView            checkMark;

        PhotoViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail_img);
            maskView = itemView.findViewById(R.id.disable_maskTextView);
            loadingImage = itemView.findViewById(R.id.loading_img);
            checkMark = itemView.findViewById(R.id.photo_check);
        }
    }

    /**
     * A common type, so onCreateViewHolder can return either row kind and bindViewHolder can
     * accept both.
     */
    static abstract class BaseItemViewHolder extends RecyclerView.ViewHolder {
        BaseItemViewHolder(View itemView) {
            super(itemView);
        }
    }
}
