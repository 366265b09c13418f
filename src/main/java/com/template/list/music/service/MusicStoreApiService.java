/*
 * Exposes the music store to other modules through IMusicStoreService. Two methods open
 * MusicStoreActivity for a result, passing the source page, a recording duration and an optional
 * default navigation id as extras, with a right-to-left slide animation. The other methods wrap
 * MusicDataRepository calls as RxJava Observables or build a configured MusicClipCompoent dialog.
 * @ServiceRegister makes it the service that Axis returns, which is how ResourceMediaPicker
 * reaches it.
 */
package com.template.list.music.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

import com.template.list.R;
import com.template.list.music.data.OnMusicClipListener;
import com.template.list.music.data.MusicInfoDataResult;
import com.template.list.music.data.MusicNavDataResult;
import com.template.list.music.data.MusicTypeListDataResult;
import com.template.list.music.data.OnCompleteListener;
import com.template.list.music.data.OnMusicDataListener;
import com.template.list.music.repo.CollectResult;
import com.template.list.music.repo.MusicDataRepository;
import com.template.list.music.repo.MusicStoreInfoData;
import com.template.list.music.ui.MusicClipCompoent;
import com.template.list.music.ui.MusicStoreActivity;
import com.template.util.StringUtils;
import com.template.util.http.HttpResult;
import com.template.util.log.MLog;

import io.reactivex.Observable;

import mt.service.musicstore.IMusicStoreService;

import tv.athena.annotation.ServiceRegister;

/**
 * 音乐商店对外接口服务
 */
@Keep
@ServiceRegister
public class MusicStoreApiService implements IMusicStoreService {

    private static final String TAG = "MusicStoreApiService";

    @Override
    public void launchMusicStoreActivityByFragment(Fragment fragment, int requestCode, int videoDuration, String musicFromPage) {
        Context context = fragment.getContext();
        // getContext() is null while the fragment is not attached to an activity, so the call logs
        // and returns without launching or reporting any result.
        if (null == context) {
            tv.athena.klog.api.KLog.e(TAG, "launchMusicStoreActivityByFragment null == context");
            return;
        }
        Intent intent = new Intent(context, MusicStoreActivity.class);
        // The source-page extra is left out when StringUtils.isEmpty says the string is empty; the
        // duration, by contrast, is always put here.
        if (!StringUtils.isEmpty(musicFromPage)) intent.putExtra("music_from_path", musicFromPage);
        intent.putExtra("record_duration", videoDuration);
        // CLEAR_TOP together with SINGLE_TOP reuses an existing MusicStoreActivity in the task and
        // drops the activities above it, instead of stacking a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle bundle = ActivityOptionsCompat.makeCustomAnimation(fragment.getContext(), R.anim.slide_in_from_right, R.anim.slide_out_from_left)
                .toBundle();
        // Starting through the fragment routes the result to that fragment's onActivityResult
        // under the given requestCode.
        fragment.startActivityForResult(intent, requestCode, bundle);
    }

    @Override
    public void toMusicStoreActivityDefault(Context context, int requestCode, int videoDuration, String musicFromPath, int defaultNavigateId) {
        Intent intent = new Intent(context, MusicStoreActivity.class);
        if (!StringUtils.isEmpty(musicFromPath)) intent.putExtra("music_from_path", musicFromPath);
        // Unlike the fragment variant, the duration is only added when positive, and the
        // navigation id only when at least 0, so a caller passing -1 leaves that extra out.
        if (videoDuration > 0) intent.putExtra("record_duration", videoDuration);
        if (defaultNavigateId >= 0) intent.putExtra("music_default_navigate_id", defaultNavigateId);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ActivityOptionsCompat bundle = ActivityOptionsCompat
                .makeCustomAnimation(context, R.anim.slide_in_from_right, R.anim.slide_out_from_left);
        try {
            // The context is cast to Activity; any Throwable, including a ClassCastException from
            // a non-Activity context, is logged and swallowed, so the caller sees no error and
            // gets no result.
            ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, bundle.toBundle());
        } catch (Throwable throwable) {
            MLog.error(TAG, "[kaede][start activity exception] parcel data too large!", throwable);
        }
    }

    public Observable<MusicNavDataResult> requestMusicNav() {
        // subscribeOn moves the subscription work onto the RxJava IO scheduler, but it does not
        // choose where items are observed, so UI callers still need their own observeOn.
        return MusicDataRepository.getInstance().getMusicMenus().subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    public Observable<MusicTypeListDataResult> requestMusicList(int navId, String sortType, String isSubscribed) {
        // Same IO-scheduler wrapping as requestMusicNav; the three filter arguments go to the
        // repository unchanged.
        return MusicDataRepository.getInstance().getMusicByClassifyId(navId, sortType, isSubscribed).subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    public DialogFragment getMusicClipCompoent(MusicStoreInfoData musicInfoData, int uiType, OnMusicDataListener onMusicDataListener,
                                               boolean isVideo, int duration, OnMusicClipListener musicClipListener, int color, OnCompleteListener completeListener) {
        MusicClipCompoent component = MusicClipCompoent.newInstance(musicInfoData, uiType, onMusicDataListener, isVideo, duration);
        // Both listeners are attached only when non-null, while the color is always applied.
        if(musicClipListener != null) component.setPlayListener(musicClipListener);
        if(completeListener != null) component.setDismissListener(completeListener);
        component.setColor(color);
        return component;
    }

    public Observable<HttpResult<CollectResult>> collectOrNotMusic(Long musicId, int type) {
        // A null boxed id becomes 0 before unboxing, so the call never throws a
        // NullPointerException from unboxing.
        long id = musicId == null ? 0 : musicId;
        return MusicDataRepository.getInstance().collectMusic(id, type);
    }

    public Observable<MusicInfoDataResult> requestMusicDataById(long musicId) {
        // No subscribeOn here, so the work runs on whatever scheduler the repository or the
        // subscriber sets.
        return MusicDataRepository.getInstance().getMusicInfo(musicId);
    }

}
