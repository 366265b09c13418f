package com.template.edit.videoeditor.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.template.util.BasicConfig;
import com.template.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import tv.athena.annotation.ServiceRegister;

/**
 * The editor takes JPEG and PNG pictures; any other picture the selector lets through (WebP, GIF,
 * BMP, HEIF ...) is written again as a JPEG in the cache. Results arrive on the main thread.
 */
@ServiceRegister
public class MediaTransformImpl implements IMediaTransform {

    @Override
    public boolean isNeedTransform(List<String> paths) {
        for (String path : paths) {
            if (needsTransform(path)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A picture already in a form the editor takes is reported with its own path.
     */
    @Override
    public Observable<TransformResult> startTransform(List<String> paths) {
        return Observable.<TransformResult>create(emitter -> {
            for (int i = 0; i < paths.size() && !emitter.isDisposed(); i++) {
                String path = paths.get(i);
                String result = needsTransform(path) ? toJpeg(path) : path;
                emitter.onNext(new TransformResult(i + 1, paths.size(), result));
            }
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    private static boolean needsTransform(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        String type = options.outMimeType;
        return type != null && !type.equals("image/jpeg") && !type.equals("image/png");
    }

    private static String toJpeg(String path) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        File dir = new File(BasicConfig.getInstance().getAppContext().getCacheDir(), "ri_resource_selector");
        dir.mkdirs();
        File out = File.createTempFile("transform_", ".jpg", dir);
        if (bitmap == null || !FileUtil.compressBitmap(bitmap, out.getPath(), Bitmap.CompressFormat.JPEG, 98)) {
            throw new IOException("can't write " + path + " as jpeg");
        }
        bitmap.recycle();
        return out.getPath();
    }
}
