package com.template.share.util;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.template.share.R;
import com.template.util.share.OthersShareUtils;
import com.template.util.share.PlatformDef;
import com.template.util.share.ShareItemView;
import com.template.util.toast.NorToast;

import java.util.Collections;

/**
 * Share panel for a link (the app's store page from the settings screen): WhatsApp, Facebook,
 * copy link, or any other app through the system chooser. Platforms that are not installed are
 * greyed out by ShareItemView and take no clicks.
 */
public class OverseaShareFragment extends DialogFragment implements View.OnClickListener {

    private static final String KEY_URL = "key_share_url";

    public static void showShareDialog(FragmentManager fragmentManager, String url) {
        OverseaShareFragment fragment = new OverseaShareFragment();
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        fragment.setArguments(args);
        fragment.show(fragmentManager, OverseaShareFragment.class.getSimpleName());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setGravity(Gravity.CENTER);
        addItem(root, R.drawable.share_ic_whatsapp, R.string.share_platform_whatsapp, PlatformDef.WhatsApp);
        addItem(root, R.drawable.share_ic_facebook, R.string.share_platform_facebook, PlatformDef.Facebook);
        addItem(root, R.drawable.share_ic_copy_link, R.string.share_platform_copy_link, PlatformDef.COPY_URL);
        addItem(root, R.drawable.share_ic_more, R.string.share_platform_more, PlatformDef.SystemShare);
        return root;
    }

    private void addItem(LinearLayout root, int imageResId, int titleResId, PlatformDef platform) {
        ShareItemView item = new ShareItemView(root.getContext(), imageResId, titleResId, View.generateViewId(), platform);
        item.setOnClickListener(this);
        root.addView(item);
    }

    @Override
    public void onClick(View v) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        String url = getArguments() == null ? "" : getArguments().getString(KEY_URL, "");
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, url);
        PlatformDef platform = ((ShareItemView) v).getPlatform();
        if (platform == PlatformDef.COPY_URL) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("url", url));
            NorToast.text(getString(R.string.str_link_copied));
        } else if (platform == PlatformDef.SystemShare) {
            OthersShareUtils.share(context, intent, Collections.<String>emptyList());
        } else {
            intent.setPackage(platform == PlatformDef.WhatsApp ? "com.whatsapp" : "com.facebook.katana");
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                NorToast.error(getString(platform == PlatformDef.WhatsApp
                        ? R.string.str_whatsapp_is_not_installed : R.string.str_facebook_is_not_installed));
            }
        }
        dismissAllowingStateLoss();
    }
}
