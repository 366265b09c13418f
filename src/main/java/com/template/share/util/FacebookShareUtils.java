/*
 * Shares photos, videos, links and files to Facebook, first through the SDK ShareDialog and
 * otherwise through ShareUtils fallbacks or a direct send intent to the Facebook app. Each
 * dialog-based method builds SDK content and asks the dialog whether it can show it. If the dialog
 * refuses, the method checks that the app is installed, then launches it before asking once more.
 * When the dialog is shown, a FacebookCallbackAdapter is registered on this instance's
 * CallbackManager, which only sees results the host forwards to onActivityResult; onDestroy
 * unregisters it. The sharingEnabled flag sends photo and video shares to ShareUtils and makes
 * link shares report an error.
 */
package com.template.share.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;
import com.template.util.BasicConfig;
import com.template.util.FileUtil;
import com.template.util.R;
import com.template.util.RuntimeContext;
import com.template.util.StringUtil;
import com.template.util.http.DiskCache;
import com.template.util.share.PlatformDef;
import com.template.util.share.ShareAccessHistory;
import com.template.util.share.ShareUtils;
import com.template.util.toast.NorToast;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;

import tv.athena.klog.api.KLog;
import tv.athena.util.AppContexts;

/**
 * Facebook 分享工具類
 */
public class FacebookShareUtils {

    /**
     * Cleared only by the Activity constructor when the dialog cannot be created; while false,
     * shareDialog is null, and every method that uses the dialog returns before touching it.
     */
    private boolean sharingEnabled = true;
    private ShareDialog shareDialog;
    /**
     * Created per instance; it holds the adapter registered after each shown dialog and delivers
     * only results passed in through onActivityResult.
     */
    protected CallbackManager callbackManager;

    private Activity mActivity;

    /**
     * Builds the dialog for an Activity, switching to disabled sharing instead of failing if
     * ShareDialog cannot be loaded or constructed.
     */
    public FacebookShareUtils(Activity activity) {
        callbackManager = CallbackManager.Factory.create();
        try {
            // Class.forName reports a missing class as ClassNotFoundException, which the catch
            // handles; constructing a missing class directly would raise an Error that this catch
            // does not cover.
            Class.forName("com.facebook.share.widget.ShareDialog");
            shareDialog = new ShareDialog(activity);
        } catch (Exception e) {
            e.printStackTrace();
            sharingEnabled = false;
        }
        this.mActivity = activity;
    }

    /**
     * Unlike the Activity constructor, this one has no guard, so sharingEnabled stays true and a
     * dialog failure propagates to the caller; mActivity is null if the fragment is not attached.
     */
    public FacebookShareUtils(Fragment fragment) {
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(fragment);
        mActivity = fragment.getActivity();
    }

    /**
     * @param filePath  圖片地址
     * @param hashTag   hashTag
     * @param listener  回調
     * @description: 分享圖片到facebook
     */
    public void sharePhoto(String filePath, String hashTag, ShareListener listener) {

        // Without a dialog the photo goes to ShareUtils with the application context, and the
        // listener is never called.
        if (!sharingEnabled) {
             ShareUtils.sharePicFacebook(RuntimeContext.getApplicationContext(), filePath, hashTag);
            return;
        }
        //判斷系統filePath是否為空的
        if (TextUtils.isEmpty(filePath)) {
            if (listener != null) {
                listener.onError(new Exception("filePath is null"));
            }
            return;
        }

        // An empty path was rejected just above, but whether the file exists is not checked here.
        Uri uri = Uri.fromFile(new File(filePath));
        SharePhoto sharePhoto = new SharePhoto.Builder().setImageUrl(uri).build();
        // A hashtag gets a leading space, so "fun" becomes " fun"; when StringUtil.isEmpty reports
        // it empty, the tag is an empty string.
        String tag = StringUtil.isEmpty(hashTag) ? "" : " " + hashTag;
        ShareHashtag shareHashtag = new ShareHashtag.Builder().setHashtag(tag).build();
        ShareContent<?, ?> shareContent;
        // Paths ending in "gif" are shared as link content pointing at the file URI instead of as
        // a photo; the suffix test is case sensitive.
        if (filePath.endsWith("gif")) {
            shareContent = new ShareLinkContent.Builder()
                    .setContentUrl(uri)
                    .setShareHashtag(shareHashtag)
                    .build();
        } else {
            shareContent = new SharePhotoContent.Builder()
                    .addPhoto(sharePhoto)
                    .setShareHashtag(shareHashtag)
                    .build();
        }

        boolean canShare = shareDialog.canShow(shareContent);
        // If the dialog refuses the content and the Facebook app is missing, the share ends with
        // an error toast and no listener call; otherwise canShow is asked again.
        if (!canShare) {
            //檢測是否安裝過安裝Facebook應用
            if (!isFacebookInstalled()) {
                NorToast.error(R.string.facebook_not_install);
                return;
            }
            canShare = shareDialog.canShow(shareContent);
        }
        // Last attempt: launch the Facebook app and ask canShow once more; if it still refuses,
        // the method returns without showing anything or notifying the listener.
        if (!canShare) {
            //嘗試打開Facebook應用
            openFacebookApp();
            canShare = shareDialog.canShow(shareContent);
        }
        // The adapter is registered right after show and only gets a result once the host forwards
        // it to onActivityResult; each shown dialog also records Facebook in the share access
        // history.
        if (canShare && callbackManager != null) {
            shareDialog.show(shareContent);
            shareDialog.registerCallback(callbackManager, new FacebookCallbackAdapter(listener));
            // 记录分享平台访问历史
            ShareAccessHistory.INSTANCE.updateHistory(PlatformDef.Facebook);
        }
    }

