/*
 * Wraps one shared Retrofit instance and offers file downloads and multipart uploads as RxJava
 * Observables, plus methods that subscribe for the caller and deliver callbacks on the main
 * thread. Each subscribing method wraps the caller's callback in an observer. On subscribe, that
 * observer stores the request's Disposable under the caller's tag in mCurDisposableMap and in a
 * CompositeDisposable, and it removes both on success or failure. cancel(tag) and unSubscribe work
 * through those same two containers. Multi-file methods build one Observable per file and route
 * per-file progress and results to a child callback and to the multi callback. They then merge the
 * streams with mergeDelayError.
 */
package com.template.util.retrofithttpclient;

import android.text.TextUtils;
import android.util.Pair;

import com.template.util.http.OkhttpClientMgr;
import com.template.util.retrofithttpclient.base.BaseApiService;
import com.template.util.retrofithttpclient.net.DownloadObservable;
import com.template.util.retrofithttpclient.net.FileCallbackObserver;
import com.template.util.retrofithttpclient.net.FileRequestBody;
import com.template.util.retrofithttpclient.net.FileResponseBody;
import com.template.util.retrofithttpclient.net.MultiFileCallbackObserver;
import com.template.util.retrofithttpclient.util.RxSchedulerUtil;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.MediaType;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Instances come only from getInstance, because the constructor is private. All callers therefore
 * share one Retrofit instance, one disposable map and one composite.
 */
public class RetrofitClient {
    /**
     * Built on demand by createBaseApi. Each download and upload entry point checks for null and
     * builds it before use.
     */
    private BaseApiService apiService;
    private Retrofit mRetrofit;
    /**
     * Maps a caller's tag to the Disposable of the latest request started with it. A second
     * request with the same tag replaces the entry, so cancel(tag) reaches only the newer request.
     * Compound steps such as containsKey, then get, then remove run inside synchronized on this
     * map, which makes each sequence atomic as a whole.
     */
    private Map<Object, Disposable> mCurDisposableMap = new ConcurrentHashMap<>();
    /**
     * Holds every Disposable added through addDisposable, with or without a tag. Clearing it
     * disposes all requests still running.
     */
    private CompositeDisposable compositeDisposable;
    public static final String TAG = "RetrofitClient";

    private RetrofitClient() {
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }

        // 占位baseUrl，实际请求使用完整地址
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl("http://www.baidu.com")
                //避免response body为null时候转换失败抛出异常
                .addConverterFactory(new NullOnEmptyConverterFactory())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        // Every service made by create shares this OkHttp client and these converters. Retrofit
        // asks converter factories in the order they were added and uses the first one that gives
        // a converter. The null-on-empty factory therefore sees each type first, scalars handles
        // String and primitive types, and Gson takes the rest.
        builder.client(OkhttpClientMgr.getIns().getOkHttpClient(6));
        mRetrofit = builder.build();
        //设置Rxjava2错误处理
        RxSchedulerUtil.setRxJavaErrorHandler();
    }

    /**
     * The holder class is initialised on the first call, so the constructor runs once and lazily.
     * JVM class initialisation makes that single construction thread-safe.
     */
    public static RetrofitClient getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 将对应方法的observer作为可观察对象添加到订阅者中
     *
     * @param disposable
     */
    public void addDisposable(Disposable disposable) {
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        // Every tracked request lands here, including those without a tag, so unSubscribe can
        // still dispose them.
        compositeDisposable.add(disposable);
    }

    /**
     * Returns false for a null argument or when no compositeDisposable exists; otherwise returns
     * what remove reports.
     */
    public boolean removeDisposableFromMap(Disposable disposable) {
        // CompositeDisposable.remove also disposes what it removes. A running request is therefore
        // cancelled by this call, and for a request that has already finished it only drops the
        // reference. A null argument returns false without touching the composite.
        if (disposable != null && compositeDisposable != null) {
            //保证在对应的具体实现中可以删除可订阅对象，防止内存泄露
            return compositeDisposable.remove(disposable);
        }

        return false;
    }

    /**
     * 退订所有事件，清空订阅者
     */
    public void unSubscribe() {
        // Clears compositeDisposable and the tag entries in mCurDisposableMap.
        if (compositeDisposable != null) {
            // clear disposes every tracked request but leaves the composite usable, so later
            // requests can still be added to it.
            compositeDisposable.clear();
        }
        synchronized (mCurDisposableMap) {
            // Entries are dropped because their disposables were just disposed through the
            // composite.
            mCurDisposableMap.clear();
        }
    }

    /**
     * Returns this so a caller can chain a call after building the default service.
     */
    public RetrofitClient createBaseApi() {
        apiService = create(BaseApiService.class);
        return this;
    }

    /**
     * create you ApiService
     * Create an implementation of the API endpoints defined by the {@code service} interface.
     */
    public <T> T create(final Class<T> service) {
        if (service == null) {
            throw new RuntimeException("Api service is null!");
        }
        // Retrofit returns a proxy implementing the interface. Its calls are built against the
        // shared client, with the placeholder base URL resolved away when a method is given a full
        // URL.
        return mRetrofit.create(service);
    }

    /**
     * The lookup goes through the map only. A tag that was never registered, or whose request
     * already finished and was removed, does nothing, and a null tag does nothing either. When the
     * tag is found, removal from the composite disposes the request.
     */
    public void cancel(Object tag) {
        if (tag != null && mCurDisposableMap.containsKey(tag)) {
            removeDisposableFromMap(tag);
        }
    }

    /**
     * A null tag skips the map, so such a request can be stopped only by unSubscribe. If the tag
     * was already mapped, the older disposable loses its map entry but stays in the composite
     * until it finishes.
     */
    public void addDisposableToMap(Object tag, Disposable disposable) {
        synchronized (mCurDisposableMap) {
            if (tag != null) {
                mCurDisposableMap.put(tag, disposable);
            }
        }
        addDisposable(disposable);
    }

    /**
     * Public tag-based removal. It cancels the request because the Disposable overload disposes
     * what it removes.
     */
    public void removeDisposableFromMap(Object tag) {
        synchronized (mCurDisposableMap) {
            if (mCurDisposableMap.containsKey(tag)) {
                Disposable disposable = mCurDisposableMap.get(tag);
                mCurDisposableMap.remove(tag);
                // The variable is typed Disposable, so this call resolves to the overload taking Disposable, not
                // back to this tag overload. Changing its declared type to Object would make the
                // method call itself without end.
                removeDisposableFromMap(disposable);
            }
        }
    }

    /**
     * Called from completion callbacks. The map entry is removed only if it still points at this
     * request's own disposable. For example, if request A and then request B both use tag "x", A
     * finishing sees B's disposable under "x" and leaves that entry alone. A's disposable is still
     * removed from the composite either way.
     */
    private void removeDisposableFromMap(Object tag, Disposable disposable) {
        synchronized (mCurDisposableMap) {
            if (tag != null && mCurDisposableMap.get(tag) == disposable) {
                mCurDisposableMap.remove(tag);
            }
            // Resolves to the Disposable overload for the same reason given in the tag overload
            // above.
            removeDisposableFromMap(disposable);
        }
    }

    /**
     *
     * @param tag 可为空
     * @param url
     * @param savePath
     * @param fileCallBack 可为空
     */
    public void download(Object tag, String url, String savePath, final FileCallbackObserver<Pair<String, String>> fileCallBack) {
        // Creates the service before the wrapper is built, although downloadObservable checks
        // again.
        if (apiService == null) {
            createBaseApi();
        }

        //包一层，方便获取disposable对象
        FileCallbackObserver<Pair<String, String>> finalFileCallObserver = new FileCallbackObserver<Pair<String, String>>() {
            // Saved in onSubscribe so the completion callbacks can remove exactly this request,
            // not whatever the tag maps to later.
            private Disposable mMapDisposable;

            @Override
            public void onSubscribe(Disposable disposable) {
                super.onSubscribe(disposable);
                mMapDisposable = disposable;
                // The request is registered before the caller's onSubscribe runs, so a caller that
                // calls cancel(tag) from inside its onSubscribe already finds it.
                RetrofitClient.this.addDisposableToMap(tag, disposable);

                if (fileCallBack != null) {
                    fileCallBack.onSubscribe(disposable);
                }
            }

            @Override
            public void onSuccess(Pair<String, String> rs) {
                // The tag entry is dropped before the caller is told, unless a newer request has
                // taken the tag, so a finished download leaves nothing of its own in the map.
                RetrofitClient.this.removeDisposableFromMap(tag, mMapDisposable);

                if (fileCallBack != null) {
                    fileCallBack.onSuccess(rs);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                RetrofitClient.this.removeDisposableFromMap(tag, mMapDisposable);

                if (fileCallBack != null) {
                    fileCallBack.onFailure(e);
                }
            }

            @Override
            public void onLoading(long total, long current) {
                // The base handling runs first. Then progress is passed through to the caller's
                // callback, if there is one.
                super.onLoading(total, current);

                if (fileCallBack != null) {
                    fileCallBack.onLoading(total, current);
                }
            }
        };
        // The same wrapper is both the progress target handed to DownloadObservable and the
        // subscriber of the result stream. Its progress and completion callbacks therefore belong
        // to the one request it registered.
        downloadObservable(url, savePath, finalFileCallObserver)
                //回调方法在主线程中执行
                .compose(RxSchedulerUtil.applyIO2MainSchedulersTransformer())
                .subscribe(finalFileCallObserver);
    }

    /**
     * Returns a cold Observable, so nothing is requested until something subscribes. The Retrofit
     * call runs on the io scheduler. flatMap hands the response body to DownloadObservable
     * together with the save path and progress callback. Each emitted item is then replaced by the
     * (url, savePath) pair.
     */
    public Observable<Pair<String, String>> downloadObservable(final String url, String savePath, final FileCallbackObserver<Pair<String, String>> fileCallBack) {
        if (apiService == null) {
            createBaseApi();
        }
        final String localPath = savePath;
        return apiService.downloadFile(url)
                .subscribeOn(Schedulers.io())//指定非ui线程
                .flatMap(new Function<ResponseBody, ObservableSource<FileResponseBody>>() {
                    @Override
                    public ObservableSource<FileResponseBody> apply(ResponseBody responseBody) throws Exception {
                        return new DownloadObservable(localPath, responseBody, fileCallBack);//这里完成下载所有的操作保存了文件，并且带回进度
                    }
                })
                .map(new Function<FileResponseBody, Pair<String, String>>() {
                    @Override
                    public Pair<String, String> apply(FileResponseBody fileResponseBody) throws Exception {
                        // The emitted body is ignored and only the request's identity is returned.
                        // For url "u1" and savePath "/tmp/a", the stream emits the pair ("u1",
                        // "/tmp/a").
                        return new Pair<>(url, localPath);
                    }
                });
    }

    /**
     * 多文件同时下载，回调在主线程执行
     *
     * @param tag
     * @param urls
     * @param localpaths
     * @param multiFileCallback
     * @param fileCallBack
     * @param <T>
     */
    public <T extends Pair<String, String>> void downloadMulti(Object tag, List<String> urls, List<String> localpaths, MultiFileCallbackObserver<List<Pair<String, String>>> multiFileCallback, FileCallbackObserver<T> fileCallBack) {
        // Lists are paired by index, so they must have equal, non-zero size. For example, three
        // urls with two paths fail at once through onMultiFailure and start no request. With a
        // null multiFileCallback, the method returns silently.
        if (urls == null || urls.size() <= 0 || localpaths == null || urls.size() != localpaths.size()) {
            if (multiFileCallback != null) {
                multiFileCallback.onMultiFailure(new Exception("observable is null"));
            }

            return;
        }

        //最外层回调 直接实现接口
        MultiFileCallbackObserver<List<Pair<String, String>>> finalFileCallObserver = new MultiFileCallbackObserver<List<Pair<String, String>>>() {
            // Saved so completion removes this request's own entry even if the tag has since been
            // reused.
            private Disposable mMapDisposable;

            @Override
            public void onSubscribe(Disposable disposable) {
                super.onSubscribe(disposable);
                mMapDisposable = disposable;
                RetrofitClient.this.addDisposableToMap(tag, disposable);

                if (multiFileCallback != null) {
                    multiFileCallback.onSubscribe(disposable);
                }

                if (fileCallBack != null) {
                    //回调子callback的disposable，未添加到disposableMap
                    fileCallBack.onSubscribe(disposable);
                }
            }

            @Override
            public void onMultiSuccess(List<Pair<String, String>> rs) {
                // Clears the tag entry before the caller sees the list of finished (url, path)
                // pairs.
                RetrofitClient.this.removeDisposableFromMap(tag, mMapDisposable);

                if (multiFileCallback != null) {
                    multiFileCallback.onMultiSuccess(rs);
                }
            }

            @Override
            public void onMultiFailure(Throwable e) {
                RetrofitClient.this.removeDisposableFromMap(tag, mMapDisposable);

                if (multiFileCallback != null) {
                    multiFileCallback.onMultiFailure(e);
                }
            }

            @Override
            public void onMultiLoading(float progress) {
                super.onMultiLoading(progress);

                if (multiFileCallback != null) {
                    multiFileCallback.onMultiLoading(progress);
                }
            }
        };

        // The null check below cannot be taken with the shown code. downloadMultiObservable
        // returns null only under the same conditions already rejected at the top of this method.
        Observable<List<Pair<String, String>>> multiObservable = downloadMultiObservable(urls, localpaths, finalFileCallObserver, fileCallBack);
        if (multiObservable != null) {
            multiObservable
                    //回调方法在主线程中执行
                    .compose(RxSchedulerUtil.applyIO2MainSchedulersTransformer())
                    .subscribe(finalFileCallObserver);
        } else {
            if (multiFileCallback != null) {
                multiFileCallback.onMultiFailure(new Exception("observable is null"));
            }
        }
    }

    /**
     * 多文件同时下载
     *
     * @param urls
     * @param localpaths
     * @param multiFileCallback
     * @param fileCallBack
     * @param <T>
     * @return
     */
    public <T extends Pair<String, String>> Observable<List<Pair<String, String>>> downloadMultiObservable(List<String> urls, List<String> localpaths, final MultiFileCallbackObserver<?> multiFileCallback, final FileCallbackObserver<T> fileCallBack) {
        // Returns null rather than throwing, so callers must check for null before subscribing.
        if (urls == null || urls.size() <= 0 || localpaths == null || urls.size() != localpaths.size()) {
            return null;
        }

        // Holds one download stream per url, kept in input order.
        final List<Observable<Pair<String, String>>> observables = new ArrayList<>();
        // Holds the per-file progress observers. They are collected so they can be handed to the
        // caller's child callback after the loop.
        List<FileCallbackObserver> childObservers = new ArrayList<>();
        for (int i = 0; i < urls.size(); i++) {
            final String url = urls.get(i);
            String localpath = localpaths.get(i);

            // Never subscribed to anything. It only serves as the progress sink passed to
            // downloadObservable, so its result callbacks stay empty. Per-file results reach the
            // caller through the doOnNext and doOnError steps below.
            FileCallbackObserver<Pair<String, String>> callbackObserver = new FileCallbackObserver<Pair<String, String>>() {
                @Override
                public void onLoading(Object tag, long total, long current) {
                    super.onLoading(tag, total, current);
                    //child callback
                    if (fileCallBack != null) {
                        fileCallBack.onLoading(tag, total, current);
                    }

                    //top callback
                    if (multiFileCallback != null) {
                        // Gives the fraction done for this file. For example, 512 of 2048 bytes
                        // gives 0.25. Float division never throws: a total of 0 yields Infinity
                        // when current is above 0, and NaN when current is also 0.
                        multiFileCallback.onLoadingChange(tag, (float) current * 1.0f / (float) total);
                    }
                }

                @Override
                public void onFailure(Throwable e) {
                    //childObservable in mergeDelayError may be not call it
                }

                @Override
                public void onSuccess(Pair<String, String> data) {
                    //childObservable in mergeDelayError may be not call it
                }
            };
            // Uses the same (url, path) values that downloadObservable emits. The pair identifies
            // the file in every per-file progress, success and failure callback.
            final Pair<String, String> tag = new Pair<>(url, localpath);
            callbackObserver.setTag(tag);
            childObservers.add(callbackObserver);

            // The per-file callbacks in doOnNext and doOnError run on the scheduler set by the
            // first observeOn. The last observeOn hands emission back to the io scheduler, which is
            // non-UI, before the streams are merged.
            Observable<Pair<String, String>> observable = downloadObservable(url, localpath, callbackObserver)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(new Consumer<Pair<String, String>>() {
                        @Override
                        public void accept(Pair<String, String> pair) throws Exception {
                            if (fileCallBack != null) {
                                // The tag is passed as the result instead of the emitted pair.
                                // Both hold the same url and path, and the cast to T is unchecked.
                                fileCallBack.onSuccess(tag, (T) tag);
                            }
                        }
                    })
                    .doOnError(new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            if (fileCallBack != null) {
                                fileCallBack.onFailure(tag, throwable);
                            }
                        }
                    })
                    .observeOn(Schedulers.io());
            observables.add(observable);
        }

        if (fileCallBack != null) {
            // Hands the list of per-file observers to the caller's child callback.
            fileCallBack.setChildCallBackList(childObservers);
        }
        if (multiFileCallback != null) {
            // The task count equals the number of files. For example, three urls give a count of
            // 3.
            multiFileCallback.setTaskCount(observables.size());
        }

        // mergeDelayError subscribes to every download at once, and each runs on io. Any error is
        // held back until all streams end. toList then emits one list, ordered by completion
        // rather than by input. If any file fails, the others still run to completion, but the
        // subscriber gets that error instead of a list.
        return Observable.mergeDelayError(observables)
                .toList()
                .toObservable();
    }

    /**
     * 多文件同时上传
     *
     * @param url
     * @param maps
     * @param fileUrls
     * @param multiFileCallback
     * @param fileCallBack
     * @param <T>
     * @return
     */
    public <T extends String> Observable<ResponseBody> uploadFileMultiObservable(String url, Map<String, String> maps, List<String> fileUrls, final MultiFileCallbackObserver<?> multiFileCallback, final FileCallbackObserver<T> fileCallBack) {
        // Returns null for an empty url or no files, so callers must check for null before
        // subscribing.
        if (TextUtils.isEmpty(url) || fileUrls == null || fileUrls.size() <= 0) {
            return null;
        }

        final List<Observable<ResponseBody>> observables = new ArrayList<>();
        List<FileCallbackObserver> childObservers = new ArrayList<>();
        for (String fileUrl : fileUrls) {
            // The file path itself is the tag that identifies this upload in every per-file
            // callback.
            final Object tag = fileUrl;
            // Used only as the progress listener for this file's upload, so its result methods
            // stay empty. Per-file results come from doOnNext and doOnError below.
            FileCallbackObserver<String> callbackObserver = new FileCallbackObserver<String>() {
                @Override
                public void onLoading(Object tag, long total, long current) {
                    super.onLoading(tag, total, current);
                    //child callback
                    if (fileCallBack != null) {
                        fileCallBack.onLoading(tag, total, current);
                    }

                    //top callback
                    if (multiFileCallback != null) {
                        // Uses the same fraction as for downloads. For example, 300 of 1200 bytes
                        // gives 0.25, and a total of 0 yields Infinity or NaN rather than an
                        // exception.
                        multiFileCallback.onLoadingChange(tag, (float) current * 1.0f / (float) total);
                    }
                }

                @Override
                public void onFailure(Throwable e) {
                    //childObservable in mergeDelayError may be not call it
                }

                @Override
                public void onSuccess(String data) {
                    //childObservable in mergeDelayError may be not call it
                }
            };

            callbackObserver.setTag(tag);
            childObservers.add(callbackObserver);

            // Each file is sent as its own request to the same url, with the same form fields. The
            // delegate always gets a one-element list, so it never returns null here.
            Observable<ResponseBody> observable = uploadFile(url, maps, fileUrl, callbackObserver)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(new Consumer<ResponseBody>() {
                        @Override
                        public void accept(ResponseBody responseBody) throws Exception {
                            if (fileCallBack != null) {
                                // Reads a copy so the body stays whole for the later map.
                                MediaType contentType = responseBody.contentType();
                                // A missing content type, or one without a charset parameter,
                                // falls back to UTF-8.
                                Charset charset = contentType != null ? contentType.charset(Charset.forName("UTF-8")) : Charset.forName("UTF-8");
                                // Pulls the whole body into the source buffer first. Without this
                                // step, the copy would hold only the bytes already read.
                                responseBody.source().request(Long.MAX_VALUE);
                                fileCallBack.onSuccess(tag, (T) responseBody.source().buffer().clone().readString(charset));
                            }
                        }
                    })
                    .doOnError(new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            if (fileCallBack != null) {
                                fileCallBack.onFailure(tag, throwable);
                            }
                        }
                    })
                    .observeOn(Schedulers.io());
            observables.add(observable);
        }

        if (fileCallBack != null) {
            fileCallBack.setChildCallBackList(childObservers);
        }
        if (multiFileCallback != null) {
            multiFileCallback.setTaskCount(observables.size());
        }

        // Unlike the download version, there is no toList. Each upload's response body is emitted
        // on its own as it finishes, and errors are delayed until all uploads end.
        return Observable.mergeDelayError(observables);
    }

    /**
     * @param url      接口地址
     * @param maps     库带多文件上传，可直接添加多文件
     * @param fileUrl  文件路径
     * @param observer 文件上传请求及进度监听（比maps多监听文件单个进度） 可为null
     * @return
     */
    public Observable<ResponseBody> uploadFile(String url, Map<String, String> maps, String fileUrl, final FileCallbackObserver<?> observer) {
        // Wraps the path in a one-element list. The list-based overload therefore always gets a
        // non-empty list from here.
        List<String> fileUrls = new ArrayList<>();
        fileUrls.add(fileUrl);
        return uploadFile(url, maps, fileUrls, observer);
    }

    /**
     * 上传多文件
     *
     * @param url
     * @param maps
     * @param fileUrls
     * @param observer
     * @return
     */
    public Observable<ResponseBody> uploadFile(String url, Map<String, String> maps, List<String> fileUrls, final FileCallbackObserver<?> observer) {
        if (apiService == null) {
            createBaseApi();
        }
        // A null or empty list makes this return null instead of an Observable, so callers must
        // check for null.
        if (fileUrls != null && fileUrls.size() > 0) {

            //可直接添加多文件  (用于文件上传并携带其他类型参数 参数可借用上边maps，这里为了区分文件而区分)
            List<MultipartBody.Part> parts = new ArrayList<>();//获取文件
            for (String fileUrl : fileUrls) {
                File file = new File(fileUrl);
                // Every file is sent as application/octet-stream, whatever its real type.
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
                // The same observer is wrapped into every part. When several files go in one
                // request, it receives events from all of them.
                FileRequestBody fileRequestBody = new FileRequestBody(requestBody, observer);
                //MultipartBody.Part  和后端约定好Key，这里的partName是用upload
                MultipartBody.Part part = MultipartBody.Part.createFormData("upload", file.getName(), fileRequestBody);
                parts.add(part);
            }
            // All parts go in a single request, started on the io scheduler once subscribed.
            return apiService.uploadFile(url, maps, parts.toArray(new MultipartBody.Part[parts.size()]))
                    .subscribeOn(Schedulers.io());//指定非ui线程
        }

        return null;
    }

    /**
     * 上传多文件
     *
     * @param url
     * @param maps
     * @param fileUrls
     * @param fileCallBack
     * @param <T>
     */
    public <T extends String> void uploadFileMultiObservable(Object tag, String url, Map<String, String> maps, List<String> fileUrls, final MultiFileCallbackObserver<?> multiFileCallback, final FileCallbackObserver<T> fileCallBack) {
        // Invalid input fails at once through onMultiFailure. With a null multiFileCallback, the
        // method returns silently.
        if (TextUtils.isEmpty(url) || fileUrls == null || fileUrls.size() <= 0) {
            if (multiFileCallback != null) {
                multiFileCallback.onMultiFailure(new Exception("observable is null"));
            }

            return;
        }

        //最外层回调 直接实现接口
        MultiFileCallbackObserver<T> finalFileCallObserver = new MultiFileCallbackObserver<T>() {
            // Saved so completion removes only this request's own tag entry.
            private Disposable mMapDisposable;

            @Override
            public void onSubscribe(Disposable disposable) {
                super.onSubscribe(disposable);
                mMapDisposable = disposable;
                RetrofitClient.this.addDisposableToMap(tag, disposable);

                if (multiFileCallback != null) {
                    multiFileCallback.onSubscribe(disposable);
                }

                if (fileCallBack != null) {
                    //回调子callback的disposable，未添加到disposableMap
                    fileCallBack.onSubscribe(disposable);
                }
            }

            // Left empty on purpose, so individual response strings are not forwarded to the
            // caller's multi callback. Only the no-argument success clears the tag and notifies
            // the caller.
            @Override
            public void onMultiSuccess(T data) {

            }

            @Override
            public void onMultiSuccess() {
                RetrofitClient.this.removeDisposableFromMap(tag, mMapDisposable);

                if (multiFileCallback != null) {
                    multiFileCallback.onMultiSuccess();
                }
            }

            @Override
            public void onMultiFailure(Throwable e) {
                RetrofitClient.this.removeDisposableFromMap(tag, mMapDisposable);

                if (multiFileCallback != null) {
                    multiFileCallback.onMultiFailure(e);
                }
            }

            @Override
            public void onMultiLoading(float progress) {
                super.onMultiLoading(progress);

                if (multiFileCallback != null) {
                    multiFileCallback.onMultiLoading(progress);
                }
            }
        };

        // The wrapper is passed as the multi callback, so per-file progress fractions reach it
        // through onLoadingChange.
        Observable<ResponseBody> multiObservable = uploadFileMultiObservable(url, maps, fileUrls, finalFileCallObserver, fileCallBack);
        if (multiObservable != null) {
            // string() reads the whole body and closes it. It still sees the full content because
            // the per-file success step read only a copy of the buffer.
            multiObservable.map(new Function<ResponseBody, T>() {
                @Override
                public T apply(ResponseBody responseBody) throws Exception {
                    String rs = responseBody.string();
                    return (T) rs;
                }
            })
                    //回调方法在主线程中执行
                    .compose(RxSchedulerUtil.applyIO2MainSchedulersTransformer())
                    .subscribe(finalFileCallObserver);
        } else {
            if (multiFileCallback != null) {
                multiFileCallback.onMultiFailure(new Exception("observable is null"));
            }
        }
    }

    /**
     * 上传文件
     *
     * @param url
     * @param maps
     * @param fileUrl
     * @param fileCallBack
     */
    public void uploadFile(Object tag, String url, Map<String, String> maps, String fileUrl, final FileCallbackObserver<String> fileCallBack) {
        //最外层回调 直接实现接口
        FileCallbackObserver<String> finalFileCallObserver = new FileCallbackObserver<String>() {
            // Saved so completion clears only this request's tag entry.
            private Disposable mMapDisposable;

            @Override
            public void onSubscribe(Disposable disposable) {
                super.onSubscribe(disposable);
                mMapDisposable = disposable;
                RetrofitClient.this.addDisposableToMap(tag, disposable);

                if (fileCallBack != null) {
                    fileCallBack.onSubscribe(disposable);
                }
            }

            @Override
            public void onSuccess(String rs) {
                RetrofitClient.this.removeDisposableFromMap(tag, mMapDisposable);

                if (fileCallBack != null) {
                    fileCallBack.onSuccess(rs);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                RetrofitClient.this.removeDisposableFromMap(tag, mMapDisposable);

                if (fileCallBack != null) {
                    fileCallBack.onFailure(e);
                }
            }

            @Override
            public void onLoading(long total, long current) {
                super.onLoading(total, current);

                if (fileCallBack != null) {
                    fileCallBack.onLoading(total, current);
                }
            }
        };

        // The wrapper is both the progress listener inside FileRequestBody and the subscriber. The
        // one-element list always passes the size check, so the null branch below is not reached
        // from here.
        Observable<ResponseBody> observable = uploadFile(url, maps, fileUrl, finalFileCallObserver);
        if (observable != null) {
            observable.map(new Function<ResponseBody, String>() {
                @Override
                public String apply(ResponseBody responseBody) throws Exception {
                    // string() reads the whole response and closes the body. The success callback
                    // receives that text.
                    return responseBody.string();
                }
            })
                    //回调方法在主线程中执行
                    .compose(RxSchedulerUtil.applyIO2MainSchedulersTransformer())
                    .subscribe(finalFileCallObserver);
        } else {
            if (fileCallBack != null) {
                fileCallBack.onFailure(new Exception("upload observable is null"));
            }
        }
    }

    /**
     * 上传多文件
     *
     * @param url
     * @param maps
     * @param fileUrls
     * @param fileCallBack
     */
    public void uploadFile(Object tag, String url, Map<String, String> maps, List<String> fileUrls, final FileCallbackObserver<String> fileCallBack) {
        //最外层回调 直接实现接口
        FileCallbackObserver<String> finalFileCallObserver = new FileCallbackObserver<String>() {
            // Saved so completion clears only this request's tag entry.
            private Disposable mMapDisposable;

            @Override
            public void onSubscribe(Disposable disposable) {
                super.onSubscribe(disposable);
                mMapDisposable = disposable;
                RetrofitClient.this.addDisposableToMap(tag, disposable);

                if (fileCallBack != null) {
                    fileCallBack.onSubscribe(disposable);
                }
            }

            @Override
            public void onSuccess(String rs) {
                RetrofitClient.this.removeDisposableFromMap(tag, mMapDisposable);

                if (fileCallBack != null) {
                    fileCallBack.onSuccess(rs);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                RetrofitClient.this.removeDisposableFromMap(tag, mMapDisposable);

                if (fileCallBack != null) {
                    fileCallBack.onFailure(e);
                }
            }

            @Override
            public void onLoading(long total, long current) {
                // Because every part shares this wrapper, the progress events of all files arrive
                // here one part after another.
                super.onLoading(total, current);

                if (fileCallBack != null) {
                    fileCallBack.onLoading(total, current);
                }
            }
        };

        // A null or empty fileUrls list makes this null. The caller is then told through
        // onFailure, and nothing is registered under the tag.
        Observable<ResponseBody> observable = uploadFile(url, maps, fileUrls, finalFileCallObserver);
        if (observable != null) {
            observable.map(new Function<ResponseBody, String>() {
                @Override
                public String apply(ResponseBody responseBody) throws Exception {
                    return responseBody.string();
                }
            })
                    //回调方法在主线程中执行
                    .compose(RxSchedulerUtil.applyIO2MainSchedulersTransformer())
                    .subscribe(finalFileCallObserver);
        } else {
            if (fileCallBack != null) {
                fileCallBack.onFailure(new Exception("upload observable is null"));
            }
        }
    }

    /**
     * Holds the single instance. Its static initialiser runs only when getInstance first touches
     * this class.
     */
    private static class SingletonHolder {
        private static RetrofitClient INSTANCE = new RetrofitClient();
    }
}
