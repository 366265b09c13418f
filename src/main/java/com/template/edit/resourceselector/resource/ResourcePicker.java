package com.template.edit.resourceselector.resource;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.template.edit.resourceselector.loader.LocalResource;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

/**
 * 资源(视频|图片)选择入口
 *
 */
public class ResourcePicker {

    /**
     * create RS Builder for param config
     * @param fragment fragment to open activity RS
     */
    public static ResourceConfig.Builder createBuilder(Fragment fragment) {
        // The only way to get a builder outside this package.
        return new ResourceConfig.Builder(fragment);
    }

    /**
     * get user selected results
     * @param result Activity#onActivityResult(int requestCode, int resultCode, Intent intent)#resultCode
     * @param data Activity#onActivityResult(int requestCode, int resultCode, Intent intent)#intent
     * @return ArrayList<LocalResource>
     */
    @Nullable
    public static ArrayList<LocalResource> getSelectedResults(int result, Intent data) {
        // Returns null on any result other than RESULT_OK or when the intent is missing. It also
        // returns null when the "select_result" extra is absent.
        if(result == Activity.RESULT_OK && data != null) {
            return (ArrayList<LocalResource>) data.getSerializableExtra("select_result");
        }
        return null;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ResultTag {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface SourceTag {
    }

}
