/*
 * Helpers for material packages and font lookups. unzipMaterial clears the target folder, unzips
 * the package and fills in missing placeholder images from bundled assets, emitting one item on
 * the io scheduler; unzipAndPair and UnzipAndPair map that item to the url and paths.
 * fetchFontItems asks the server for font URLs through requestFontNames, drops replies whose size
 * differs from the request, and builds FontItems for the main thread. BlockingFontLookup makes the
 * same request but blocks its calling thread up to three seconds on a latch it shares with a
 * DelegatingDisposable, so disposing that wrapper ends the wait early.
 */
package com.template.list.materialresources.util;

import android.text.TextUtils;
import android.util.Pair;

import com.template.common.network.http.HttpMasterV2;
import com.template.common.network.http.callback.Callback2;
import com.template.common.network.http.respon.HttpError;
import com.template.common.network.util.CachePolicy;
import com.template.common.network.util.DataFrom;
import com.template.edit.videoeditor.pojo.InputBean;
import com.template.edit.videoeditor.pojo.InputMultiBean;
import com.template.edit.videoeditor.pojo.MaterialItem;
import com.template.edit.videoeditor.util.ZipUtil;
import com.template.edit.videoeditor.util.FileUtils;
import com.template.list.R;
import com.template.list.materialresources.DelegatingDisposable;
import com.template.list.materialresources.net.GetFontByNameRequest;
import com.template.list.materialresources.net.GetFontByNameResult;
import com.template.list.materialresources.net.GetFontByNameRsp;
import com.template.list.materialresources.pojo.FontItem;
import com.template.util.BasicConfig;
import com.template.util.FileUtil;
import com.template.util.MD5;
import com.template.util.RuntimeContext;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import tv.athena.klog.api.KLog;
import tv.athena.util.file.FileChecker;

public class MaterialFileUtils {

    /**
     * Names a downloaded file by the MD5 of its URL, so the same URL always maps to the same name;
     * a null or empty URL gives an empty name.
     */
    public static String videoFileNameFromUrl(String url) {
        String fileName = "";
        if (!TextUtils.isEmpty(url)) {
            fileName = MD5.md5(url);
        }
        return fileName;
    }

