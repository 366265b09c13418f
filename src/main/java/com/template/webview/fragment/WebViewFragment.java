/*
 * Hosts a WebView inside a support Fragment. It builds the view once, applies feature values from
 * the arguments, installs the JS bridges and clients, and then loads the start url. mCurrentUrl is
 * shared state: loadUrlNow, onPageStarted and shouldOverrideUrlLoading write it, and onResume, the
 * same-url reload check and the JS-triggered reload read it. Results from other activities arrive
 * in onActivityResult. It routes each one to a reload, a page refresh call, the file-chooser
 * callbacks, or the picture and crop handlers, which defer encoding to TaskScheduler and post a
 * javascript: url back through mHandler. setJsSupportApi must be called before the view is created
 * for the bridge to receive it, while pageEventListener is read each time an event fires.
 */
package com.template.webview.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.template.router.NavigationUtils;
import com.template.util.BasicConfig;
import com.template.util.http.httpsparser.HttpsParser;
import com.template.util.loadingView.CommonLoadingView;
import com.template.util.permission.PermissionCallback;
import com.template.util.permission.RequestPermissionHelper;
import com.template.util.taskexecutor.YYTaskExecutor;
import com.template.util.toast.ToastUtil;
import com.template.util.widget.dialog.DialogUtil;
import com.template.webview.R;
import com.template.webview.WebViewConfig;
import com.template.webview.flags.Flags;
import com.template.webview.jsbridge.JsBridge;
import com.template.webview.json.ImageBase64Utils;
import com.template.webview.json.TaskScheduler;
import com.zalsaza.toolbox.util.CheckUtils;

import io.reactivex.disposables.Disposable;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import mt.service.web.IJsApiModule;
import mt.service.web.IJsSupportWebApi;
import mt.service.web.JsApiModuleManager;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.athena.klog.api.KLog;

public class WebViewFragment extends Fragment implements WebFragmentCallback {

  private static final String TAG = "WebViewFragment";

  protected View rootView;
  private WebView webView;
  private String mCurrentUrl;

  /**
   * Arguments from newInstance, read in onCreate; they hold "load_url" and "web_view_feature".
   */
  private Bundle mBundle;
  private ProgressBar progressBar;

  /**
   * When true, every SSL error proceeds with no dialog; it starts false and the dialog's cancel
   * branch sets it back to false.
   */
  private boolean sslAllowed = false;
  /**
   * Set from feature 32 in applyFeatures; loadInitialUrl shows the loading overlay only when this
   * is true.
   */
  private boolean refreshEnabled = true;
  /**
   * Bound to the main looper, so image results built inside TaskScheduler tasks reach the WebView
   * on the main thread.
   */
  private Handler mHandler = new Handler(Looper.getMainLooper());

  private CommonLoadingView loadingView;

  private View placeholderView;
  private WebViewClient webViewClient;
  private WebChromeClient webChromeClient;
  private DownloadListener downloadListener;
  private WebPageListener pageEventListener;

  /**
   * Skips the first onResume, because onCreateView has already started the initial load.
   */
  private boolean firstResume = true;

  /**
   * Created in addJsInterface and released in onDestroy just before the WebView is destroyed.
   */
  private JsBridge jsBridge;
  
  private IJsSupportWebApi jsSupportApi;

  /**
   * Disposed in onDestroy if it is still live.
   */
  private Disposable loadDisposable = null;

  /**
   * Filled from the "web_view_feature" argument; applyFeatures checks features 1, 2, 4, 8, 16 and
   * 32.
   */
  private final Flags webViewFeatures = new Flags();
  
  /**
   * Multi-uri callback handed over by onShowFileChooser. It is answered once, with the picked uris
   * or null, and then cleared, so a later chooser request starts fresh.
   */
  private ValueCallback<Uri[]> fileUploadCallbacks;
  private RequestPermissionHelper permissionHelper;
  /**
   * Mime type from the last requestFileChooser call.
   */
  private String acceptType;

