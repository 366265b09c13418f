package com.template.util.http;

import android.content.Context;

import com.template.util.BasicConfig;
import com.template.util.log.MLog;
import com.template.util.proxy.HttpProxyManager;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.functions.Function;

import java.io.File;

/**
 * Lazily created singleton that owns one shared processor and cache. Methods that call
 * makeSureInit build the processor on demand. The others return null until init has run.
 */
public class RequestManager {

	/**
	 * 单例
	 */
	private static RequestManager mFactory;

	/**
	 * 通用Http请求运行器
	 */
	private RequestProcessor mCommonProcessor;
	/**
	 * 全局参数注入
	 */
	private GlobalRequestParameterAppender mGlobalRequestParameterAppender;

	/**
	 * 缓存管理
	 */
	private Cache mCache;

	/**
	 * 是否初始化了
	 */
	private boolean mInit = false;

	/**
	 * 私有构造函数，以免外界创建
	 */
	private RequestManager() {
	}

	/**
	 * 单例
	 *
	 * @return 返回RequestManager实例
	 */
	public static synchronized RequestManager instance() {
		// The class lock on instance() means concurrent first callers still get the same object.
		if (mFactory == null) {
			mFactory = new RequestManager();
		}
		return mFactory;
	}

	/**
	 * 初始化
	 *
	 * @param ctx
	 *            env
	 * @param subDir
	 *            缓存子目录
	 */
	public synchronized void init(Context ctx, String subDir) {
		MLog.info("PETER","init RequestManager");
		// The cast turns the varargs into the array {null}. The loop below skips that entry, so
		// only the proxy-auth interceptor is registered.
		// It sets mInit once the processor has started.
		init(ctx, subDir, (RequestIntercepter)null);
	}

	/**
	 * 初始化
	 *
	 * @param ctx ENV
	 * @param subDir 子目录
	 * @param interceptors RequestIntercepter array
	 */
	public synchronized void init(Context ctx, String subDir, RequestIntercepter... interceptors) {
		// 初始化缓存
		mCache = new DiskCache(DiskCache.getCacheDir(ctx, subDir), 5242880L, 0.2f);
		mCache.initialize();

		if (mInit && mCommonProcessor != null) {
			mCommonProcessor.stop();
		}
		mCommonProcessor = new DefaultRequestProcessor(1, "Http_");
		//set common request intercepter, add proxy auth header
		mCommonProcessor.addRequestIntercepter(new RequestIntercepter()
		{
			@Override
			public boolean onIntercept(Request task) {
				// Always returns true, so this interceptor adds the proxy auth header and never
				// cancels a request. It is registered before any custom interceptor.
				HttpProxyManager.getInstance().setHttpHeaderProxyAuth(task);
				return true;
			}
		});

		//add custom intercepter
		if(interceptors!=null){
			// Both a null array and null elements are ignored.
			for (RequestIntercepter interceptor : interceptors) {
				if (interceptor!=null) {
					mCommonProcessor.addRequestIntercepter(interceptor);
				}
			}
		}

		// The debug flag is applied before start().
		mCommonProcessor.setDebug(BasicConfig.getInstance().isDebuggable());
		mCommonProcessor.start();
		mInit = true;
	}

	/**
	 * Stops the processor but keeps the reference. makeSureInit therefore will not rebuild it, and
	 * submits return null until init runs again.
	 */
	public synchronized void deInit() {
		if (mCommonProcessor != null) {
			mCommonProcessor.stop();
		}
		mInit = false;
	}


	public RequestProcessor getCommonProcessor() {
		makeSureInit();
		return mCommonProcessor;
	}

	/**
	 * Rebuilds only when no processor exists, under the app context and the subdirectory "biugo" +
	 * File.separator + "http", e.g. "biugo/http".
	 */
	private synchronized void makeSureInit() {
		MLog.info("PETER","MAKE SHRE INIT mCommonProcessor");
		if (mCommonProcessor == null) {
			init(BasicConfig.getInstance().getAppContext(), "biugo" + File.separator + "http");
		}
	}

	public Cache getCache() {
		return mCache;
	}

