package com.template.list.music.ui;

import com.template.list.music.data.IMusicStoreClient;

import org.jetbrains.annotations.NotNull;

@kotlin.Metadata(mv = {1, 1, 15}, d1 = {"\0\u001c\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0010\t\n\0\n\u0002\u0018\u0002\n\0\bf\u0018\u00002\u00020\u0001J\u0018\u0010\u0002\u001a\u00020\u00032\u0006\u0010\u0004\u001a\u00020\u00052\u0006\u0010\u0006\u001a\u00020\u0007H&\u00a8\u0006\b"}, d2 = {"Lcom/template/list/music/ui/OnClickPlayListener;", "", "onTogglePlay", "", "musicId", "", "oldPlayState", "Lcom/template/list/music/data/IMusicStoreClient$PlayState;", "template_list_release"}, k = 1)
public interface OnClickPlayListener {

    /**
     * 切换音乐[musicId]的播放状态,[oldPlayState]为切换前的播放状态
     */
    public abstract void onTogglePlay(long musicId, @NotNull IMusicStoreClient.PlayState oldPlayState);
}
