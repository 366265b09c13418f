package com.template.list.materialresources.util;

import android.util.Pair;

import com.template.edit.videoeditor.pojo.MaterialItem;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * Unzips with the captured paths and item, then emits {url, localPath, outPath} from the captured
 * fields.
 */
final class MaterialFileUtils$1 implements Function<Pair<String, String>, ObservableSource> {
    String val$localPath;
    MaterialItem val$item;
    String val$outPath;
    String val$url;

    @Override
    public ObservableSource apply(Pair<String, String> pair) throws Exception {
        return unzipPair(pair);
    }

    public ObservableSource unzipPair(Pair<String, String> pair) throws Exception {
        // Emits only after unzipMaterial succeeds; an unzip error reaches the subscriber
        // unchanged.
        return MaterialFileUtils.unzipMaterial(this.val$localPath, this.val$outPath, this.val$item).map(new Function<Object, Object[]>() {
            @Override
            public Object[] apply(Object o) throws Exception {
                return new Object[]{MaterialFileUtils$1.this.val$url, MaterialFileUtils$1.this.val$localPath, MaterialFileUtils$1.this.val$outPath};
            }
        });
    }
}
