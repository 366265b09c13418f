/*
 * Paged HTTP result for a music list: the data holds an end flag, two cursors and MusicInfoView
 * items, each wrapping a MusicStoreInfoData plus the user's collection flag. Both list accessors
 * unwrap items through getMusic, which copies that flag onto the wrapped music as 1 or 0 before
 * returning it.
 */
package com.template.list.music.data;

import android.support.annotation.Keep;

import com.template.list.music.repo.MusicInfo;
import com.template.list.music.repo.MusicStoreInfoData;
import com.template.util.http.HttpResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Keep
public class MusicTypeListDataResult extends HttpResult<MusicTypeListDataResult.MusicListData> {

    @Keep
    public class MusicListData {
        /**
         * 是否是最后一页
         */
        public boolean isEnd;
        /**
         * 上一页请求游标
         */
        public String cursor;
        /**
         * 下一页请求游标
         */
        public String nextCursor;
        /**
         * 音乐信息
         */
        public List<MusicInfoView> musicInfoViews;

        /**
         * Builds a fresh list per call, or an immutable empty list when musicInfoViews is null.
         * Null views and views without biuMusicView are skipped.
         */
        public List<MusicStoreInfoData> getMusicList() {
            if (musicInfoViews != null) {
                List<MusicStoreInfoData> musicList = new ArrayList<>(musicInfoViews.size());
                for (MusicInfoView item : musicInfoViews) {
                    if (item != null && item.biuMusicView != null) {
                        musicList.add(item.getMusic());
                    }
                }
                return musicList;
            }

            return Collections.emptyList();
        }

        /**
         * Filters items the same way getMusicList does, but turns each unwrapped music into a
         * MusicInfo by generateMusicInfo. It also sets isCollected on the wrapped objects along
         * the way.
         */
        public List<MusicInfo> getMusicInfoList() {
            if (musicInfoViews != null) {
                List<MusicInfo> musicList = new ArrayList<>(musicInfoViews.size());
                for (MusicInfoView item : musicInfoViews) {
                    if (item != null && item.biuMusicView != null) {
                        musicList.add(item.getMusic().generateMusicInfo());
                    }
                }
                return musicList;
            }

            return Collections.emptyList();
        }
    }

    @Keep
    public class MusicInfoView {
        /**
         * 音乐模型
         */
        public MusicStoreInfoData biuMusicView;
        /**
         * 当前用户是否收藏了此音乐
         */
        public boolean isCollection;

        /**
         * Returns 0 when biuMusicView is null instead of throwing.
         */
        public long getMusicId(){
            return biuMusicView != null ? biuMusicView.id : 0;
        }

        /**
         * Writes isCollection into biuMusicView.isCollected on every call, so true gives 1 and
         * false gives 0, changing the shared object in place. It returns null when there is no
         * view.
         */
        public MusicStoreInfoData getMusic() {
            if (biuMusicView != null) {
                biuMusicView.isCollected = isCollection ? 1 : 0;
            }

            return biuMusicView;
        }
    }

}