    /**
     * 获取文件大小，例如：。。。size=12.1kb
     */
    public static float parseSizeKb(String sizeStr) {
        // Missing input falls back to 20, the same value returned when no size can be parsed.
        if (TextUtils.isEmpty(sizeStr)) {
            return 20.f;
        }

        float size = 20.f;
        // Both markers are searched from the end, so for "size=1kb&size=2kb" the last pair wins
        // and the result is 2.
        int sizePrefixIndex = sizeStr.lastIndexOf("size=");
        int sizeSuffixIndex = sizeStr.lastIndexOf("kb");
        if (sizePrefixIndex >= 0 && sizeSuffixIndex >= 0 && sizeSuffixIndex < sizeStr.length() - 1) {
            if (sizePrefixIndex < sizeSuffixIndex) {
                // The 5 skips the "size=" text itself, so "a.png?size=12.1kb" yields the substring
                // "12.1" and the value 12.1.
                String sizeNum = sizeStr.substring(sizePrefixIndex + 5, sizeSuffixIndex);
                try {
                    // A non-numeric value such as "size=abckb" keeps the default 20 but still
                    // returns from this branch.
                    size = Float.parseFloat(sizeNum);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                return size;
            }
        }

        // Reached when either marker is missing or the last "kb" comes before the last "size=".
        return 20.f;
    }

    /**
     * 去除url中的查询参数（?a=v&b=c）
     *
     * @return 如果url中不包含如上信息，则返回当前传入值。
     */
    public static String removeSizeFromUrl(String url) {

        if (!TextUtils.isEmpty(url)) {
            // Cuts at the last '?', so "a/b.zip?size=3kb" becomes "a/b.zip"; a value without '?'
            // comes back unchanged.
            int documentIndex = url.lastIndexOf("?");
            if (documentIndex > -1) {
                return url.substring(0, documentIndex);
            }
        }
        return url;
    }

    /**
     * Runs unzipMaterial and replaces its single item with an array of url, zip path and output
     * path, so subscribers receive which download was unpacked where.
     */
    public static Observable<?> unzipAndPair(String url, String localPath, String outPath, MaterialItem item) {
        return unzipMaterial(localPath, outPath, item)
                .map(new Function<Object, Object[]>() {
                    @Override
                    public Object[] apply(Object o) throws Exception {
                        return new Object[]{url, localPath, outPath};
                    }
                });
    }

    /**
     * 解压zip到指定文件夹，清理目标文件夹出错时会继续向下执行
     */
    public static Observable<?> unzipMaterial(String zipFileString, String outPathString, MaterialItem item) {
        KLog.i("MaterialUtils", "unZipFile zipFileString=%s, outPathString=%s", zipFileString, outPathString);
        // Nothing happens until subscription; the work then runs on the io scheduler and either
        // emits one item and completes or fails with UnZipException.
        return Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                try {
                    // Failures while clearing are only logged, so unzipping still goes ahead into
                    // a partly cleared folder.
                    File targetFile = new File(outPathString);
                    if (targetFile.exists()) {
                        if (targetFile.isDirectory()) {
                            File[] tempFiles = targetFile.listFiles();

                            if (tempFiles != null) {
                                for (int i = 0; i < tempFiles.length; i++) {
                                    File temp = tempFiles[i];
                                    // Entries ending in .nomedia are kept; every other entry in
                                    // the folder is passed to deleteFileQuietly.
                                    if (!temp.getAbsolutePath().endsWith(".nomedia")) {
                                        FileUtils.deleteFileQuietly(tempFiles[i]);
                                    }
                                }
                            }
                        } else {
                            FileUtils.deleteFileQuietly(targetFile); //如果目标文件存在也需要删掉
                        }
                    }
                } catch (Exception e1) {
                    KLog.e("MaterialUtils", "unZipFile", e1);
                }
                try {
                    // Any unzip failure is rethrown as UnZipException with the localized
                    // unzip-failure text, and Observable.create delivers it to the subscriber as
                    // onError.
                    ZipUtil.unzip(zipFileString, outPathString);
                } catch (Exception e1) {
                    throw new UnZipException(RuntimeContext.getApplicationContext().getString(
                            R.string.str_app_unzip_fail), e1);
                }

                // 用户图片的占位资源缺失时，从本地assets中拷贝到用户图片的文件夹中
                if (item.inputList != null && !item.inputList.isEmpty()) {
                    // index counts only image inputs, so placeholders cycle material_pg1 to
                    // material_pg5 by image position: the sixth image gets material_pg1 again.
                    int index = 0;
                    for (int i = 0; i < item.inputList.size(); i++) {
                        InputBean inputBean = item.inputList.get(i);
                        // A single image gets a placeholder only when its file is missing; an
                        // existing file is left as it is, whatever its size.
                        if ("image".equalsIgnoreCase(inputBean.type)) {
                            File file = new File(outPathString, inputBean.path);
                            if (!file.exists()) {
                                String localAsset = "material_pg" + ((index % 5) + 1) + ".png";
                                // The asset is copied into the target file's folder under its own
                                // name and then renamed to the expected path; the rename result is
                                // not checked.
                                FileUtil.copyAssets(BasicConfig.getInstance().getAppContext(), localAsset, file.getParent());
                                KLog.w("MaterialUtils", "copy asset file " + localAsset + " to : " + file.getAbsolutePath());
                                try {
                                    File assetsFile = new File(file.getParent(), localAsset);
                                    assetsFile.renameTo(new File(outPathString, inputBean.path));
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }
                            }
                            // The counter advances for every image input, including those whose
                            // file already existed.
                            index++;
                        } else if ("multi_image".equalsIgnoreCase(inputBean.type)) {
                            // j restarts at 0 for each multi_image input, so its placeholders
                            // cycle by position within that input only.
                            for (int j = 0; j < inputBean.getMultiPath().size(); j++) {
                                InputMultiBean inputMultiBean = inputBean.getMultiPath().get(j);
                                File file = new File(outPathString, inputMultiBean.path);
                                // A path is kept only when the file exists and holds at least 1000
                                // bytes; a missing or smaller file gets a placeholder copied in.
                                if (FileChecker.isFileExists(file) && file.length() >= 1000) {
                                    continue;
                                }
                                String localAsset = "material_pg" + ((j % 5) + 1) + ".png";
                                KLog.w("MaterialUtils", "copy asset file " + localAsset + " to : " + file.getAbsolutePath());
                                FileUtil.copyAssets(BasicConfig.getInstance().getAppContext(), localAsset, file.getParent());

                                try {
                                    File assetsFile = new File(file.getParent(), localAsset);
                                    assetsFile.renameTo(new File(file.getAbsolutePath()));
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }
                            }
                        }
                    }
                }

                //zip包解压成功
                e.onNext(new Object());
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Emits only when the reply has exactly one result per requested name; otherwise the filter
     * drops it and the stream completes with no item. The request starts on the io scheduler and
     * results are delivered on the Android main thread.
     */
    public static Observable<ArrayList<FontItem>> fetchFontItems(final String localPath, final List<String> fontNames) {
        return Observable.create((ObservableEmitter<GetFontByNameRsp> emitter) ->
                requestFontNames(fontNames, emitter)
        ).filter(rsp -> isFontResponseValid(fontNames, rsp)
        ).map(rsp -> buildFontItems(fontNames, localPath, rsp)
        ).subscribeOn(Schedulers.io()
        ).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Bridges the callback into the emitter: a failure becomes an error carrying the HTTP error
     * message unless the subscriber has already disposed, and a success emits the reply and
     * completes.
     */
    private static void requestFontNames(List fontNames, ObservableEmitter<GetFontByNameRsp> emitter) throws Exception {
        GetFontByNameRequest request = new GetFontByNameRequest(fontNames);
        HttpMasterV2.INSTANCE.request(request, CachePolicy.CACHE_NET, new Callback2<GetFontByNameRsp>() {
            @Override
            public void onFailure(DataFrom from, HttpError error) {
                if (!emitter.isDisposed()) {
                    emitter.onError(new Throwable(error.message));
                }
            }

            @Override
            public void onSuccess(DataFrom from, GetFontByNameRsp rsp) {
                emitter.onNext(rsp);
                emitter.onComplete();
            }
        });
    }

    private static boolean isFontResponseValid(List fontNames, GetFontByNameRsp rsp) throws Exception {
        // A null reply or a count mismatch, such as 3 names but 2 results, fails the check because
        // results are paired with names by index.
        if (rsp == null || rsp.size() != fontNames.size()) return false;
        return true;
    }

    /**
     * Result i is paired with name i, and the path is localPath/name.ttf, so name "Hei" under
     * "/fonts" gives "/fonts/Hei.ttf". Entries with no result or an empty cdnUrl are skipped, so
     * the list can be shorter than the request.
     */
    private static ArrayList<FontItem> buildFontItems(List fontNames, String localPath, GetFontByNameRsp rsp) throws Exception {
        ArrayList<FontItem> fontItems = new ArrayList<>();
        for (int i = 0; i < rsp.size(); i++) {
            GetFontByNameResult fontResult = rsp.get(i);
            FontItem fontItem = new FontItem();
            fontItem.fontName = (String) fontNames.get(i);
            fontItem.localPath = localPath + File.separator + fontItem.fontName + ".ttf";

            // cdnUrl为空的字体不加入列表
            if (fontResult != null && !TextUtils.isEmpty(fontResult.cdnUrl)) {
                fontItem.cdnUrl = fontResult.cdnUrl;
                // downloaded reflects whether the font file exists on disk at the moment the list
                // is built.
                fontItem.downloaded = FileUtil.checkIfFileExists(fontItem.localPath);
                fontItems.add(fontItem);
            }
        }
        return fontItems;
    }

    /**
     * Function form of unzipAndPair that reads localPath, outPath, item and url from its fields,
     * so those fields must be set before apply runs.
     */
    static final class UnzipAndPair implements Function<Pair<String, String>, ObservableSource> {
        String localPath;
        MaterialItem item;
        String outPath;
        String url;

        @Override
        public ObservableSource apply(Pair<String, String> pair) throws Exception {
            return unzipPair(pair);
        }

        public ObservableSource unzipPair(Pair<String, String> pair) throws Exception {
            return MaterialFileUtils.unzipMaterial(this.localPath, this.outPath, this.item).map(new Function<Object, Object[]>() {
                @Override
                public Object[] apply(Object o) throws Exception {
                    return new Object[]{UnzipAndPair.this.url, UnzipAndPair.this.localPath, UnzipAndPair.this.outPath};
                }
            });
        }
    }

    /**
     * Sets downloaded on items whose file now exists at localPath; items already marked stay
     * marked, and a null list passes through as null.
     */
    static final class MarkDownloadedFonts implements Function<ArrayList<FontItem>, ArrayList<FontItem>> {
        @Override
        public ArrayList<FontItem> apply(ArrayList<FontItem> fontItems) throws Exception {
            return markDownloaded(fontItems);
        }

        public ArrayList<FontItem> markDownloaded(ArrayList<FontItem> fontItems) throws Exception {
            if (fontItems != null) {
                for (FontItem item : fontItems) {
                    // 处理本地路径下已有字体文件的逻辑
                    if (!item.downloaded && new File(item.localPath).exists()) {
                        item.downloaded = true;
                    }
                }
            }
            return fontItems;
        }
    }

    /**
     * Looks up font URLs synchronously inside a stream: the calling thread blocks until the
     * callback or a dispose counts down the latch, or three seconds pass. disposable,
     * requestedFontNames and localPath must be set before apply; success and fontItems carry the
     * callback's outcome back to the waiting thread.
     */
    static final class BlockingFontLookup implements Function<List<String>, ObservableSource<ArrayList<FontItem>>> {

        DelegatingDisposable disposable;
        List requestedFontNames;
        String localPath;
        boolean success;
        ArrayList<FontItem> fontItems;

        @Override
        public ObservableSource<ArrayList<FontItem>> apply(List<String> fontNames) throws Exception {
            return multi(fontNames);
        }

        public ObservableSource<ArrayList<FontItem>> multi(List<String> fontNames) throws Exception {
            // 等待异步请求的结果，最多等待3秒
            final CountDownLatch latch = new CountDownLatch(1);
            // success is reset on each call so an earlier lookup's outcome does not count for this
            // one.
            success = false;
            GetFontByNameRequest request = new GetFontByNameRequest(fontNames);
            // Handing the latch to the wrapper lets its dispose() count it down, so a cancelled
            // subscription stops the wait before the timeout.
            disposable.setLatch(latch);
            disposable.setRequestKey(request.hashCode());
            HttpMasterV2.INSTANCE.request(request, CachePolicy.ONLY_NET, new Callback2<GetFontByNameRsp>() {
                @Override
                public void onFailure(DataFrom from, HttpError error) {
                    success = false;
                    latch.countDown();
                }

                @Override
                public void onSuccess(DataFrom from, GetFontByNameRsp rsp) {
                    // A reply that arrives after disposal is discarded and only releases the
                    // waiting thread.
                    if (disposable.isDisposed()) {
                        success = false;
                        latch.countDown();
                        return;
                    }
                    // The count is compared against the requestedFontNames field, while names are
                    // read by index from the fontNames argument.
                    if (rsp == null || rsp.size() != requestedFontNames.size()) {
                        success = false;
                        latch.countDown();
                    } else {
                        fontItems = new ArrayList<>();
                        for (int i = 0; i < rsp.size(); i++) {
                            GetFontByNameResult fontResult = rsp.get(i);
                            FontItem fontItem = new FontItem();
                            // Fonts with a URL enter the list marked not downloaded, whatever is
                            // already on disk at that path.
                            if (fontResult != null && !TextUtils.isEmpty(fontResult.cdnUrl)) {
                                fontItem.fontName = fontNames.get(i);
                                fontItem.cdnUrl = fontResult.cdnUrl;
                                fontItem.localPath = localPath + File.separator + fontItem.fontName + ".ttf";
                                fontItem.downloaded = false;
                                fontItems.add(fontItem);
                            } else {
                                // cdnUrl为空，标记为已下载，不加入列表
                                fontItem.fontName = fontNames.get(i);
                                fontItem.localPath = localPath + File.separator + fontItem.fontName + ".ttf";
                                fontItem.downloaded = true;
                            }
                        }
                        success = true;
                        latch.countDown();
                    }
                }
            });
            try {
                // The await result is not used: on a timeout success is still false and the check
                // below decides; an interrupt is only logged.
                latch.await(3, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // A failed or timed-out lookup ends the stream with an error, but once disposed the
            // method returns quietly instead.
            if (!success && !disposable.isDisposed()) {
                throw new Exception("get font name url list error");
            }

            // Without a list the stream still receives one item, an empty list.
            if (null != fontItems) {
                return Observable.just(fontItems);
            }
            return Observable.just(new ArrayList<>());
        }
    }
}