	/**
	 * rx的方式实现了Get请求
	 *
	 * @param url 请求url
	 * @param param 请求参数
	 * @param parser 结果转义器
	 * @return Get请求结果
	 */
	public <T,R> Single<R> get(final String url, final RequestParam param, final ResponseParser<T,R> parser) {
		//实现observable的订阅动作
		return Single.create(new SingleOnSubscribe<T>() {
			// The URL, global parameters included, is built inside subscribe rather than in get()
			// itself. Errors from the request go to the same emitter as results.
			@Override
			public void subscribe(final SingleEmitter<T> e) throws Exception {
				//构造请求参数
				String urlWithQueryString = getUrlWithQueryString(url,param,
						mGlobalRequestParameterAppender==null?null: mGlobalRequestParameterAppender.getGlobalAppendRequestParam());
				//构造请求StringQueryRequest
				StringQueryRequest request = new StringQueryRequest<T>(mCache, urlWithQueryString,
						new ResponseListener<T>() {
							@Override
							public void onResponse(T response) {
								e.onSuccess(response);
							}
						}, new ResponseErrorListener() {
							@Override
							public void onErrorResponse(RequestError error) {
								e.onError(error);
							}
						}

				);
				//设置请求优先
				request.setPriority(Request.Priority.NORMAL);
				//设置请求缓存控制
				if (param!=null&&param.getCacheController()!=null) {
					request.setCacheController(param.getCacheController());
				}
				//提交请求
				if (submitRequest(request) == null) {
					e.onError(new IllegalStateException("RequestManager is not initialized"));
				}

			}
			//将结果通过类型转化返回
		}).map(new Function<T, R>() {
			@Override
			public R apply(T t) throws Exception {
				return parser.parse(t);
			}
		});
	}

	/**
	 * rx的方式实现了Post请求
	 *
	 * @param url 请求url
	 * @param param 请求参数
	 * @param parser 返回结果的转义器
	 * @return
	 */
	public <T,R> Single<R> post(final String url, final RequestParam param, final ResponseParser<T,R> parser) {
		// Unlike get(), this applies no global parameters and no cache controller. param is passed
		// to PostRequest unchanged.
		return Single.create(new SingleOnSubscribe<T>() {
			@Override
			public void subscribe(final SingleEmitter<T> e) throws Exception {
				//构造Post请求
				PostRequest request = new PostRequest<T>(url, param, new ResponseListener<T>() {
							@Override
							public void onResponse(T response) {
								e.onSuccess(response);
							}
						}, new ResponseErrorListener() {
							@Override
							public void onErrorResponse(RequestError error) {
								e.onError(error);
							}
						}

				);
				//设置优先级
				request.setPriority(Request.Priority.NORMAL);
				//提交请求
				if (submitRequest(request) == null) {
					e.onError(new IllegalStateException("RequestManager is not initialized"));
				}

			}
			//将结果通过类型转化返回
		}).map(new Function<T, R>() {
			@Override
			public R apply(T t) throws Exception {
				return parser.parse(t);
			}
		});
	}
	/**
	 * 提交一个StringQueryRequest
	 *
	 * @param url 请求地址
	 * @param param 参数
	 * @param listener 正常回调
	 * @param errorListener 错误回调
	 * @return 提交的StringQueryRequest，可用于取消未完成的请求
	 */
	public StringQueryRequest submitStringQueryRequest(String url, RequestParam param, ResponseListener<String> listener, ResponseErrorListener errorListener) {
		// Uses NORMAL priority.
		return submitStringQueryRequest(url, param, false,listener, errorListener);
	}

	/**
	 *
	 * @param isBiggerPriority 为true时使用高优先级
	 *
	 * @return 提交的StringQueryRequest，可用于从RequestProcessor移除，参见RequestFilter
	 */
	public StringQueryRequest submitStringQueryRequest(String url, RequestParam param,boolean isBiggerPriority,
			ResponseListener<String> listener, ResponseErrorListener errorListener) {
		// makeSureInit builds and inits the processor when none exists; after deInit this returns
		// null until init runs again.
		makeSureInit();
		if (!mInit || mCommonProcessor == null) {
			return null;
		}
		// param may be null. url and both listeners are required, otherwise null is returned and
		// nothing is submitted.
		if (url == null  || listener == null || errorListener == null) {
			return null;
		}

		//拼接请求参数和全局参数
		url = getUrlWithQueryString(url, param,
				mGlobalRequestParameterAppender==null?null: mGlobalRequestParameterAppender.getGlobalAppendRequestParam());

		StringQueryRequest request = new StringQueryRequest(mCache, url, listener, errorListener);
		request.setPriority(isBiggerPriority?Request.Priority.HIGH:Request.Priority.NORMAL);
		if (param!=null&&param.getCacheController()!=null) {
			request.setCacheController(param.getCacheController());
		}
		mCommonProcessor.add(request);
		return request;
	}