    /**
     * Shares a local file through an explicit send intent instead of the SDK dialog.
     */
    public void shareFile(String filePath) {
        String cachePath = DiskCache.getRootPath();
        // On Android 7.0 and later, a path outside the parent of the DiskCache root is first
        // copied into the cache. For example, with root /x/cache/disk a file under /x/cache is
        // sent directly and one under /sdcard is copied. The root must contain a slash, or
        // substring throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !filePath.contains(cachePath.substring(0, cachePath.lastIndexOf("/")))) {
            shareFileViaCache(filePath);
        } else {
            shareFileToFacebook(mActivity, filePath);
        }
    }

    /**
     * @param filePath 视频地址
     * @param listener 回调
     * @description: 分享视频到Facebook
     */
    public void shareVideo(String filePath, String hashTag, ShareListener listener) {
        // As in sharePhoto, disabled sharing hands the video to ShareUtils and never calls the
        // listener.
        if (!sharingEnabled) {
            ShareUtils.shareVideoFacebook(RuntimeContext.getApplicationContext(), filePath, hashTag);
            return;
        }
        //判斷系統filePath是否為空的
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            // A path to a missing file ends the call silently, with no listener callback.
            if (!file.exists()) {
                return;
            }

            Uri uri = Uri.fromFile(file);
            ShareVideo shareVideo = new ShareVideo.Builder().setLocalUrl(uri).build();

            String tag = StringUtil.isEmpty(hashTag) ? "" : " " + hashTag;
            ShareHashtag shareHashtag = new ShareHashtag.Builder().setHashtag(tag).build();

            ShareVideoContent shareVideoContent = new ShareVideoContent.Builder()
                    .setVideo(shareVideo)
                    .setShareHashtag(shareHashtag)
                    .build();

            boolean canShare = shareDialog.canShow(shareVideoContent);
            if (!canShare) {
                //檢測是否安裝過安裝Facebook應用
                if (!isFacebookInstalled()) {
                    NorToast.error(R.string.facebook_not_install);
                    return;
                }
                canShare = shareDialog.canShow(shareVideoContent);
            }
            if (!canShare) {
                //嘗試打開Facebook應用
                openFacebookApp();
                canShare = shareDialog.canShow(shareVideoContent);
            }
            if (canShare && callbackManager != null) {
                // AUTOMATIC mode lets the SDK choose how the dialog is presented.
                shareDialog.show(shareVideoContent, ShareDialog.Mode.AUTOMATIC);
                // The listener is wrapped so each outcome is logged and forwarded; on error the
                // wrapper also calls shareFile, so a failed dialog share still tries the send
                // intent.
                shareDialog.registerCallback(callbackManager, new FacebookCallbackAdapter(new ShareListener() {

                    @Override
                    public void onSuccess() {
                        KLog.d("FaceBookShareUtils", "CustomFacebookCallback onSuccess");
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    }

                    @Override
                    public void onCancel() {
                        KLog.d("FaceBookShareUtils", "CustomFacebookCallback onCancel");
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        KLog.d("FaceBookShareUtils", "CustomFacebookCallback onError");
                        if (listener != null) {
                            listener.onError(e);
                        }
                        shareFile(filePath);
                    }
                }));
                // 记录分享平台访问历史
                ShareAccessHistory.INSTANCE.updateHistory(PlatformDef.Facebook);
            }

        } else {
            // Of the early exits in this method, only an empty path reports an error to the
            // listener.
            if (listener != null) {
                listener.onError(new Exception("filePath is null"));
            }
        }
    }

    /**
     * Copies the file to a fixed cache location on an IO thread, then shares the copy from the
     * main thread; a failed copy is only logged.
     */
    public void shareFileViaCache(String filePath) {
        if(!FileUtil.checkIfFileExists(filePath)) {
            KLog.d("FaceBookShareUtils", "copyVideoToCache filepath unexists");
            return;
        }
        // Every call targets the same temp/share0tmp.mp4 file, so a new call deletes the copy left
        // by the previous one.
        String cachePath = DiskCache.getRootPath() + File.separator + "temp/share0tmp.mp4";
        if (FileUtil.checkIfFileExists(cachePath)) {
            FileUtil.deleteFile(cachePath);
        }
        Observable.create((ObservableOnSubscribe<String>) emitter -> copyFileForShare(filePath, cachePath, emitter))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onNext(String s) {
                        // Receives the cache path emitted by copyFileForShare and opens the send
                        // intent for it on the main thread.
                        showFile(s);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null && !TextUtils.isEmpty(e.getMessage())) {
                            KLog.w("FaceBookShareUtils", e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    public void showFile(String path) {
                        shareFileToFacebook(mActivity, path);
                    }
                });

    }

    /**
     * Emits the destination path after a successful copy, or an error otherwise; the trailing
     * onComplete has no effect after an error because the RxJava emitter ignores events after its
     * first terminal one.
     */
    private static void copyFileForShare(String filePath, String cacheDir, ObservableEmitter<String> emitter) throws Exception {
        //复制文件到临时目录
        boolean isSuc = FileUtil.copyFile(filePath, cacheDir);
        if (isSuc) {
            emitter.onNext(cacheDir);
        } else {
            emitter.onError(new Throwable("copyVideoToCache failed!!"));
        }
        emitter.onComplete();
    }

    /**
     * Returns false when no URI can be made for the path or when building or starting the intent
     * throws; true only means startActivity returned normally.
     */
    public boolean shareFileToFacebook(Context mContext, String oPath) {
        boolean isOK = true;
        try {
            // The URI is built from mActivity; the mContext argument is used only to start the
            // activity.
            Uri uriPath = ShareUtils.getFileUri(mActivity, oPath);
            if (uriPath == null){
                return false;
            }
            KLog.d("FaceBookShareUtils", "shareFile2FB->filePath:" + oPath+"\nuriPath:"+uriPath.toString());
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_STREAM,uriPath);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The explicit component aims the send intent at Facebook's share handler rather than
            // at any app that accepts ACTION_SEND.
            ComponentName cn = new ComponentName("com.facebook.katana", "com.facebook.composer.shareintent.ImplicitShareIntentHandlerDefaultAlias");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.setComponent(cn);
            mContext.startActivity(Intent.createChooser(intent, "Share to #Biugo"));
        } catch (Exception e) {
            if (!TextUtils.isEmpty(e.getMessage())) {
                e.printStackTrace();
                KLog.w("FaceBookShareUtils","FacebookShareUtils-shareFile2FB-error:"+e.getMessage());
            }
            isOK = false;
        }
        return isOK;
    }

    /**
     * @description: 檢測是否安裝Facebook應用
     * @return boolean
     */
    private boolean isFacebookInstalled() {
        // The app counts as installed when the package manager returns a launch intent for its
        // package.
        String uri = "com.facebook.katana";
        Intent launchIntent = BasicConfig.getInstance().getAppContext().getPackageManager().getLaunchIntentForPackage(uri);
        return launchIntent != null;
    }


    /**
     * @description: 分享連結至Facebook
     * @return void
     */
    public void shareLink(String pageUrl, ShareListener shareListener) {
        // Same as shareLinkWithHashtag with no extra hashtag.
        shareLinkWithHashtag(pageUrl, "", shareListener);
    }

    /**
     * @param pageUrl          連結
     * @param hashtag          hashtag
     * @param shareListener    回調
     * @description: 分享連結至facebook
     * @return void
     */
    public void shareLinkWithHashtag(String pageUrl, String hashtag, ShareListener shareListener) {
        if (TextUtils.isEmpty(pageUrl)) {
            if (shareListener != null) {
                shareListener.onError(new Exception("url is null"));
            }
            return;
        }
        // Unlike the photo and video paths, a disabled dialog is reported as an error here rather
        // than passed to a ShareUtils fallback.
        if (!sharingEnabled) {
            if (shareListener != null) {
                shareListener.onError(new Exception("share dialog is unavailable"));
            }
            return;
        }
        // The tag always starts with a fixed hashtag; a given hashtag is appended after a space.
        String tag = "#Biugo" + (StringUtil.isEmpty(hashtag) ? "" : " " + hashtag);
        ShareHashtag shareHashtag = new ShareHashtag.Builder().setHashtag(tag).build();
        ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(pageUrl))
                .setShareHashtag(shareHashtag)
                .build();

        boolean canShare = shareDialog.canShow(shareLinkContent);
        if (!canShare) {
            //檢測是否安裝過安裝Facebook應用
            if (!isFacebookInstalled()) {
                NorToast.error(R.string.facebook_not_install);
                return;
            }
            canShare = shareDialog.canShow(shareLinkContent);
        }
        if (!canShare) {
            //嘗試打開Facebook應用
            openFacebookApp();
            canShare = shareDialog.canShow(shareLinkContent);
        }
        // Any callback left from an earlier show is unregistered before showing again; the cast
        // requires the manager to be a CallbackManagerImpl.
        if (canShare && callbackManager != null) {
            ((CallbackManagerImpl) callbackManager).unregisterCallback(shareDialog.getRequestCode());
            shareDialog.show(shareLinkContent);
            shareDialog.registerCallback(callbackManager, new FacebookCallbackAdapter(shareListener));
            // 记录分享平台访问历史
            ShareAccessHistory.INSTANCE.updateHistory(PlatformDef.Facebook);
        }
    }

    /**
     * The host Activity or Fragment must forward its results here; results are ignored when
     * sharing is disabled or the request code is not the dialog's.
     */
    public void onActivityResult( int requestCode, int resultCode, Intent data) {
        if(!sharingEnabled) {
            return;
        }
        if (shareDialog == null || shareDialog.getRequestCode() != requestCode) {
            return;
        }
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Removes the callback registered under the dialog's request code; the early return avoids
     * shareDialog, which is null when sharing is disabled.
     */
    public void onDestroy() {
        if(!sharingEnabled) {
            return;
        }
        if(callbackManager instanceof CallbackManagerImpl) {
            ((CallbackManagerImpl) callbackManager).unregisterCallback(shareDialog.getRequestCode());
        }
    }

    /**
     * Share outcomes; each method here that takes a listener accepts null.
     */
    public interface ShareListener {
        void onSuccess();

        void onCancel();

        void onError(Exception e);
    }

    /**
     * Adapts the SDK's FacebookCallback to ShareListener, forwarding each outcome to a possibly
     * null listener and logging it.
     */
    private class FacebookCallbackAdapter implements FacebookCallback<Sharer.Result> {
        ShareListener listener;

        FacebookCallbackAdapter(ShareListener listener) {
            this.listener = listener;
        }

        @Override
        public void onSuccess(Sharer.Result result) {
            handleResult(result);
        }


        public void handleResult(Sharer.Result result) {
            // The Sharer.Result is not inspected; the logged status is always 0.
            int statusCode = 0;
            if (listener != null) {
                listener.onSuccess();
            }
            KLog.i("FaceBookShareUtils", "onSuccess %s", statusCode);
        }

        @Override
        public void onCancel() {
            if (listener != null) {
                listener.onCancel();
            }
            KLog.i("FaceBookShareUtils", "onCancel");
        }

        @Override
        public void onError(FacebookException error) {
            if (listener != null) {
                listener.onError(error);
            }

            KLog.e("FaceBookShareUtils", "onError", error);
        }

    }

    /**
     * @description: 打開Facebook應用
     * @return void
     */
    private void openFacebookApp() {
        // Launches the Facebook app from the application context; any exception from starting it
        // is caught and logged, and the caller then simply rechecks canShow.
        Intent launchIntent = AppContexts.sAppContext.getPackageManager().getLaunchIntentForPackage("com.facebook.katana");
        try {
            AppContexts.sAppContext.startActivity(launchIntent);
        } catch (Exception e) {
            KLog.e("FaceBookShareUtils", "open facebook failed", e);
        }
    }
}
