/*
 * Shows a pager of gallery pages, one inflated page per item, with each page's image loaded
 * through the image service obtained from Axis. setGalleryItems swaps the list, forgets the
 * tracked pages and calls notifyDataSetChanged; because getItemPosition returns POSITION_NONE,
 * every page is then rebuilt through createPageView. Each page is tagged with its position, and
 * updateCurrentPosition reads those tags to enable the click animation on the current page only. A
 * click on any page reports currentPosition to the ItemClickListener. setImagePath must be called
 * before page 0 is created for its image to be used.
 */
package com.template.push;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.template.push.bean.PushLockGalleryItem;
import com.template.util.image.IImageService;
import com.template.util.taskexecutor.YYTaskExecutor;
import tv.athena.core.axis.Axis;
import tv.athena.klog.api.KLog;

import java.util.ArrayList;
import java.util.List;

public class SinglePagerAdapter extends StaticPagerAdapter {
    private static final String TAG = "PushLockPagerAdapter";

    private Context mContext;
    private List<PushLockGalleryItem> galleryItems;
    private List<View> pageViews;
    private ItemClickListener itemClickListener;
    /**
     * Set only by updateCurrentPosition and starts at 0; clicks report this value rather than the
     * tapped page's own tag.
     */
    private int currentPosition;

    // Image shown on the first page instead of the gallery poster, if set
    private String imagePath;

    /**
     * The LooperPagerView argument is neither stored nor used.
     */
    public SinglePagerAdapter(Context context, LooperPagerView ptv) {
        this.mContext = context;
        pageViews = new ArrayList<>();
    }

    /**
     * The raw list is assigned unchecked, and a null list makes getCount return 0. pageViews is
     * cleared so that updateCurrentPosition no longer touches pages of the old list, and the base
     * notifyDataSetChanged drops its recycled views too.
     */
    public void setGalleryItems(List list) {
        this.galleryItems = list;
        pageViews.clear();
        notifyDataSetChanged();
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Every tracked view was tagged with an Integer position in createPageView, and the cast to
     * int unboxes that tag. For example, with pages tagged 0, 1 and 2 and position 1, only page 1
     * gets its animation enabled.
     */
    public void updateCurrentPosition(int position) {
        this.currentPosition = position;
        KLog.i(TAG, "list size: " + pageViews.size());
        for (int i = 0; i < pageViews.size(); i++) {
            View view = pageViews.get(i);
            ClickAnimFrameLayout clickLayout = view.findViewById(R.id.lock_pager_container);
            clickLayout.setAnimationEnable(currentPosition == (int) view.getTag());
        }
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    @Override
    public View createPageView(ViewGroup container, final int position) {
        KLog.i(TAG, "position: " + position + "  path: " + imagePath);
        // Inflated with no parent; instantiateItem in the base class adds the page to the
        // container.
        final View pageView = LayoutInflater.from(mContext).inflate(R.layout.view_lock_pager_item, null);
        ClickAnimFrameLayout clickLayout = pageView.findViewById(R.id.lock_pager_container);

        // Page 0 uses imagePath when one is set. For example, position 0 with a non-empty path
        // preloads that path, while position 1 loads galleryItems.get(1).poster.
        if (position == 0 && !TextUtils.isEmpty(imagePath)) {
            ImageView gallery = pageView.findViewById(R.id.iv_lock_pager_image);
            preloadImage(imagePath, gallery);
        } else {
            loadImage(galleryItems.get(position).poster, pageView.findViewById(R.id.iv_lock_pager_image));
        }
        // updateCurrentPosition and the base obtainView both read this tag as an int position.
        pageView.setTag(position);
        clickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KLog.i(TAG, "click : " + currentPosition + "  " + (int) pageView.getTag());
                // The listener receives currentPosition, not this page's tag, so it sees whichever
                // page updateCurrentPosition last recorded.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(currentPosition);
                }
            }
        });

        // Keeps the pages created since the last list change so updateCurrentPosition can toggle them later.
        if (!pageViews.contains(pageView)) {
            pageViews.add(pageView);
        }

        return pageView;
    }

    @Override
    public int getCount() {
        return galleryItems != null ? galleryItems.size() : 0;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and recreate every page after
        // notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Preloads the url without a view target and sets the drawable on the main thread once it is
     * ready, because the listener callback is not assumed to run there. Both callbacks return
     * false, so Glide's default handling still runs. Nothing happens if the service is missing or
     * the url is empty.
     */
    private void preloadImage(String url, ImageView imageView) {
        IImageService service = Axis.Companion.getService(IImageService.class);

        if (service != null && !TextUtils.isEmpty(url)) {
            service.universalPreload(
                    mContext, url,
                    new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            KLog.i(TAG, "image preload failed!");
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            YYTaskExecutor.postToMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (imageView != null && resource != null) {
                                        imageView.setImageDrawable(resource);
                                    }
                                }
                            });
                            return false;
                        }
                    },
                    Priority.LOW, -1
            );
        }
    }

    /**
     * Loads the url directly into the view; a null url is passed as an empty string, and nothing
     * is loaded when the service is unavailable.
     */
    private void loadImage(String url, ImageView imageView) {
        KLog.i(TAG, "load image: " + url);
        IImageService service = Axis.Companion.getService(IImageService.class);
        if (service != null) {
            service.universalLoadUrl(
                    url != null ? url : "",
                    imageView,
                    R.drawable.icon_lock_gallery_default,
                    false, true, 3
            );
        }
    }

    /**
     * Notified with the current position whenever any page is clicked.
     */
    public interface ItemClickListener {
        void onItemClick(int position);
    }

}