	/**
	 * 不借助HttpRequest对象，把url和param合成有queryString的url
	 *
	 * @param url 原始路径
	 * @param param 参数
	 * @return 拼接参数后的路径
	 */
	public static String getUrlWithQueryString(String url, RequestParam param) {
		String queryString;
		if (param != null) {
			queryString = param.getParamString();
			if(queryString != null && queryString.length() > 0) {
				// Check for existing URL query string.
				boolean hasExistingQuery = url.indexOf("?") == -1 ? false : true;
				if (!hasExistingQuery) {
					url += "?" + queryString;
				} else {
					url += "&" + queryString;
				}
			}
		}
		return url;
	}

	/**
	 * 不借助HttpRequest对象，把url和param合成有queryString的url
	 *
	 * @param url
	 *            原始地址
	 * @param params
	 *            参数
	 * @return 拼接参数后的路径
	 */
	public static String getUrlWithQueryString(String url, RequestParam... params) {
		// Params are appended in array order, so a later one follows earlier ones in the query
		// string. Null entries add nothing.
		if (params == null || params.length <= 0) {
			return url;
		}

		for (RequestParam param: params) {
			url = getUrlWithQueryString(url, param);
		}

		return url;
	}

	/**
	 * 提交文件上传形式，post请求.
	 *
	 * @param url
	 *            请求地址
	 * @param param
	 *            参数
	 * @param listener
	 *            正确回调
	 * @param errorListener
	 *            错误回调
	 * @param progressListener
	 *            进度回调
	 * @return 提交的请求，可用于取消未完成的请求
	 */
	public MultipartPostRequest submitMultipartPostRequest(String url, RequestParam param, ResponseListener<String> listener, ResponseErrorListener errorListener,
														   ProgressListener progressListener) {
		if (!mInit || mCommonProcessor == null) {
			return null;
		}

		if (url == null || param == null || listener == null || errorListener == null) {
			return null;
		}

		MultipartPostRequest request = new MultipartPostRequest(url, param, listener, errorListener , progressListener );

		mCommonProcessor.add(request);
		return request;
	}

	/**
	 * 提交文件上传形式，post请求.
	 *
	 * @param url 请求地址
	 * @param param 参数
	 * @param listener 正确回调
	 * @param errorListener 错误回调
	 * @param progressListener 进度回调
	 * @param retryPolicy 失败策略
	 */
	public MultipartPostRequest submitMultipartPostRequest(String url, RequestParam param, ResponseListener<String> listener, ResponseErrorListener errorListener,
														   ProgressListener progressListener, RetryPolicy retryPolicy) {
		if (!mInit || mCommonProcessor == null) {
			return null;
		}

		if (url == null || param == null || listener == null || errorListener == null) {
			return null;
		}

		MultipartPostRequest request = new MultipartPostRequest(url, param, listener, errorListener , progressListener, retryPolicy);

		// Sets the proxy auth header at submit time, in addition to the interceptor registered in
		// init.
		HttpProxyManager.getInstance().setHttpHeaderProxyAuth(request);

		mCommonProcessor.add(request);
		return request;
	}

	public MultipartPostRequest submitMultipartPostRequest(String url, RequestParam param, ResponseListener<String> listener, ResponseErrorListener errorListener) {
		// The same mInit rule as submitStringQueryRequest applies after makeSureInit.
		makeSureInit();
		if (!mInit  || mCommonProcessor == null) {
			return null;
		}

		if (url == null || param == null || listener == null || errorListener == null) {
			return null;
		}

		MultipartPostRequest request = new MultipartPostRequest(url, param, listener, errorListener);

		mCommonProcessor.add(request);
		return request;
	}

	/**
	 * 提交Crash收集的Request<br>
	 * 暂时不支持mGlobalRequestParameterAppender的参数拼接
	 *
	 * @param url 请求地址
	 * @param param 提交给服务器的参数
	 * @param listener 请求成功的回调 {@link ResponseListener}
	 * @param errorListener 网络请求出现异常时的回调 {@link ResponseErrorListener}
	 * @param useHandler 为false时先清除processor的handler再提交
	 *
	 * @return 提交的请求<br>
	 */
	public MultipartPostRequest submitCrashReportRequest(String url, RequestParam param, ResponseListener<String> listener
			, ResponseErrorListener errorListener, boolean useHandler) {

		if (!mInit || mCommonProcessor == null) {
			return null;
		}

		if (url == null || param == null || listener == null || errorListener == null) {
			return null;
		}

		MultipartPostRequest request = new MultipartPostRequest(url, param, listener, errorListener);
		if (HttpLog.isDebug()) {
			HttpLog.d("submitCrashReportRequest add1");
		}

		// When useHandler is false, the handler is cleared on the shared processor, not just for
		// this request. It stays null for every later request until setHandler is called again.
		if (useHandler) {
			if (HttpLog.isDebug()) {
				HttpLog.d("submitCrashReportRequest add2");
			}
			mCommonProcessor.add(request);
		} else {
			//清除handler
			mCommonProcessor.setHandler(null);
			mCommonProcessor.add(request);
		}
		return request;
	}

