/*
 * HTTP result whose data holds the list of music category tabs as MusicStoreNavInfo items;
 * toString appends the data to the base text.
 */
package com.template.list.music.data;

import android.support.annotation.Keep;

import com.template.list.music.repo.MusicStoreNavInfo;
import com.template.util.http.HttpResult;

import java.util.List;

/**
 * 音乐分类tab列表
 */
@Keep
public class MusicNavDataResult extends HttpResult<MusicNavDataResult.MusicMenuList> {

    @Keep
    public class MusicMenuList {
        public List<MusicStoreNavInfo> musicMenuViews;
    }

    @Override
    public String toString() {
        return super.toString() + " \n data = " + data;
    }
}
