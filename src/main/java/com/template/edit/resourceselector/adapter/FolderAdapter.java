/*
 * Lists media folders with their name, item count and cover, and marks one folder as selected. The
 * selection is kept as an index into a private copy of the folder list. That index is recomputed
 * by equality whenever the folders or the selection change. Row clicks go to an ItemClickListener,
 * with the row position read from a tag set at bind time.
 */
package com.template.edit.resourceselector.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.template.edit.R;
import com.template.edit.resourceselector.loader.LocalResourceFolder;
import com.template.edit.resourceselector.resource.ImageLoader;
import com.template.util.image.IImageService;

import tv.athena.core.axis.Axis;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FolderAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * A private copy of the folders; caller lists are copied in, never kept.
     */
    private List<LocalResourceFolder> folders = new ArrayList<>();
    private LayoutInflater            inflater;
    private Context                   context;
    private ItemClickListener         clickListener;
    private ImageLoader               imageLoader;
    /**
     * Starts at 0, and indexOfFolder also falls back to 0, so the first folder is marked when
     * nothing matches.
     */
    private int                       selectedIndex = 0;

    public FolderAdapter(Context context, ImageLoader imageLoader) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.imageLoader = imageLoader;
    }

    /**
     * Replaces the contents. A null or empty input leaves the list empty, and the index then
     * resolves to 0.
     */
    public void setFolders(List<LocalResourceFolder> folders,
                           LocalResourceFolder selectedFolder) {
        this.folders.clear();
        if (folders != null && folders.size() > 0) {
            this.folders.addAll(folders);
        }

        // Must run after the list is refilled, because the index is looked up in the new contents.
        selectedIndex = this.indexOfFolder(selectedFolder);
        notifyDataSetChanged();
    }

    public void setSelectedFolder(LocalResourceFolder selectedFolder) {
        selectedIndex = this.indexOfFolder(selectedFolder);
        notifyDataSetChanged();
    }

    @Nullable
    public LocalResourceFolder getSelectedFolder() {
        // Guards the empty list: index 0 with no folders returns null.
        if (selectedIndex >= 0 && selectedIndex < getItemCount()) {
            return getFolder(selectedIndex);
        }
        return null;
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so a folder's id changes whenever rows move.
        return position;
    }

    public LocalResourceFolder getFolder(int position) {
        return folders.get(position);
    }

    @Override
    public @NonNull FolderAdapter.FolderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.rs_item_folder, parent, false);
        return new FolderAdapter.FolderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        FolderViewHolder viewHolder = (FolderViewHolder) holder;
        // The position is stored on the row so the shared onClick handler can tell which row was
        // tapped.
        holder.itemView.setTag(R.id.base_view_holder_position, position);
        holder.itemView.setOnClickListener(this);
        LocalResourceFolder folder = getFolder(position);
        viewHolder.folderName.setText(folder.getName());
        // The count is the size of the folder's resource list, formatted in the default locale.
        viewHolder.imageCount.setText(String.format(Locale.getDefault(), "%d", folder.resourceList.size()));
        // The cover is loaded through the looked-up image service, with rs_img_place_holder as the
        // placeholder.
        Axis.Companion.getService(IImageService.class).loadUrl(
                folder.getCoverPath(),
                viewHolder.coverImage,
                R.drawable.rs_img_place_holder,
                -1
        );

        // INVISIBLE rather than GONE keeps the tag's space, so the row layout does not shift when
        // the selection changes.
        if (selectedIndex == position) {
            viewHolder.selectedTag.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectedTag.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A linear equals search. A null folder, an empty list or no match all give 0, not -1. For
     * example, with three folders and the second one selected this returns 1, and a folder that is
     * no longer in the list gives 0.
     */
    private int indexOfFolder(LocalResourceFolder folder) {
        int size = getItemCount();
        if (folder != null && size > 0) {
            for (int i = 0; i < size; i++) {
                if(folder.equals(folders.get(i))) {
                    return i;
                }
            }
        }

        return 0;
    }

    @Override
    public void onClick(View v) {
        Object object = v.getTag(R.id.base_view_holder_position);
        // Views without the position tag are ignored. The listener gets an empty extras array.
        if (object != null) {
            int position = (Integer) v.getTag(R.id.base_view_holder_position);
            if (clickListener != null) {
                clickListener.onItemClick(v, position, new SparseArray<String>());
            }
        }
    }

    class FolderViewHolder extends RecyclerView.ViewHolder {

        FolderViewHolder(View itemView) {
            super(itemView);
            folderName = itemView.findViewById(R.id.folder_name_tv);
            coverImage = itemView.findViewById(R.id.folder_cover);
            imageCount = itemView.findViewById(R.id.image_num_tv);
            selectedTag = itemView.findViewById(R.id.selected_tag);
            // The holder is also stored as the view's plain tag, separate from the keyed position
            // tag.
            itemView.setTag(this);
        }

        TextView  folderName;
        ImageView coverImage;
        TextView  imageCount;
        ImageView selectedTag;
    }

}
