/*
 * Lets Glide load an ImageResource by turning it into a URL string and passing that to the URL
 * loader given at construction.
 */
package com.template.util.image;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.template.util.share.ImageResource;

import java.io.InputStream;

/**
 * Loads an ImageResource through the URL that it resolves to (OssImageCompressureUtil), with
 * Glide's loader for URL strings.
 */
public class ImageResourceLoader implements ModelLoader<ImageResource, InputStream> {

    private final ModelLoader<String, InputStream> mUrlLoader;

    public ImageResourceLoader(ModelLoader<String, InputStream> urlLoader) {
        mUrlLoader = urlLoader;
    }

    @Nullable
    @Override
    public LoadData<InputStream> buildLoadData(@NonNull ImageResource model, int width, int height, @NonNull Options options) {
        String url = OssImageCompressureUtil.INSTANCE.parseImageResource(-1, model);
        // An empty URL means the resource resolved to nothing, and null load data tells Glide this
        // loader can't load it.
        return url.isEmpty() ? null : mUrlLoader.buildLoadData(url, width, height, options);
    }

    @Override
    public boolean handles(@NonNull ImageResource model) {
        // Claims every ImageResource, so one that can't be resolved shows up only as null from
        // buildLoadData.
        return true;
    }
}
