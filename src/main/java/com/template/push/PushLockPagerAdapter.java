/*
 * Supplies LooperPagerView with pages built from a copy of the gallery items, and getRealCount
 * reports their number. createView inflates one page per data position, tags it with that position
 * and keeps it in pageViews. updateSelection records the current data position and enables the
 * click animation only on pages tagged with it. A click on any page reports that recorded position
 * to the listener.
 */
package com.template.push;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.template.push.bean.PushLockGalleryItem;
import com.template.util.image.IImageService;

import java.util.ArrayList;
import java.util.List;

import tv.athena.core.axis.Axis;

/**
 * Endless pager of the lock-screen gallery, for three items or more. The first item shows the
 * poster that was downloaded before the gallery opened.
 */
public class PushLockPagerAdapter extends LooperPagerAdapter {
    private final Context context;
    private final List<PushLockGalleryItem> items = new ArrayList<>();
    /**
     * Every page created so far, kept for updateSelection to walk.
     */
    private final List<View> pageViews = new ArrayList<>();
    private String firstImagePath;
    private SinglePagerAdapter.ItemClickListener itemClickListener;
    /**
     * A data position from 0 to getRealCount() - 1, as passed to updateSelection.
     */
    private int currentPosition;

    public PushLockPagerAdapter(Context context, LooperPagerView looperPagerView) {
        super(looperPagerView);
        this.context = context;
    }

    public void setFirstImagePath(String path) {
        firstImagePath = path;
    }

    public void setData(List<PushLockGalleryItem> list) {
        items.clear();
        // A null list leaves the gallery empty.
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(SinglePagerAdapter.ItemClickListener listener) {
        itemClickListener = listener;
    }

    /** Marks the page at the data position as current; only it animates on touch. */
    public void updateSelection(int position) {
        currentPosition = position;
        for (View view : pageViews) {
            ClickAnimFrameLayout clickLayout = view.findViewById(R.id.lock_pager_container);
            // The tag is the Integer set in createView. With position 2, every page tagged 2
            // animates and all others stop.
            clickLayout.setAnimationEnable((int) view.getTag() == position);
        }
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    public View createView(ViewGroup parent, int position) {
        View pageView = LayoutInflater.from(context).inflate(R.layout.view_lock_pager_item, parent, false);
        ImageView image = pageView.findViewById(R.id.iv_lock_pager_image);
        // Position 0 uses the local poster file when one is set. Every other page, and position 0
        // without a file, loads its poster URL with a default drawable, and a null poster is
        // passed as "".
        if (position == 0 && !TextUtils.isEmpty(firstImagePath)) {
            image.setImageBitmap(BitmapFactory.decodeFile(firstImagePath));
        } else {
            IImageService service = Axis.Companion.getService(IImageService.class);
            // Without an image service, no image is loaded into the page.
            if (service != null) {
                String poster = items.get(position).poster;
                service.universalLoadUrl(poster != null ? poster : "", image, R.drawable.icon_lock_gallery_default,
                        false, true, 3);
            }
        }
        ClickAnimFrameLayout clickLayout = pageView.findViewById(R.id.lock_pager_container);
        clickLayout.setOnClickListener(v -> {
            if (itemClickListener != null) {
                // Reports currentPosition, not this page's own position, so the selection set by
                // updateSelection decides the item.
                itemClickListener.onItemClick(currentPosition);
            }
        });
        pageView.setTag(position);
        pageViews.add(pageView);
        return pageView;
    }

    @Override
    public int getRealCount() {
        return items.size();
    }
}