	/**
	 * 提交Cache清理Request
	 *
	 * @param listener
	 * @param errorListener
	 * @return 提交的请求，可用于取消未完成的请求
	 */
	public CacheCleanRequest submitCacheCleanRequest(ResponseListener<Object> listener, ResponseErrorListener errorListener) {
		if (!mInit || mCommonProcessor == null) {
			return null;
		}
		if (listener == null || errorListener == null) {
			return null;
		}

		CacheCleanRequest request = new CacheCleanRequest(mCache, listener, errorListener);
		mCommonProcessor.add(request);
		return request;
	}

	/**
	 * 提交Cache Shrink Request
	 *
	 * @param listener
	 * @param errorListener
	 * @return 提交的请求，可用于取消未完成的请求
	 */
	public CacheShrinkRequest submitCacheShrinkRequest(ResponseListener<Object> listener, ResponseErrorListener errorListener) {
		if (!mInit || mCommonProcessor == null) {
			return null;
		}
		if (listener == null || errorListener == null) {
			return null;
		}

		CacheShrinkRequest request = new CacheShrinkRequest(mCache, listener, errorListener);
		mCommonProcessor.add(request);
		return request;
	}

	/**
	 * 以application/json提交字符串，param中若设置了Content-Type头则以其为准
	 *
	 * @param url 请求地址
	 * @param jsonString json格式的字符串
	 * @param param not null
	 * @param listener
	 * @param errorListener
	 * @return
	 */
	public StringPostRequest submitStringPostJsonRequest(String url, String jsonString,  RequestParam param, ResponseListener<String> listener, ResponseErrorListener errorListener) {
		if (!mInit || mCommonProcessor == null) {
			return null;
		}

		if (url == null || param == null || listener == null || errorListener == null) {
			return null;
		}

		StringPostRequest request = new StringPostRequest(url, param, listener, errorListener);
		// StringPostRequest.getRequestBody lets a non-empty Content-Type request header replace
		// this value.
		request.setContentType("application/json");
		request.setString(jsonString);
		mCommonProcessor.add(request);
		return request;
	}

	/**
	 * 以指定的Content-Type提交字符串
	 *
	 * @param url 请求地址
	 * @param jsonString json格式的字符串
	 * @param contentType 请求类型, value 应该是http标准协定的格式
	 *        例如：text/plain, text/html, text/xml, text/css, text/javascript, application/json, application/xml<br>
	 * @param param not null
	 * @param listener
	 * @param errorListener
	 * @return
	 */
	public StringPostRequest submitStringPostJsonRequest(String url, String jsonString, String contentType, RequestParam param, ResponseListener<String> listener, ResponseErrorListener errorListener) {
		if (!mInit || mCommonProcessor == null) {
			return null;
		}

		if (url == null || param == null || listener == null || errorListener == null) {
			return null;
		}

		StringPostRequest request = new StringPostRequest(url, param, listener, errorListener);
		request.setContentType(contentType);
		request.setString(jsonString);
		mCommonProcessor.add(request);
		return request;
	}

	/**
	 * 提交请求
	 *
	 * @param request
	 * @return 提交的请求，未初始化时返回null
	 */
	public Request submitRequest(Request request) {
		// When not initialized, the request is never added and null is returned.
		makeSureInit();
		if (mInit  && mCommonProcessor != null) {
			mCommonProcessor.add(request);
			return request;
		}
		return null;
	}

	/**
	 * @param g
	 */
	public void setGlobalRequestParameterAppender(GlobalRequestParameterAppender g) {
		// May be null, in which case only per-request params are appended. The appender is read on
		// every submission, so a change applies to later requests.
		this.mGlobalRequestParameterAppender=g;
	}

	public String dump() {
		if (mInit && mCommonProcessor != null) {
			return mCommonProcessor.dump();
		}
		return null;
	}

	/**
	 * 全局参数注入器
	 */
	public interface GlobalRequestParameterAppender {
		/**
		 * Returning null adds no global parameters.
		 */
		RequestParam getGlobalAppendRequestParam();
	}

	/**
	 * True only after init and before deInit().
	 */
	public boolean isInit() {
		return mInit;
	}

}
