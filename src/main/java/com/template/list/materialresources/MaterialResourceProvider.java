package com.template.list.materialresources;

import com.template.edit.videoeditor.pojo.MaterialItem;
import com.template.list.materialresources.util.MaterialFileUtils;
import com.template.util.http.download.DownloadMgr;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Fetches a material's resource package into the local cache (item.resourcePath()) and unpacks it
 * into the edit folder that the editor reads. Results arrive on the main thread.
 */
public class MaterialResourceProvider {

    private final MaterialItem item;
    private final String outPath;

    public MaterialResourceProvider(MaterialItem item, String outPath) {
        this.item = item;
        this.outPath = outPath;
    }

    /**
     * True while the package is not in the local cache.
     */
    public boolean needToFetch() {
        return !item.isDownloaded();
    }

    /**
     * Emits the download progress (0..100); a package already in the cache gives 100 at once.
     */
    public Observable<Integer> downloadResources() {
        if (!needToFetch()) {
            return Observable.just(100);
        }
        return DownloadMgr.getIns().downloadWithProgress(item.resourceURL(), item.resourcePath())
                .map(info -> info.mProgress)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Unpacks the cached package into the edit folder.
     */
    public Completable prepareResources() {
        return Completable.defer(() -> Completable.fromObservable(
                MaterialFileUtils.unzipMaterial(item.resourcePath(), outPath, item)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
