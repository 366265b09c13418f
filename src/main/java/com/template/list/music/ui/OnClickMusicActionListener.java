package com.template.list.music.ui;

import com.template.list.music.repo.MusicStoreInfoData;

import org.jetbrains.annotations.NotNull;

@kotlin.Metadata(mv = {1, 1, 15}, d1 = {"\0\u0018\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\bf\u0018\u00002\u00020\u0001J\u0010\u0010\u0002\u001a\u00020\u00032\u0006\u0010\u0004\u001a\u00020\u0005H&J\u0010\u0010\u0006\u001a\u00020\u00032\u0006\u0010\u0004\u001a\u00020\u0005H&\u00a8\u0006\u0007"}, d2 = {"Lcom/template/list/music/ui/OnClickMusicActionListener;", "Lcom/template/list/music/ui/OnClickPlayListener;", "onConfirmClick", "", "music", "Lcom/template/list/music/repo/MusicStoreInfoData;", "onTrimClick", "template_list_release"}, k = 1)
public interface OnClickMusicActionListener extends OnClickPlayListener {

    /**
     * 点击确定操作
     */
    public abstract void onConfirmClick(@NotNull
    MusicStoreInfoData music);

    /**
     * 点击页面剪切操作
     */
    public abstract void onTrimClick(@NotNull
    MusicStoreInfoData music);
}
