package com.template.share;

import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.sdk.open.aweme.ClientConfig;
import com.bytedance.sdk.open.aweme.core.AudioDataSource;
import com.bytedance.sdk.open.aweme.impl.ResponseDispatcher;
import com.bytedance.sdk.open.aweme.share.ShareActivityStarter;
import com.bytedance.sdk.open.aweme.share.ShareModels;
import com.template.share.hiido.HiidoReporter2;
import com.template.share.service.IVideoWatermarkService;
import com.template.share.util.FacebookShareUtils;
import com.template.util.MaterialMediaPlayerProtocol;
import com.template.util.share.OthersShareUtils;
import com.template.util.share.ShareIntent;
import com.template.util.share.ShareUtils;
import com.template.util.toast.ToastUtil;

import java.io.File;
import java.util.Arrays;

import tv.athena.core.axis.Axis;

/**
 * The share screen's content for a made video (share type 1): the video plays in a preview, and
 * each share row sends the video file to its app.
 */
public class SharePostResultFragment extends MaterialEditResultBaseFragment {
    protected static final String KEY_SHARE_INTENT = "share_intent";

    protected ShareIntent shareIntent;
    private MaterialPreviewNewFragment previewFragment;
    private FacebookShareUtils facebookShareUtils;

    public static SharePostResultFragment newInstance(ShareIntent shareIntent) {
        SharePostResultFragment fragment = new SharePostResultFragment();
        fragment.setArguments(argumentsOf(shareIntent));
        return fragment;
    }

    protected static Bundle argumentsOf(ShareIntent shareIntent) {
        Bundle args = new Bundle();
        args.putParcelable(KEY_SHARE_INTENT, shareIntent);
        return args;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            shareIntent = getArguments().getParcelable(KEY_SHARE_INTENT);
        }
        if (shareIntent == null) {
            shareIntent = new ShareIntent();
        }
        outputPath = shareIntent.url == null ? "" : shareIntent.url;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_share_result;
    }

    @Override
    protected void initView() {
        showResult(contentView);
    }

    /** Plays the video in the result area. */
    protected void showResult(View view) {
        previewFragment = (MaterialPreviewNewFragment) getChildFragmentManager().findFragmentById(R.id.share_result_content);
        if (previewFragment == null) {
            previewFragment = MaterialPreviewNewFragment.newInstance(outputPath, shareIntent.previewUrl, true, true);
            getChildFragmentManager().beginTransaction().add(R.id.share_result_content, previewFragment).commitAllowingStateLoss();
        }
    }

    @Override
    protected MaterialMediaPlayerProtocol getPlayerProtocol() {
        return previewFragment;
    }

    protected boolean isVideo() {
        return true;
    }

    private String mimeType() {
        return isVideo() ? "video/*" : "image/*";
    }

    @Override
    public void onShareClick(View view) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        int id = view.getId();
        boolean shared = true;
        if (id == R.id.share_facebook) {
            shareToFacebook();
        } else if (id == R.id.share_instagram) {
            if (isVideo()) {
                // The watermark export reports the share itself once it hands the video over.
                exportWatermarkedVideo(new File(outputPath), shareIntent.title);
                shared = false;
            } else {
                shared = sendToApp("com.instagram.android");
            }
        } else if (id == R.id.share_whatsapp) {
            shared = sendToApp("com.whatsapp");
        } else if (id == R.id.share_messenger) {
            shared = sendToApp("com.facebook.orca");
        } else if (id == R.id.share_tiktok) {
            shared = shareToTikTok();
        } else if (id == R.id.share_others) {
            OthersShareUtils.share(activity, sendIntent(), Arrays.asList(activity.getPackageName()));
        } else if (id == R.id.share_link) {
            copyLink();
        } else if (id == R.id.share_download) {
            saveToGallery();
        } else if (id == R.id.share_wallpaper && isVideo()) {
            setAsWallpaper(new File(outputPath), outputPath);
        } else {
            shared = false;
        }
        if (shared) {
            HiidoReporter2.INSTANCE.reportShareSuccess(shareIntent);
        }
    }

    private void shareToFacebook() {
        if (facebookShareUtils == null) {
            facebookShareUtils = new FacebookShareUtils(this);
        }
        String hashTag = getString(R.string.share_hashtag);
        if (isVideo()) {
            facebookShareUtils.shareVideo(outputPath, hashTag, null);
        } else {
            facebookShareUtils.sharePhoto(outputPath, hashTag, null);
        }
    }

    private Intent sendIntent() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType());
        intent.putExtra(Intent.EXTRA_STREAM, ShareUtils.getFileUri(getActivity(), outputPath));
        if (!TextUtils.isEmpty(shareIntent.title)) {
            intent.putExtra(Intent.EXTRA_TEXT, shareIntent.title);
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    private boolean sendToApp(String packageName) {
        Intent intent = sendIntent();
        intent.setPackage(packageName);
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            ToastUtil.showToast(R.string.share_error);
            return false;
        }
    }

    /** Hands the file to TikTok through its open SDK. */
    private boolean shareToTikTok() {
        Context context = getActivity();
        ShareModels.ShareRequest request = new ShareModels.ShareRequest();
        request.mediaContent = new AudioDataSource();
        request.mediaContent.mediaType = isVideo() ? AudioDataSource.TYPE_VIDEO : AudioDataSource.TYPE_IMAGE;
        request.mediaContent.mediaPaths.add(outputPath);
        ClientConfig config = new ClientConfig(getString(R.string.tiktok_client_key));
        ResponseDispatcher dispatcher = new ResponseDispatcher(context, null, new ShareActivityStarter(context, config), 1);
        boolean sent = dispatcher.shareRequest(request);
        if (!sent) {
            ToastUtil.showToast(R.string.share_error);
        }
        return sent;
    }

    private void copyLink() {
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("link", outputPath));
            ToastUtil.showToast(R.string.str_link_copied);
        }
    }

    /** A local result is copied into DCIM; a remote one is downloaded there. */
    private void saveToGallery() {
        if (outputPath.startsWith("http://") || outputPath.startsWith("https://")) {
            DownloadManager downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
            if (downloadManager == null) {
                ToastUtil.showToast(R.string.share_error);
                return;
            }
            Uri uri = Uri.parse(outputPath);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DCIM, uri.getLastPathSegment());
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            downloadManager.enqueue(request);
        } else {
            IVideoWatermarkService service = Axis.Companion.getService(IVideoWatermarkService.class);
            if (service == null) {
                ToastUtil.showToast(R.string.share_error);
                return;
            }
            service.copy2DCIM(new File(outputPath));
        }
        ToastUtil.showToast(R.string.str_saved_to_gallery);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (facebookShareUtils != null) {
            facebookShareUtils.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (facebookShareUtils != null) {
            facebookShareUtils.onDestroy();
        }
    }
}
