package com.template.list.materialresources.util;

import android.text.TextUtils;

import com.template.common.network.http.HttpMasterV2;
import com.template.common.network.http.callback.Callback2;
import com.template.common.network.http.respon.HttpError;
import com.template.common.network.util.CachePolicy;
import com.template.common.network.util.DataFrom;
import com.template.list.materialresources.DelegatingDisposable;
import com.template.list.materialresources.net.GetFontByNameRequest;
import com.template.list.materialresources.net.GetFontByNameResult;
import com.template.list.materialresources.net.GetFontByNameRsp;
import com.template.list.materialresources.pojo.FontItem;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Turns a list of font names into font items by blocking until the lookup answers or times out.
 */
final class MaterialFileUtils$6 implements Function<List<String>, ObservableSource<ArrayList<FontItem>>> {

    DelegatingDisposable val$disposable;
    List val$fontNames;
    String val$localPath;
    boolean success;
    ArrayList<FontItem> fontItems;

    @Override
    public ObservableSource<ArrayList<FontItem>> apply(List<String> fontNames) throws Exception {
        return multi(fontNames);
    }

    /**
     * Blocks the calling thread for up to 3 seconds, so it must not run on the main thread.
     */
    public ObservableSource<ArrayList<FontItem>> multi(List<String> fontNames) throws Exception {
        // 等待异步请求的结果，最多等待3秒
        final CountDownLatch latch = new CountDownLatch(1);
        // Reset on each call, so a timeout counts as failure.
        success = false;
        GetFontByNameRequest request = new GetFontByNameRequest(fontNames);
        val$disposable.setLatch(latch);
        val$disposable.setRequestKey(request.hashCode());
        // ONLY_NET: a font lookup is never answered from cache here.
        HttpMasterV2.INSTANCE.request(request, CachePolicy.ONLY_NET, new Callback2<GetFontByNameRsp>() {
            @Override
            public void onFailure(DataFrom from, HttpError error) {
                success = false;
                latch.countDown();
            }

            @Override
            public void onSuccess(DataFrom from, GetFontByNameRsp rsp) {
                // After disposal the response is dropped, but the waiting thread is still
                // released.
                if (val$disposable.isDisposed()) {
                    success = false;
                    latch.countDown();
                    return;
                }
                // Results are matched to names by position, so a count mismatch fails the whole
                // lookup.
                if (rsp == null || rsp.size() != val$fontNames.size()) {
                    success = false;
                    latch.countDown();
                } else {
                    fontItems = new ArrayList<>();
                    for (int i = 0; i < rsp.size(); i++) {
                        GetFontByNameResult fontResult = rsp.get(i);
                        FontItem fontItem = new FontItem();
                        // Only fonts with a CDN URL go into the list; the others are built but
                        // discarded.
                        if (fontResult != null && !TextUtils.isEmpty(fontResult.cdnUrl)) {
                            fontItem.fontName = (String) fontNames.get(i);
                            fontItem.cdnUrl = fontResult.cdnUrl;
                            fontItem.localPath = val$localPath + File.separator + fontItem.fontName + ".ttf";
                            fontItem.downloaded = false;
                            fontItems.add(fontItem);
                        } else {
                            // cdnUrl为空，标记为已下载，不加入列表
                            fontItem.fontName = (String) fontNames.get(i);
                            fontItem.localPath = val$localPath + File.separator + fontItem.fontName + ".ttf";
                            fontItem.downloaded = true;
                        }
                    }
                    success = true;
                    latch.countDown();
                }
            }
        });
        try {
            // countDown() before await() returns makes the callback's writes to success and
            // fontItems visible here.
            latch.await(3, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // When disposed, failure is swallowed and an empty or earlier list is emitted instead of
        // an error.
        if (!success && !val$disposable.isDisposed()) {
            throw new Exception("get font name url list error");
        }

        // fontItems is never null after a successful lookup; the empty list covers the disposed
        // case.
        if (null != fontItems) {
            return Observable.just(fontItems);
        }
        return Observable.just(new ArrayList<>());
    }
}
