package com.template.list.music.ui;

import com.template.list.music.repo.MusicStoreInfoData;

import org.jetbrains.annotations.NotNull;

@kotlin.Metadata(mv = {1, 1, 15}, d1 = {"\0\u0016\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\bf\u0018\u00002\u00020\u0001J\u0010\u0010\u0002\u001a\u00020\u00032\u0006\u0010\u0004\u001a\u00020\u0005H&\u00a8\u0006\u0006"}, d2 = {"Lcom/template/list/music/ui/OnClickMusicListener;", "Lcom/template/list/music/ui/OnClickPlayListener;", "onUploadClick", "", "music", "Lcom/template/list/music/repo/MusicStoreInfoData;", "template_list_release"}, k = 1)
public interface OnClickMusicListener extends OnClickPlayListener {

    /**
     * 点击上传
     */
    public abstract void onUploadClick(@NotNull
    MusicStoreInfoData music);
}
