/*
 * Placeholder shown when a list has no data: an icon and a tip text. Both come from saved state if
 * present, otherwise from the arguments newInstance stores, otherwise from defaults. A tap
 * anywhere first checks the network: with no network it shows the network error, otherwise it
 * forwards the click to the inherited clickListener. onSaveInstanceState stores the resolved
 * values, so a recreated fragment shows the same content.
 */
package com.template.edit.videoeditor.component;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.template.edit.R;
import com.template.util.NetworkUtils;
import com.template.util.image.ImageConfig;
import com.template.util.image.RecycleImageView;
import com.template.util.imageloader.ImageUtil;

/**
 * 没有数据时的占位fragment
 */
public class NoDataFragment extends AbsStatusFragment {

    private static final String TIP_PARAM = "TIP_PARAM";
    private static final String DRAWABLE_PARAM = "DRAWABLE_PARAM";
    private CharSequence tipText;
    private int drawableRes;

    public static NoDataFragment newInstance(int drawableRes, CharSequence tipStringId) {
        Bundle bundle = new Bundle();
        bundle.putCharSequence(TIP_PARAM, tipStringId);
        bundle.putInt(DRAWABLE_PARAM, drawableRes);
        NoDataFragment fragment = new NoDataFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View rootView = layoutInflater.inflate(R.layout.fragment_no_data, container, false);
        rootView.setOnClickListener(clickListener2);

        // Saved state takes precedence over the original arguments.
        if (savedInstanceState != null) {
            tipText = savedInstanceState.getCharSequence(TIP_PARAM);
            drawableRes = savedInstanceState.getInt(DRAWABLE_PARAM, R.drawable.icon_neirongkong);
        } else {
            Bundle bundle = getArguments();
            if (bundle != null) {
                tipText = bundle.getCharSequence(TIP_PARAM);
                drawableRes = bundle.getInt(DRAWABLE_PARAM, R.drawable.icon_neirongkong);
            } else {
                tipText = getString(R.string.no_list_data);
                drawableRes = R.drawable.icon_neirongkong;
            }
        }
        // An empty or missing tip falls back to the default text, even when one was passed in.
        if (tipText == null || tipText.length() <= 0) {
            tipText = getString(R.string.no_list_data);
        }
        // A resource id of 0 or less is treated as unset and replaced by the default icon.
        if (drawableRes <= 0) {
            drawableRes = R.drawable.icon_neirongkong;
        }

        RecycleImageView iconView = rootView.findViewById(R.id.no_data_icon);
        // Only the icon view is null-checked before use.
        if (iconView != null) {
            ImageUtil.loadImageResource(drawableRes, iconView, ImageConfig.fullImageConfig());
            iconView.setImageResource(drawableRes);
        }

        TextView textView = rootView.findViewById(R.id.no_data_text);
        textView.setText(tipText);
        return rootView;
    }

    private View.OnClickListener clickListener2 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // When the network check fails, the inherited listener is not called.
            if (!NetworkUtils.isNetworkStrictlyAvailable(getActivity())) {
                showNetworkError();
            } else {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        }
    };

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // These are the resolved values, defaults included, so a restore never needs the arguments
        // again.
        savedInstanceState.putCharSequence(TIP_PARAM, tipText);
        savedInstanceState.putInt(DRAWABLE_PARAM, drawableRes);
    }
}
