/*
 * HTTP result whose data holds one MusicInfoView for a single track; toString adds that data to
 * the base result text.
 */
package com.template.list.music.data;

import android.support.annotation.Keep;

import com.template.util.http.HttpResult;

@Keep
public class MusicInfoDataResult extends HttpResult<MusicInfoDataResult.SingleMusicView> {

    @Keep
    public class SingleMusicView {
        public MusicTypeListDataResult.MusicInfoView musicInfoView;
    }

    @Override
    public String toString() {
        return super.toString() + " \n data = " + data;
    }
}
