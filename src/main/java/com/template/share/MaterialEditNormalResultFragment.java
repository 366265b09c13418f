package com.template.share;

import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.template.util.share.ShareIntent;

/**
 * The share screen's content for a made picture (share type 2): the picture is shown, and each
 * share row sends the picture file to its app.
 */
public class MaterialEditNormalResultFragment extends SharePostResultFragment {

    public static MaterialEditNormalResultFragment newInstance(ShareIntent shareIntent) {
        MaterialEditNormalResultFragment fragment = new MaterialEditNormalResultFragment();
        fragment.setArguments(argumentsOf(shareIntent));
        return fragment;
    }

    @Override
    protected void showResult(View view) {
        ImageView imageView = new ImageView(view.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(BitmapFactory.decodeFile(outputPath));
        ((android.view.ViewGroup) view.findViewById(R.id.share_result_content)).addView(imageView);
    }

    @Override
    protected boolean isVideo() {
        return false;
    }
}
