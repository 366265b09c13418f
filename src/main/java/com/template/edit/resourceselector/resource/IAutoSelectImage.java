package com.template.edit.resourceselector.resource;

import android.support.annotation.Keep;

import io.reactivex.Observable;

import java.util.Comparator;
import java.util.List;

import kotlin.Metadata;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata(mv = {1, 1, 15}, d1 = {"\0&\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0018\u0002\n\u0002\u0010!\n\u0002\b\u0003\n\u0002\u0010\b\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\bg\u0018\u00002\u00020\u0001JL\u0010\u0002\u001a\u000e\u0012\n\u0012\b\u0012\u0004\u0012\u0002H\u00050\u00040\u0003\"\u0004\b\0\u0010\u00052\f\u0010\u0006\u001a\b\u0012\u0004\u0012\u0002H\u00050\u00042\u0006\u0010\u0007\u001a\u00020\b2\u001a\u0010\t\u001a\u0016\u0012\u0004\u0012\u0002H\u0005\u0018\u00010\nj\n\u0012\u0004\u0012\u0002H\u0005\u0018\u0001`\u000bH&\u00a8\u0006\f"}, d2 = {"Lcom/template/edit/resourceselector/resource/IAutoSelectImage;", "", "startAutoTask", "Lio/reactivex/Observable;", "", "T", "resouceList", "size", "", "compartor", "Ljava/util/Comparator;", "Lkotlin/Comparator;", "template_edit_release"})
@Keep
public interface IAutoSelectImage {

    @NotNull
    public <T> Observable<List<T>> startAutoTask(@NotNull List<T> resouceList, int size, @Nullable Comparator<T> compartor);
}
