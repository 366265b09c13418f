/*
 * Builds a category navigation header: it inflates a layout holding an ExpandView, gives it a
 * fixed "more" item, and on setData creates one view per MusicStoreNavInfo with its name and an
 * icon loaded through IImageService. Clicks arrive from the ExpandView by position and are passed
 * on as the matching item to the registered NavItemClickListener, and the header becomes visible
 * once data is set.
 */
package com.template.list.music.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.template.list.R;
import com.template.list.music.repo.MusicStoreNavInfo;
import com.template.list.music.ui.expandView.ExpandView;
import com.template.util.image.IImageService;
import tv.athena.core.axis.Axis;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 音乐分类导航
 */
public class MyMusicNavExpandHeader extends LinearLayout {

    ExpandView expandView;

    private Context mContext;

    private List<MusicStoreNavInfo> items = new ArrayList<>();

    private NavItemClickListener navClickListener;

    public MyMusicNavExpandHeader(Context context) {
        this(context, null);
    }

    public MyMusicNavExpandHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        inflate(context, R.layout.music_navexpand_head_layout, this);
        initExpandView();
    }

    private void initExpandView() {
        expandView = findViewById(R.id.expandview);
        // The ExpandView gets an item duration of 0.
        expandView.setItemDuration(0);
        View defaultMore = createMoreItemView();
        expandView.setMoreView(defaultMore);
        expandView.setOnItemClickListener(new ExpandView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, ViewGroup parent, int position) {
                // A position with no matching item, or a missing listener, makes the click do
                // nothing.
                if (items != null && position < items.size()) {
                    if (navClickListener != null) {
                        navClickListener.onItemClick(items.get(position));
                    }
                }
            }
        });
    }

    public void setMusicNavClickListener(NavItemClickListener clickListener) {
        navClickListener = clickListener;
    }

    public synchronized void setData(List<MusicStoreNavInfo> data) {
        items = data;
        // Rebuilds every item view from the new list each time it is called.
        expandView.setViews(createNavItemViews());
        setVisibility(VISIBLE);
    }

    private View createMoreItemView() {
        View childView = inflate(mContext, R.layout.item_musicnav_expand_info, null);
        String txt = mContext.getString(R.string.music_tab_expand_txt);
        // Falls back to the text "More" when the string resource is empty.
        String name = TextUtils.isEmpty(txt) ? "More" : txt;
        TextView nameTxt = childView.findViewById(R.id.nav_name);
        nameTxt.setText(name);
        ImageView navImg = childView.findViewById(R.id.nav_img_icon);
        navImg.setImageResource(R.drawable.icon_musicnav_more);
        return childView;
    }

    private List<View> createNavItemViews() {
        final List<View> views = new ArrayList<>();
        Iterator<MusicStoreNavInfo> itr = items.iterator();
        while (itr != null && itr.hasNext()) {
            MusicStoreNavInfo item = itr.next();
            View view = inflate(mContext, R.layout.item_musicnav_expand_info, null);
            TextView nameTxt = view.findViewById(R.id.nav_name);
            nameTxt.setText(item.name);
            ImageView navImg = view.findViewById(R.id.nav_img_icon);
            // Loads the icon from its URL, with the default nav icon as the placeholder.
            Axis.Companion.getService(IImageService.class).universalLoadUrl(item.iconUrl, navImg, com.template.list.R.drawable.icon_musicnav_default, false,
                    false, -1);
            views.add(view);
        }
        return views;
    }

    public interface NavItemClickListener {
        void onItemClick(MusicStoreNavInfo navInfo);
    }

}