  /**
   * The url is converted by HttpsParser before it is stored, so both the first load and the
   * errReload retry use the converted form. The flags are stored as their int value and turned
   * back into webViewFeatures in initView.
   */
  public static WebViewFragment newInstance(String url, Flags flags) {
    WebViewFragment fragment = new WebViewFragment();

    Bundle args = new Bundle();
    String urlHttps = HttpsParser.convertToHttps(url);
    args.putString("load_url", urlHttps);
    int features = flags.getFlags();
    args.putInt("web_view_feature", features);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Builds the view only once. restoreState runs before loadInitialUrl so that a saved url wins
   * over the argument url, and initView runs before setupWebView because setupWebView needs
   * webView and the feature values.
   */
  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.layout_fragment_web, container, false);
      restoreState(savedInstanceState);
      initView();
      setupWebView();
      loadInitialUrl();
    } else {
      // A reused rootView may still be attached to an old container; Android throws
      // IllegalStateException when a view that has a parent is added again, so it is detached
      // first.
      ViewGroup parentViewGroup = (ViewGroup) rootView.getParent();
      if (parentViewGroup != null) {
        parentViewGroup.removeView(rootView);
      }
    }

    return rootView;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must be set here, because initView and loadInitialUrl read it and onCreate always runs
    // before onCreateView.
    mBundle = getArguments();
  }

  protected void restoreState(Bundle savedInstanceState) {
    if (savedInstanceState != null) {
      // The saved url goes through HttpsParser again, just like the argument url in newInstance.
      mCurrentUrl = HttpsParser.convertToHttps(savedInstanceState.getString("current_url"));
    }
  }

  /**
   * Turns JavaScript and DOM storage on here; applyFeatures runs afterwards and may turn
   * JavaScript off again depending on feature 1.
   */
  protected void initView() {
    webView = rootView.findViewById(R.id.webview);
    WebSettings webSettings = webView.getSettings();
    webSettings.setJavaScriptEnabled(true);
    webSettings.setDomStorageEnabled(true);

    // Bundle.getInt returns 0 when the key is absent, and a 0 leaves webViewFeatures at its
    // constructed value.
    int featureFlags = mBundle.getInt("web_view_feature");
    if (featureFlags != 0) {
      webViewFeatures.setFlags(featureFlags);
    }

    progressBar = rootView.findViewById(R.id.progress_pb);
  }

  /**
   * Features are applied first, so the JavaScript setting and the YYClient interface are in place
   * before the bridge and clients, and before any load.
   */
  protected void setupWebView() {
    applyFeatures();
    addJsInterface();
    setViewClient();
    setChromeClient();
  }

  /**
   * A url saved in the instance state takes priority; the argument url is used only when no url
   * was saved. The overlay shown here is dismissed by onPageFinished.
   */
  protected void loadInitialUrl() {
    if (TextUtils.isEmpty(mCurrentUrl)) {
      mCurrentUrl = mBundle.getString("load_url");
    }
    loadUrl(mCurrentUrl);

    if (refreshEnabled) {
      showLoadingIfActive();
    }
  }

  public void enablePullRefresh(boolean enable) {
  }

  /**
   * getCurrentUrl returns mCurrentUrl, so when mCurrentUrl is non-null, url equals it and the
   * method returns early. Only when mCurrentUrl is null does it fall back to load_url and load
   * that.
   */
  @Override
  public void onResume() {
    webView.onResume();
    super.onResume();
    if (firstResume) {
      firstResume = false;
      return;
    }
    String url;
    if (getCurrentUrl() != null) {
      url = getCurrentUrl();
    } else {
      url = mBundle.getString("load_url");
    }
    if (url == null || url.equals(mCurrentUrl)) {
      return;
    }
    loadUrl(url);
  }

  @Override
  public void onPause() {

    if (webView == null) {
      return;
    }
    super.onPause();
    // WebView.onPause is available from API 11.
    if (Build.VERSION.SDK_INT >= 11) {
      webView.onPause();
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Saves the url the WebView is actually showing; restoreState reads it back as "current_url".
    outState.putString("current_url", webView.getUrl());
  }

  /**
   * Codes 7100 and 7200 return early. Code 2001 answers the file chooser, then falls through with
   * every other code to the permission helper and to the picture or crop handler.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // 7100 reloads the current page through loadUrl, which turns a same-url request into a reload.
    if (requestCode == 7100) {
      loadUrl(mCurrentUrl);
      return;
    } else if (requestCode == 7200) {
      if (webView != null) {
        // evaluateJavascript exists only from API 19, so API 18 and below run reshPart through a
        // javascript: url; the same url is the fallback if evaluation throws.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
          webView.loadUrl("javascript:reshPart()");
        } else {
          try {
            webView.evaluateJavascript("javascript:reshPart()", null);
          } catch (Exception e) {
            KLog.error(TAG, "", e);
            webView.loadUrl("javascript:reshPart()");
          }
        }
      }
      return;
    } else if (requestCode == 2001) {
      Uri result = null;
      // The result is dropped when no chooser request is pending in either callback.
      if (fileUploadCallback == null && fileUploadCallbacks == null) {
        return;
      }

      if (data != null && resultCode == Activity.RESULT_OK) {
        result = data.getData();
      }
      // The multi-uri callback takes precedence; the single-uri callback is answered with getData
      // and cleared only when no multi-uri request is pending.
      if (fileUploadCallbacks != null) {
        handleFileChooserResult(requestCode, resultCode, data);
      } else {
        if (fileUploadCallback != null) {
          fileUploadCallback.onReceiveValue(result);
          fileUploadCallback = null;
        }
      }
    }

    // Receives every result that did not return early.
    if (permissionHelper != null) {
      permissionHelper.onActivityResult(requestCode, resultCode, data);
    }

    // for image cropping result
    // picker
    if (requestCode > 6100
        && requestCode < 6900) {
      // Bounds are exclusive, so 6101 to 6899 go to the picture handler and every other code that
      // gets here goes to handleCropResult, which ignores codes it does not know.
      handlePictureResult(requestCode, resultCode, data);
    } else { // crop
      handleCropResult(requestCode, resultCode, data);
    }

  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    if (placeholderView != null && placeholderView.getParent() instanceof ViewGroup) {
      ((ViewGroup) placeholderView.getParent()).removeView(placeholderView);
    }
  }

  /**
   * The JS interface and download listener are removed and the WebView is detached from its parent
   * before destroy is called. The bridge is released first, and both calls sit in a catch-all so a
   * failure only logs. Setting webView to null turns later loadUrl, evaluateJs and posted image
   * callbacks into no-ops.
   */
  @Override
  public void onDestroy() {
    dismissLoading();

    if (webView != null) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        // removeJavascriptInterface exists from API 11.
        webView.removeJavascriptInterface(ClientInterface.NAME);
      }
      webView.setDownloadListener(null);
      ViewGroup parent = (ViewGroup) webView.getParent();
      if (parent != null) {
        parent.removeView(webView);
      }

      if (loadDisposable != null && !loadDisposable.isDisposed()) {
        loadDisposable.dispose();
      }
      try {
        jsBridge.release();
        webView.destroy();
      } catch (Throwable e) {
        KLog.w(TAG, "webview destroy error!!!", e);
      }

      webView = null;
    }
    super.onDestroy();
  }

  public WebView getWebView() {
    return webView;
  }

  /**
   * 设置页面监听,深入定制化.
   */
  public void setPageEventListener(WebPageListener listener) {
    this.pageEventListener = listener;
  }

  /**
   * Returns silently when the view is gone, shows a long toast for a null or empty url, and
   * otherwise hands the url to loadUrlNow.
   */
  public void loadUrl(String url) {
    if (webView == null) {
      return;
    }

    if (TextUtils.isEmpty(url)) {
      Toast.makeText(getActivity(), "网址不能为空", Toast.LENGTH_LONG).show();
      return;
    }
    KLog.i(TAG, "loadUrl url=" + url);
    loadUrlNow(url);
  }

  public void evaluateJs(String js, android.webkit.ValueCallback<java.lang.String> resultCallback) {
    if (webView != null) {
      try {
        // If this throws, the same string is passed to loadUrl, which runs it as script only when
        // it carries the javascript: scheme.
        webView.evaluateJavascript(js, resultCallback);
      } catch (Exception e) {
        KLog.error(TAG, "", e);
        KLog.i(TAG, "switch to call loadUrl");
        // fall back to loadUrl when evaluateJavascript fails
        webView.loadUrl(js);
      }
    }
  }

  public void setCaptureEnabled(boolean capture) {
  }

  public void setJsSupportApi(IJsSupportWebApi jsSupportApi) {
    this.jsSupportApi = jsSupportApi;
  }

  /**
   * The bridge receives only the modules registered in JsApiModuleManager when this runs, together
   * with the jsSupportApi set before view creation. Pages reach it as AndroidJSInterfaceV2.
   */
  private void addJsInterface() {

    if (webView == null) {
      return;
    }

    jsBridge = new JsBridge(webView,jsSupportApi);

    Map<String, IJsApiModule> modules = JsApiModuleManager.INSTANCE.getAll();

    if (modules != null && modules.size() > 0) {
      for (Map.Entry<String, IJsApiModule> item : modules.entrySet()) {
        jsBridge.addModule(item.getValue());
      }
    }

    webView.addJavascriptInterface(jsBridge, "AndroidJSInterfaceV2");
  }

  /**
   * The client is built once and kept, so later calls reinstall the same instance.
   */
  protected void setChromeClient() {

    if (webView == null) {
      return;
    }
    if (webChromeClient == null) {
      webChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
          if (pageEventListener != null) {
            pageEventListener.onReceivedTitle(view, title);
          }
          super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
          super.onProgressChanged(view, newProgress);

          // The bar is hidden at exactly 100; any lower value shows it and sets its progress.
          if (newProgress == 100) {
            progressBar.setVisibility(View.GONE);
          }
          else {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(newProgress);
          }
        }

        // The openFileChooser overloads are not public WebChromeClient API, so they carry no
        // @Override; they hand over a single-uri callback.
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
          fileUploadCallback = uploadMsg;
          requestFileChooser(null);
        }

        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
          fileUploadCallback = uploadMsg;
          requestFileChooser(null);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType,
            String capture) {
          fileUploadCallback = uploadMsg;
          requestFileChooser(acceptType);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
            FileChooserParams fileChooserParams) {
          fileUploadCallbacks = filePathCallback;
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String type = null;
            if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null
                && fileChooserParams.getAcceptTypes().length > 0) {
              type = fileChooserParams.getAcceptTypes()[0];
            }
            requestFileChooser(type);
          }
          else {
            requestFileChooser(null);
          }

          return true;
        }
      };
    }
    webView.setWebChromeClient(webChromeClient);
  }

  protected void setViewClient() {

    if (webView == null) {
      return;
    }

    if (webViewClient == null) {
      webViewClient = new WebViewClient() {
        // The download listener is installed on every finish, but it reuses the same listener
        // instance; the loading overlay is dismissed here.
        @Override
        public void onPageFinished(WebView view, String url) {

          super.onPageFinished(view, url);
          if (pageEventListener != null) {
            pageEventListener.onPageFinished(view, url);
          }
          setupDownloadListener();
          dismissLoading();
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler,
            SslError error) {
          KLog.w(TAG, "onReceivedSslError error=" + error);
          // Without the flag, the host is only logged and the user is asked through a dialog. A
          // which value of 0 is treated as OK and proceeds; any other value cancels.
          if (sslAllowed) {
            handler.proceed();
          }
          else {
            if (error != null && error.getUrl() != null) {
              String url = error.getUrl();
              try {
                URL url_jave = new URL(url);
                String host = url_jave.getHost();
                KLog.i(TAG, "onReceivedSslError:%s", host);
              } catch (MalformedURLException e) {
                e.printStackTrace();
              }
            }
            // Prefers the Activity behind the WebView's context and falls back to the fragment's
            // activity; with no activity, no dialog is shown.
            Activity activity = null;
            if (view != null && view.getContext() instanceof Activity) {
              activity = (Activity) view.getContext();
            }
            else if (webView != null) {
              activity = getActivity();
            }
            // ask the user whether to continue despite the certificate error
            if (activity != null) {
              DialogUtil.showOkCancelDialog(
                  activity,
                  BasicConfig.getInstance().getAppContext().getString(R.string.webview_ssl_error_tittle),
                  BasicConfig.getInstance().getAppContext().getString(R.string.webview_ssl_error_content),
                  BasicConfig.getInstance().getAppContext().getString(R.string.ms_yes),
                  BasicConfig.getInstance().getAppContext().getString(R.string.ms_no),
                  new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                      if (which == 0) {
                        KLog.i(TAG, "onReceivedSslError onOk");
                        handler.proceed();
                      }
                      else {
                        KLog.i(TAG, "onReceivedSslError onCancel");
                        sslAllowed = false;
                        handler.cancel();
                      }
                    }
                  }, false);
            }
          }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
          if (pageEventListener != null) {
            pageEventListener.onPageStarted(view, url, favicon);
          }
          super.onPageStarted(view, url, favicon);
          if (url == null || url.contains("file://")) {
          }
          else {
            mCurrentUrl = url;
          }
        }

        // Checks run in order. Non-web schemes such as "tel:123" go to openExternalUrl, and the
        // errReload url loads the argument url again. The listener may then claim the url. Http(s)
        // urls are recorded and loaded in the same WebView, while ftp, rtmp and rtsp fall through
        // to the default handling.
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
          if (!isWebUrl(url)) {
            openExternalUrl(getContext(), url);
            return true;
          }

          if ("http://wp.webpages.example/?action=errReload".equals(url)) {
            loadUrl(mBundle.getString("load_url"));
            return true;
          }

          if (pageEventListener != null && pageEventListener
              .shouldOverrideUrlLoading(webView, url)) {
            return true;
          }

          if (!CheckUtils.isNullOrEmpty(url) && url.startsWith("http")) {
            mCurrentUrl = url;
          }

          if (webView != null && !CheckUtils.isNullOrEmpty(url) && (
              url.startsWith("http://")
                  || url.startsWith("https://"))) {
            // This calls WebView.loadUrl directly rather than the fragment's loadUrl, so following
            // a link to the same url does not trigger the reload branch of loadUrlNow.
            webView.loadUrl(url);
            return true;
          }

          return super.shouldOverrideUrlLoading(webView, url);
        }

        // Back pressed on the error page or on the errReload url finishes the activity; every
        // other back key event is consumed here, so the WebView does not receive it.
        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
          if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if ("file:///android_asset/web_error.html".equals(view.getUrl())
                || "http://wp.webpages.example/?action=errReload".equals(view.getUrl())) {
              getActivity().finish();
              return true;
            }
          }

          if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
          }

          return super.shouldOverrideKeyEvent(view, event);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
            String failingUrl) {
          // The check reads the fragment's webView; when the error page itself is already showing,
          // it is not loaded again, which keeps a failing error page from looping.
          if (!"file:///android_asset/web_error.html".equalsIgnoreCase(webView.getUrl())) {
            loadUrl("file:///android_asset/web_error.html");
          }
        }

        @Override
        @Nullable
        @RequiresApi(21)
        public WebResourceResponse shouldInterceptRequest(WebView view,
            WebResourceRequest request) {
          KLog.i(TAG, "shouldInterceptRequest " + request.getUrl());
          // Only logs the request; returning the default result lets the WebView load the resource
          // itself.
          return super.shouldInterceptRequest(view, request);
        }
      };
    }

    webView.setWebViewClient(webViewClient);
  }

  /**
   * Hands downloads started in the page to an external app.
   */
  protected void setupDownloadListener() {

    if (webView == null) {
      return;
    }

    // The listener is created once and forwards to onDownloadStart.
    if (downloadListener == null) {
      this.downloadListener =
          ((String url, String userAgent, String contentDisposition, String mimetype,
              long contentLength) -> this.onDownloadStart(
              url, userAgent, contentDisposition, mimetype, contentLength));
    }

    webView.setDownloadListener(downloadListener);

  }

  /**
   * Logs the download details and opens the url with ACTION_VIEW. When no app can handle it, a
   * short toast is shown; with no activity attached, nothing happens.
   */
  private void onDownloadStart(String url, String userAgent, String contentDisposition,
      String mimetype, long contentLength) {

    KLog.i(TAG, "url=" + url);
    KLog.i(TAG, "userAgent=" + userAgent);
    KLog.i(TAG, "contentDisposition=" + contentDisposition);
    KLog.i(TAG, "mimetype=" + mimetype);
    KLog.i(TAG, "contentLength=" + contentLength);
    Uri content_url = Uri.parse(url);
    Intent intent = new Intent(Intent.ACTION_VIEW, content_url);

    if (getActivity() != null) {
      if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
        startActivity(intent);
      }
      else {
        KLog.i(TAG, "can not found activity by this intent:" + intent);
        Toast.makeText(getActivity(), "下载失败", Toast.LENGTH_SHORT).show();
      }
    }
  }

  /**
   * Feature 32 controls the loading overlay, and feature 16 makes the background transparent.
   * Feature 1 exposes YYClient and keeps JavaScript on, and its absence turns JavaScript off.
   * Feature 2 selects normal caching instead of no cache, feature 4 clears form data and feature 8
   * clears history. The remaining settings are applied whatever the features are.
   */
  @SuppressLint("SetJavaScriptEnabled")
  private void applyFeatures() {
    if (webView == null) {
      KLog.w(TAG, "warnning: fail apply webview feature, target webview is null.");
      return;
    }
    // refresh
    if (webViewFeatures.hasFlag(32)) {
      refreshEnabled = true;
    }
    else {
      refreshEnabled = false;
    }

    // 透明背景
    if (webViewFeatures.hasFlag(16)) {
      webView.setBackgroundColor(Color.TRANSPARENT);
      if (webView.getBackground() != null) {
        webView.getBackground().setAlpha(0);
      }
    }

    try {
      // javascript 开启,javascriptInterface
      if (webViewFeatures.hasFlag(1)) {
        webView.addJavascriptInterface(new ClientInterface(getActivity()), ClientInterface.NAME);
        webView.getSettings().setJavaScriptEnabled(true);
      }
      else {
        webView.getSettings().setJavaScriptEnabled(false);
      }
    } catch (Throwable t) {
      KLog.i(TAG, "", t);
    }

    // 是否开启缓存
    if (webViewFeatures.hasFlag(2)) {
      // LOAD_NORMAL is used only below API 11.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
      }
      else {
        webView.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);
      }
    }
    else {
      webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    // 清除表单
    if (webViewFeatures.hasFlag(4)) {
      webView.clearFormData();
    }
    // 清除历史
    if (webViewFeatures.hasFlag(8)) {
      webView.clearHistory();
    }

    webView.getSettings().setBuiltInZoomControls(false);
    webView.getSettings().setUseWideViewPort(true);
    webView.getSettings().setDomStorageEnabled(true);// 是否使用dom缓存
    // Mixed content mode exists from API 21; compatibility mode lets some http content load in
    // https pages.
    if (Build.VERSION.SDK_INT >= 21) {
      webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }
    // 尝试appendUserAgent
    if (!TextUtils.isEmpty(WebViewConfig.INSTANCE.getUserAgentSuffix())) {
      // The suffix is appended after a space to the WebView's default user agent, and only when
      // the configured suffix is non-empty.
      String userAgent = webView.getSettings().getUserAgentString() + " " + WebViewConfig.INSTANCE.getUserAgentSuffix();
      webView.getSettings().setUserAgentString(userAgent);
    }

    webView.getSettings().setLoadWithOverviewMode(true);
    webView.getSettings().setUseWideViewPort(true);
    if (BasicConfig.getInstance().isDebuggable()) {// 调试模式, chrome://inspect
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        // This static call enables debugging for every WebView in the process, and only in
        // debuggable builds on API 19 and above.
        WebView.setWebContentsDebuggingEnabled(true);
      }
    }
  }

  public void showLoadingIfActive() {
    // Skips the overlay when the activity is missing, destroyed or finishing, because showLoading
    // attaches the overlay to that activity.
    if (getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()) {
      return;
    }
    showLoading();
  }

  public void dismissLoading() {
    hideLoading();
  }

  /**
   * The overlay is created and attached to the activity on first use, then reused.
   */
  public void showLoading() {
    if (loadingView == null) {
      loadingView = new CommonLoadingView(getActivity());
      loadingView.attachToParent(getActivity());
    }
    loadingView.show();
  }

  public void hideLoading() {
    if (loadingView != null) {
      loadingView.hide();
    }
  }

  private void loadUrlNow(final String url) {
    if (webView == null) {
      return;
    }
    mCurrentUrl = url;
    //加载相同的URL刷新
    if (webView.getUrl() != null && (mCurrentUrl.equals(webView.getUrl())
        || webView.getUrl().equals(mCurrentUrl + "#/"))) {
      if ("file:///android_asset/web_error.html".compareToIgnoreCase(mCurrentUrl) == 0) {
        getActivity().finish();
      }
      else {
        webView.reload();
      }
    }
    else {
      webView.loadUrl(url);
    }
  }

  private String getCurrentUrl() {
    return mCurrentUrl;
  }

  /**
   * A cancel or missing data sends code 2 with an empty array under type 0. Otherwise 6101 reads a
   * path array as type 1, 6102 reads a single path as type 2, and 6103 reads an array as type 3.
   * Any other code in the range sends an empty array as type 0. Encoding is deferred to
   * TaskScheduler.
   */
  private void handlePictureResult(final int requestCode, int resultCode, Intent data) {

    if (webView == null) {
      return;
    }

    int type = 3;
    String[] clipArray = null;
    if (resultCode == Activity.RESULT_CANCELED || data == null) {

      String js = String.format(
          "javascript:try{window.unifiedResultToWeb('%s','{\"code\":%s,\"message\":\"%s\",\"data\":%s}');}catch(e){if(console)console.log(e)}",
          0,
          2,
          "",
          "[]");

      KLog.i(TAG, "[handlePictureTaker].[cancel]");
      webView.loadUrl(js);
      return;
    }

    switch (requestCode) {
      case 6101:
        clipArray = data.getStringArrayExtra("portrait_clip_key");
        type = 1;
        break;
      case 6102:
        type = 2;
        clipArray = new String[]{
            data.getStringExtra("portrait_clip_key")};
        break;
      case 6103:
        clipArray = data.getStringArrayExtra("portrait_clip_key");
        break;
      default:
        clipArray = new String[0];
        type = 0;
        break;
    }
    final int codeType = type;
    final String[] array = clipArray;
    TaskScheduler.getInstance().scheduledDelayed(() -> {
      sendPictureToWeb(array, codeType);
    }, 0L);
  }

  /**
   * Result code 1 carries the base64 JSON array; an empty path list sends code 2 with "[]". The
   * WebView call is posted to the main thread.
   */
  private void sendPictureToWeb(String[] clipArray, final int codeType) {
    String jsonObj = null;
    int resultCode = 1;
    if (CheckUtils.empty(clipArray)) {
      resultCode = 2;
      jsonObj = "[]";
    }
    else {
      jsonObj = ImageBase64Utils.toBase64JsonArray(clipArray);
    }
    if (mHandler != null) {
      final int rcode = resultCode;
      final String json = jsonObj;
      mHandler.post(() -> callbackToWeb(codeType, rcode, json));
    }
  }

  /**
   * The JSON envelope is passed as a single-quoted string. For example, type 1 and code 1 become
   * window.unifiedResultToWeb('1','{"code":1,"message":"","data":[...]}'). The try/catch only logs
   * when the page lacks the function.
   */
  private void callbackToWeb(final int codeType, final int rcode, final String json) {
    if (webView != null) {
      String js = String.format(
          "javascript:try{window.unifiedResultToWeb('%s','{\"code\":%s,\"message\":\"%s\",\"data\":%s}');}catch(e){if(console)console.log(e)}",
          codeType,
          rcode, "", json);
      KLog.i(TAG,
          "[handlePictureTaker].type=" + codeType + "," + "len=" + js.length());
      webView.loadUrl(js);
    }
  }

  /**
   * Ignores results that are not OK or carry no data, so a cancelled crop sends nothing to the
   * page.
   */
  private void handleCropResult(final int requestCode, int resultCode, Intent data) {

    if (data == null || resultCode != Activity.RESULT_OK) {
      return;
    }
    TaskScheduler.getInstance().scheduledDelayed(() -> {
      handleClipResult(requestCode, data);

    }, 0L);

  }

  /**
   * 2010 and 2011 read a path array as types 3 and 2, while 3010 and 3011 read a single path as
   * types 4 and 5. Any other code, including 2001, leaves the data null and type 0, so
   * sendBase64ToWeb sends nothing.
   */
  private void handleClipResult(final int requestCode, Intent data) {
    int type = 0;
    String base64Img = null;
    switch (requestCode) {
      case 2010:
        base64Img = encodeImages(
            data.getStringArrayExtra("portrait_clip_key"));
        type = 3;
        break;
      case 2011:
        base64Img = encodeImages(
            data.getStringArrayExtra("portrait_clip_key"));
        type = 2;
        break;
      default:
        break;

      case 3010:
        base64Img =
            encodeImages(new String[]{data.getStringExtra("portrait_clip_key")});
        type = 4;
        break;
      case 3011:
        base64Img =
            encodeImages(new String[]{data.getStringExtra("portrait_clip_key")});
        type = 5;
        break;
    }

    if (mHandler != null) {
      final String js = base64Img;
      final int codeType = type;
      mHandler.post(() -> {
        sendBase64ToWeb(js, codeType);

      });
    }
  }

  private void sendBase64ToWeb(final String js, final int type) {
    // The call is made only when there is encoded data, a live WebView and a non-zero type.
    if (!CheckUtils.isNullOrEmpty(js) && webView != null) {

      String base64 = String.format(
          "javascript:try{window.unifiedResultToWeb('%s',JSON.parse('%s'));}catch(e){if(console)console.log(e)}",
          type, js);
      if (type != 0) {
        KLog.i(TAG,
            "[base64ImageToWeb].type=" + type + "," + "len=" + (base64 == null ? 0
                : base64.length()));
        webView.loadUrl(base64);
      }
    }
  }

  /**
   * Conversions that return null are dropped; for example, three paths with one failure produce a
   * two-element array. The result is null when the input is null or empty, or when every
   * conversion fails.
   */
  private String encodeImages(String[] imgPaths) {
    if (imgPaths != null && imgPaths.length > 0) {
      JSONArray array = new JSONArray();

      int size = imgPaths.length;
      for (int i = 0; i < size; i++) {
        JSONObject obj = ImageBase64Utils.thumbnailToBase64(imgPaths[i]);
        if (obj != null) {
          array.put(obj);
        }
      }
      // 由于可能部分转换失败,所以再次校验
      if (array.length() > 0) {
        KLog.i("handleThumbnailRetToWeb", "[ReturnBase64ImgToWeb].imgSizes=" + array.length());
        return array.toString();
      }
    }
    return null;
  }

  /**
   * Whether the url may be loaded inside this WebView.
   *
   * @param url the URL of be loaded resource.
   * @return true for http, https, ftp, rtmp and rtsp urls; false for anything else,
   * which is handed to an external app.
   */
  private boolean isWebUrl(String url) {
    try {
      Uri uri = Uri.parse(url);
      // Google Play short links are opened outside the WebView.
      if (uri != null && "play.app.goo.gl".equals(uri.getHost())) {
        return false;
      }
    } catch (Exception e) {
      KLog.e(TAG, e.getMessage());
    }
    return !TextUtils.isEmpty(url) && (url.startsWith("http")
        || url.startsWith("https")
        || url.startsWith("ftp")
        || url.startsWith("rtmp")
        || url.startsWith("rtsp"));
  }

  private void openExternalUrl(final Context context, String mUrl) {
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl));
    // A url no app can handle shows an error toast on the main thread instead of starting
    // anything.
    if (intent.resolveActivity(context.getPackageManager())
        == null) {
      YYTaskExecutor.postToMainThread(() -> showErrorToast());
    }
    else {
      try {
        // Links that NavigationUtils does not treat as internal are started in a new task. Every
        // launched intent carries this app's package name as "pkg_name".
        if (!NavigationUtils.INSTANCE.isInternalLink(context, mUrl)) {
          intent
              .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                  | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        }
        intent
            .putExtra("pkg_name", context.getPackageName());
        context.startActivity(intent);
      } catch (ActivityNotFoundException anfe) {
        KLog.e("ANFE", anfe.toString());
      }
    }

  }

  /**
   * show label tip.
   */
  private static void showErrorToast() {
    ToastUtil.showToast(R.string.webview_error_tips);
  }

  /**
   * Single-uri callback from the openFileChooser overloads.
   */
  private ValueCallback<Uri> fileUploadCallback;

  /**
   * Storage permissions are requested before the picker opens. On denial, the pending callback is
   * answered with null and cleared, with the multi-uri callback checked first.
   */
  private void requestFileChooser(final String type) {
    acceptType = type;
    if (permissionHelper == null) {
      permissionHelper = new RequestPermissionHelper(this);
    }
    permissionHelper.requestPermissionsWithCallback(new PermissionCallback() {
      @Override
      public void hasPermission() {
        launchFilePicker(type);
      }

      @Override
      public void noPermission() {
        if (fileUploadCallbacks != null) {
          fileUploadCallbacks.onReceiveValue(null);
          fileUploadCallbacks = null;
        } else if (fileUploadCallback != null) {
          fileUploadCallback.onReceiveValue(null);
          fileUploadCallback = null;
        }
      }
    }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
  }

  /**
   * With no type, every type is accepted. Code 2001 routes the result back to onActivityResult.
   */
  private void launchFilePicker(final String type) {
    Intent requestIntent = new Intent(Intent.ACTION_GET_CONTENT);
    requestIntent.addCategory(Intent.CATEGORY_OPENABLE);

    if (TextUtils.isEmpty(type)) {
      requestIntent.setType("*/*");
    } else {
      requestIntent.setType(type);
    }
    startActivityForResult(Intent.createChooser(requestIntent, "Image Chooser"), 2001);
  }

  /**
   * When the result has clip data, one uri per item is collected; a non-null data string then
   * replaces that array with a single uri. A cancelled pick answers null. The callback is always
   * cleared after it is answered.
   */
  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  private void handleFileChooserResult(int requestCode, int resultCode, Intent intent) {
    if (requestCode != 2001 || fileUploadCallbacks == null) {
      return;
    }
    Uri[] result = null;
    if (resultCode == Activity.RESULT_OK && intent != null) {
      String dataString = intent.getDataString();
      ClipData clipData = intent.getClipData();
      if (clipData != null) {
        result = new Uri[clipData.getItemCount()];
        for (int i = 0; i < clipData.getItemCount(); i++) {
          result[i] = clipData.getItemAt(i).getUri();
        }
      }
      if (dataString != null) {
        result = new Uri[]{Uri.parse(dataString)};
      }
    }
    fileUploadCallbacks.onReceiveValue(result);
    fileUploadCallbacks = null;
  }

  @Override
  public void onRequestPermissionsResult(int requestCode,  @NonNull String[] permissions,  @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if(permissionHelper != null){
      // Forwarding lets the helper call the hasPermission or noPermission callback registered in
      // requestFileChooser.
      permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }

  /**
   * Exposed as YYClient only when feature 1 is set; it keeps the activity it was given in
   * applyFeatures.
   */
  class ClientInterface {
    static final String NAME = "YYClient";
    Activity mActivity;

    ClientInterface(Activity activity) {
      this.mActivity = activity;
    }

    @JavascriptInterface
    public void finishActivity() {
      mActivity.finish();
    }
  }

}
