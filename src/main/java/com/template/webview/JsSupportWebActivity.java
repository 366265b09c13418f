/*
 * Hosts a web page in a web fragment with a title bar, and acts as the JavaScript bridge that lets
 * page scripts change the title, back button, right buttons and pull-to-refresh. restoreState
 * reads launch options from the intent and any saved state. prepareContent builds the fragment
 * from those options, and initData hooks page events to reset back handling on every page start
 * and hand non-web URLs to NavigationUtils. Back presses may walk the WebView history, be handed
 * to the page through jsCallback, or close the activity. Open, load start, load finish and exit
 * are reported through HiidoReporter with timings taken from openTime, startLoadTime and
 * finishLoadTime.
 */
package com.template.webview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.template.router.NavigationUtils;
import com.template.util.CommonUtils;
import com.template.util.DeviceUtils;
import com.template.util.HiidoReporter;
import com.template.util.TelephonyUtils;
import com.template.util.hiido.HiidoManager;
import com.template.util.taskexecutor.YYTaskExecutor;
import com.template.webview.flags.Flags;
import com.template.webview.fragment.WebPageListener;
import com.template.webview.json.JsonUtils;
import com.template.webview.title.RightBtnInfo;
import com.zalsaza.toolbox.utils.StringUtils;
import com.yy.hiidostatis.defs.obj.Property;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mt.service.web.IJsApiModule;
import mt.service.web.IJsSupportWebApi;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONObject;

import tv.athena.klog.api.KLog;
import tv.athena.util.DensityUtils;

public class JsSupportWebActivity extends BaseWebActivity implements IJsSupportWebApi {

    /**
     * Comes from the webviewFeature extra, default 1, and is wrapped in Flags when the fragment is
     * built.
     */
    protected int webviewFeature;
    protected String webTitle = "";
    /**
     * usePageTitle defaults to true and lets onReceivedTitle copy the page title into the title
     * bar.
     */
    protected boolean usePageTitle, useFeedback;
    protected String mUrl;
    protected boolean fullScreen;
    /**
     * A returnRefresh of 1 makes onCreate set RESULT_OK before anything else, so every later exit
     * returns OK.
     */
    protected int returnRefresh, returnRefreshPart;
    /**
     * Only the exact value "disableRefresh" turns pull-to-refresh off in initData; null or any
     * other text leaves it on.
     */
    protected String disableRefresh = "";
    /**
     * Back behaviour. "history", which is also the fallback when no style is given, lets back walk
     * the WebView history before the activity closes.
     */
    protected String backStyle;
    /**
     * When positive, a page whose title arrives as about:blank closes the activity about 3 seconds
     * later.
     */
    public long pushId;
    public boolean hideNav;
    /**
     * False while the page has claimed the hardware back key through setNavigationBar; onKeyDown
     * then passes the press to jsCallback instead of going back.
     */
    private boolean backEnabled = true;
    /**
     * Id reported to the page for a claimed back press; 0 means the page has not claimed it.
     */
    private int androidBackId = 0;
    /**
     * Last callback given to setNavigationBar, used both for claimed back presses and for custom
     * left button clicks.
     */
    private IJsApiModule.IJSCallback jsCallback;
    private View.OnClickListener backClickListener = this::onBackButtonClicked;

    private static final Pattern urlPattern = Pattern.compile(
            "(?i)((?:http|https|ftp|file)://|(?:inline|data|about|javascript):|(?:.*:.*@))(.*)");

    protected boolean fromBindPhone;
    /**
     * Runs 200 ms after onCreate for the bind-phone flow, once the title bar exists, to add the
     * skip button and hide back.
     */
    private Runnable delayedSkipTask = JsSupportWebActivity.this::setupSkipAndHideBack;
    /**
     * Main-thread handler whose dispatchMessage catches and logs any Exception or Error thrown by
     * a posted task, so a failing delayed task cannot crash the app.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
            try {
                super.dispatchMessage(msg);
            } catch (Exception e) {
                KLog.e("JsSupportWebActivity", e.getMessage(), e);
            } catch (Error e) {
                KLog.e("JsSupportWebActivity", e.getMessage(), e);
            }
        }
    };

    /**
     * openTime is set by reportOpen and used for the exit and load-start durations. A
     * finishLoadTime above 0 marks a finished load in reportExit.
     */
    private long openTime= 0;
    private long startLoadTime= 0;
    private long finishLoadTime= 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // returnRefresh and fromBindPhone are filled from the intent by restoreState.
        if (returnRefresh == 1) {
            setResult(Activity.RESULT_OK);
        }
        if (fromBindPhone) {
            handler.postDelayed(delayedSkipTask, 200);
        }
        // Stamps openTime, which reportExit and startWebLoad subtract from the current time.
        reportOpen();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both values are read back in restoreState, so a recreated activity keeps its refresh and
        // back settings instead of the intent's.
        outState.putString("disableRefresh", disableRefresh);
        outState.putString("web_page_back_style", backStyle);
    }

    @Override
    public void onBackPressed() {
        // Reports the exit and closes only when the WebView did not go back a page.
        if(!handleBackPressed()){
            reportExit();
            super.onBackPressed();
        }

    }

    private void reportOpen(){
        openTime = System.currentTimeMillis();
        Property property = new Property();
        property.putString("key1", mUrl);
        HiidoReporter.INSTANCE.report("60310","0001",property);
    }

    private void reportExit(){
        Property property = new Property();
        property.putString("key1", mUrl);
        // key2 is the time on screen in ms, for example opened at 10000 and left at 25000 gives
        // "15000". key3 is "1" once finishWebLoad has reported a load end.
        property.putString("key2", String.valueOf(System.currentTimeMillis()-openTime));
        property.putString("key3", finishLoadTime>0 ? "1":"0");
        HiidoReporter.INSTANCE.report("60310","0004",property);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops the callback handed in by registerCallBack so it is not kept after destruction.
        if (registeredCallback != null) {
            registeredCallback = null;
        }
    }

    @Override
    protected void restoreState(@Nullable Bundle savedInstanceState) {
        Intent intent = getIntent();

        returnRefresh = intent.getIntExtra("return_refresh", 0);
        returnRefreshPart = intent.getIntExtra("return_refresh_part", 0);
        fullScreen = intent.getBooleanExtra("full_screen", false);
        useFeedback = intent.getBooleanExtra("usefeedback", false);
        usePageTitle = intent.getBooleanExtra("usepagetitle", true);
        mUrl = intent.getStringExtra("url");

        // Appends country, language and device parameters before the URL reaches the fragment.
        mUrl = appendUrlArgs(mUrl);
        hideNav = intent.getBooleanExtra("hideNav", false);
        // A non-empty saved style wins over the intent extra, so a rotated activity keeps a style
        // it had before.
        if (savedInstanceState == null || StringUtils.isEmpty(savedInstanceState.getString("web_page_back_style"))) {
            backStyle = intent.getStringExtra("web_page_back_style");
        } else {
            backStyle = savedInstanceState.getString("web_page_back_style");
        }
        // Without a style from either source, history navigation is used.
        if (StringUtils.isEmpty(backStyle)) {
            backStyle = "history";
        }

        fromBindPhone = intent.getBooleanExtra("isFromBindPhone", false);
        webviewFeature = intent.getIntExtra("webviewFeature", 1);
        webTitle = intent.getStringExtra("webtitle");
        if (TextUtils.isEmpty(webTitle)) {
            webTitle = getString(R.string.app_name);
        }

        // After recreation the saved value is used even if it is null, and the intent extra is
        // then ignored.
        disableRefresh = savedInstanceState == null ? intent.getStringExtra("disableRefresh")
                : savedInstanceState.getString("disableRefresh");
    }

    @Override
    protected void prepareContent(@Nullable Bundle savedInstanceState) {
        initWebFragment(savedInstanceState, mUrl, new Flags(webviewFeature));
        // Makes this activity the target of the page's bridge calls.
        webFragment.setJsSupportApi(this);
    }

    @Override
    protected void initViews() {
        final int titleColor =
                getResources().getColor(R.color.web_title_font_default_color);
        // The second argument is false for the bind-phone flow, which also keeps showBackBtn from
        // showing back there.
        setupTitle(fullScreen, !fromBindPhone, backClickListener, webTitle, titleColor, -1, hideNav);
    }

    @Override
    protected void initData() {
        if (webFragment == null) {
            return;
        }

        // Must run before the page listener is set; returns early when the fragment was not
        // created.
        if (StringUtils.isEqual(disableRefresh, "disableRefresh")) {
            webFragment.enablePullRefresh(false);
        }

        webFragment.setPageEventListener(new WebPageListener() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Each new page starts with default back handling: the normal back click listener,
                // a visible back button and an unclaimed hardware back key. A new page must call
                // setNavigationBar again to override it.
                if (titleFragment != null) {
                    titleFragment.setBackEnabled(true);
                    titleFragment.setBackClickListener(backClickListener);
                }
                showBackBtn();
                backEnabled = true;
                androidBackId = 0;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                KLog.i("JsSupportWebActivity","onPageFinished url:" + url);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // about:blank as a title marks a failed load. The failure text is shown, and a
                // push-opened page closes 3 s later through a weakly held task.
                if ("about:blank".equals(title)) {
                    title = getString(R.string.webviewer_loading_fail);
                    titleFragment.setTitleText(title);
                    if (pushId > 0) {
                        YYTaskExecutor.postToMainThread(new FinishActivityTask(getActivity()), 3000L);
                    }
                }

                if (title != null && title.startsWith("http")) {
                    return;
                }

                // Page titles replace the bar text only when usepagetitle was not set to false.
                if (titleFragment != null && usePageTitle) {
                    titleFragment.setTitleText(title);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //内部链接进行拦截并跳转处理
                if (view == null || JsSupportWebActivity.this.isInternalUrl(url)) {
                    // Returning false lets the WebView load the URL itself.
                    return false;
                }

                try {
                    // Other schemes go to the app router; returning true stops the WebView from
                    // loading them.
                    NavigationUtils.INSTANCE.navigate(JsSupportWebActivity.this, url);
                    KLog.i("JsSupportWebActivity", "Jump Success: " + url);
                    return true;
                } catch (Throwable t) {
                    KLog.e("JsSupportWebActivity", "Jump Failed: " + url, t);
                }
                // If routing throws, the WebView is left to try the URL itself.
                return false;
            }
        });
    }

    /**
     * Empty or null URLs count as internal, so they are never sent to the router. Lower-casing is
     * redundant with the pattern's (?i) flag but harmless.
     */
    private boolean isInternalUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return true;
        }

        Matcher matcher = urlPattern.matcher(url.toLowerCase());
        if (matcher.matches()) {
            return true;
        }

        return false;
    }

    @Override
    protected void initListeners() {

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (webFragment != null) {
            webFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {

            // Only the first key-down event of a press is handled here, so holding back does not
            // send repeats. With the key claimed, the page gets the JSON of {id: androidBackId}
            // wrapped in single quotes, for example '{"id":5}' for id 5, so that it arrives as a
            // JS string literal.
            if (!backEnabled && jsCallback != null) {
                Map map = new HashMap();
                map.put("id", androidBackId);
                String arg = "'" + JsonUtils.toJson(map) + "'";
                jsCallback.invokeCallback(arg);
                // super.onKeyDown is not called for a claimed press, so the default back handling
                // is skipped.
                return false;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    private void onBackButtonClicked(View view) {
        KLog.i("JsSupportWebActivity", "finishActivityListener clicked");
        // The title bar back button follows the same rule as the hardware key: go back in the
        // WebView if possible, otherwise report and finish.
        if(!handleBackPressed()) {
            reportExit();
            finish();
        }
    }

    /**
     * Returns true only when the WebView actually went back one page. This happens only for the
     * "history" style, when the WebView has a current URL other than the bundled error page and
     * has history. Every other case returns false, and the caller closes the activity.
     */
    private boolean handleBackPressed(){
        KLog.i("JsSupportWebActivity", "onBackPressedHandler  mPageDefBackStyle:" + backStyle);
        if (backStyle != null && webFragment != null) {
            WebView active = webFragment.getWebView();

            // 先判断内部webview是否具备后退能力
            boolean canGoBack = false;
            boolean canGoBackWebview = false;
            if (backStyle.equals("history")) {
                if (active.getUrl() != null) {
                    // From the bundled error page, back closes the activity instead of returning
                    // to the page that failed.
                    if ("file:///android_asset/web_error.html".compareToIgnoreCase(active.getUrl()) != 0) {
                        if (active.canGoBack()) {
                            canGoBack = true;
                            canGoBackWebview = true;
                        }
                    }
                }
            }

            if (canGoBack) {
                webFragment.getWebView().goBack();
            } 
            return canGoBackWebview;
        }
        return false;
    }

    private void addSkipButton() {
        if (titleFragment != null) {
            RightBtnInfo btnInfo = new RightBtnInfo();
            btnInfo.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            // onSkipClicked simply finishes the activity.
            btnInfo.title = "跳过";
            titleFragment.setRightButton(btnInfo, v -> JsSupportWebActivity.this.onSkipClicked(v));
        }
    }

    private void onSkipClicked (View view) {
        finish();
    }

    /**
     * Used only for the bind-phone flow: the user can skip, but the back button is hidden.
     */
    private void setupSkipAndHideBack() {
        addSkipButton();
        hideBackBtn();
    }

    // JsApi
    @Override
    public void hideBackBtn() {
        // Bridge calls can arrive on a non-main thread, so view changes are reposted with
        // runOnUiThread. This compares the current thread with the main looper's thread.
        if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
            runOnUiThread(() -> hideBackBtnOnUi());
        } else {
            if (titleFragment != null) {
                titleFragment.setBackVisibility(View.GONE);
            }
        }
    }

    private void hideBackBtnOnUi() {
        if (titleFragment != null) {
            titleFragment.setBackVisibility(View.GONE);
        }
    }

    // JsApi
    @Override
    public void showBackBtn() {
        if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
            runOnUiThread(() -> showBackBtnOnUi());
        } else {
            // In the bind-phone flow the back button stays hidden even if the page asks to show
            // it.
            if (titleFragment != null && !fromBindPhone) {
                titleFragment.setBackVisibility(View.VISIBLE);
            }
        }
    }

    private void showBackBtnOnUi() {
        if (titleFragment != null && !fromBindPhone) {
            titleFragment.setBackVisibility(View.VISIBLE);
        }
    }

    //JsApi
    @Override
    public void setNavigationBarTitle(String title) {
        if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
            runOnUiThread(() -> setTitleOnUi(title));
        } else {
            if (titleFragment != null) {
                titleFragment.setTitleText(title);
            }
        }
    }

    private void setTitleOnUi(String title) {
        if (titleFragment != null) {
            titleFragment.setTitleText(title);
        }
    }

    //JsApi
    @Override
    public void enablePullRefresh(boolean disabled) {
        if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
            runOnUiThread(() -> enablePullRefreshOnUi(disabled));
        } else {
            webFragment.enablePullRefresh(disabled);
        }
    }

    private void enablePullRefreshOnUi(boolean disabled) {
        if (webFragment != null) {
            webFragment.enablePullRefresh(disabled);
        }
    }

    //JsApi
    @Override
    public void setNavigationRightButton(String option, IJsApiModule.IJSCallback jsCallback) {
        if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
            runOnUiThread(() -> setRightButtonsOnUi(option, jsCallback));
        } else {
            applyRightButtons(option, jsCallback);
        }
    }

    private void setRightButtonsOnUi(String option, IJsApiModule.IJSCallback jsCallback) {
        applyRightButtons(option, jsCallback);
    }
    
    private void applyRightButtons(String option, IJsApiModule.IJSCallback jsCallback) {
        if (titleFragment == null) {
            return;
        }

        try {
            // A missing "rightItems" key makes get throw, and the catch below logs it, so no
            // buttons change.
            JSONObject jsonObject = new JSONObject(option);
            if (null == jsonObject.get("rightItems")) {
                return;
            }

            // "rightItems" may be an array, where each element is passed to addRightButton in
            // order, or a single object. Any other type is ignored.
            if (jsonObject.get("rightItems") instanceof JSONArray) {
                JSONArray rightItems = jsonObject.optJSONArray("rightItems");
                for (int index = 0; index < rightItems.length(); index++) {
                    JSONObject singleItem = rightItems.optJSONObject(index);

                    addRightButton(singleItem, jsCallback, DensityUtils.dpToPx(this, 22));
                }
            } else if (jsonObject.get("rightItems") instanceof JSONObject) {
                JSONObject singleItem = jsonObject.optJSONObject("rightItems");
                addRightButton(singleItem, jsCallback, DensityUtils.dpToPx(this, 22));
            }
        } catch (Throwable t) {
            KLog.e("JsSupportWebActivity", "", t);
        }
    }

    /**
     * Any "enabled" value other than the exact string "false", including a missing one, leaves the
     * button enabled.
     */
    private void addRightButton(JSONObject item, IJsApiModule.IJSCallback jsCallback, int margin) {
        RightBtnInfo btnInfo = new RightBtnInfo();

        final String enabled = item.optString("enabled");
        final boolean hidden = item.optBoolean("hidden");
        final String title = item.optString("title");
        final int titleColor = item.optInt("color");
        final int rightBarItemImgStyle = item.optInt("rightBarItemImgStyle", 0);
        final String img = item.optString("img");

        btnInfo.style = item.optString("style");
        btnInfo.title = title;
        btnInfo.hidden = hidden;
        btnInfo.img = img;
        // Forces full opacity. For example, color 0xFF0000 becomes 0xFFFF0000, and a missing color
        // of 0 becomes opaque black 0xFF000000.
        btnInfo.color = titleColor | 0xff000000;
        btnInfo.rightBarItemImgStyle = rightBarItemImgStyle;

        if (enabled != null && enabled.equals("false")) {
            btnInfo.enable = false;
        } else {
            btnInfo.enable = true;
        }
        // A click sends the item's whole JSON back to the page in single quotes, so the page can
        // tell its buttons apart by their fields.
        titleFragment.setRightButton(btnInfo,
                v -> {
                    if (jsCallback != null) {
                        String arg = "'" + item.toString() + "'";
                        jsCallback.invokeCallback(arg);
                    }
                });
    }

    /**
     * Used for the single "rightItem" of setNavigationBar, with a margin of 0.
     */
    private void addSingleRightButton (JSONObject item, IJsApiModule.IJSCallback jsCallback) {
        addRightButton(item, jsCallback, 0);
    }

    // JsApi
    @Override
    public void hideNavigationBar() {
        if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
            runOnUiThread(() -> hideNavigationBarOnUi());
        } else {
            if (titleFragment != null) {
                titleFragment.hideNavigationBar();
            }
        }
    }

    private void hideNavigationBarOnUi() {
        if (titleFragment != null) {
            titleFragment.hideNavigationBar();
        }
    }

    // JsApi
    @Override
    public void doNavigationBack() {
        if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
            runOnUiThread(() -> doNavigationBackOnUi());
        } else {
            if (titleFragment != null) {
                titleFragment.doNavigationBack();
            }
        }
    }

    private void doNavigationBackOnUi() {
        if (titleFragment != null) {
            titleFragment.doNavigationBack();
        }
    }

    // JsApi
    @Override
    public void navigationTo(String url) {
        // Calls the page's own redirectUrl function. JSONObject.quote escapes the URL into a valid
        // JS string literal, so quotes in it cannot break the script.
        webFragment.evaluateJs("javascript:redirectUrl(" + JSONObject.quote(url) + ")", new ValueCallback() {
            @Override
            public void onReceiveValue(Object value) {
                logResult((String)value);
            }

            public void logResult(String result) {
                KLog.i("JsSupportWebActivity", "navigationTo result = " + result);
            }
        });
    }

    // JsApi
    @Override
    public void startWebLoad(long startTime){
        // Stores the page-reported start so that finishWebLoad can compute load duration.
        startLoadTime = startTime;
        Property property = new Property();
        property.putString("key1", mUrl);
        property.putString("key1", String.valueOf(System.currentTimeMillis()-openTime));
        HiidoReporter.INSTANCE.report("60310","0002",property);
    }

    // JsApi
    @Override
    public void finishWebLoad(long finishTime){
        finishLoadTime = finishTime;
        Property property = new Property();
        property.putString("key1", mUrl);
        // Load duration in ms as reported by the page. For example, a start of 1000 and a finish
        // of 1800 give "800".
        property.putString("key2", String.valueOf(finishLoadTime-startLoadTime));
        HiidoReporter.INSTANCE.report("60310","0003",property);
    }

    // JsApi
    @Override
    public Activity getActivity() {
        return this;
    }

    private IJsApiModule.IJSCallback registeredCallback = null;
    @Override
    public void registerCallBack(IJsApiModule.IJSCallback callback) {
        registeredCallback = callback;
    }

    @Override
    public void saveFileToLocal(@NotNull String imgUrl) {
        IJsApiModule.IJSCallback callback = registeredCallback;
    }

    @Override
    public void setNavigationBarAppearance(String option, IJsApiModule.IJSCallback jsCallback) {

    }

    @Override
    public void setTitleWithBackground(String option, IJsApiModule.IJSCallback jsCallback) {

    }

    @Override
    public void onShortCutPayDialog(String option, IJsApiModule.IJSCallback jsCallback) {

    }

    /**
     * Parsed leftItem settings. showBack holds the "hidden" flag, so true means hide. itemId 0
     * keeps the default back listener.
     */
    class RightItemOptions {
        String clickType = null;
        boolean showBack = false;
        int itemId = 0;
    }

    /**
     * Sends {id: itemId} as a quoted JSON string to the callback from the last setNavigationBar
     * call.
     */
    private void onRightItemClicked(RightItemOptions itemOptions, View view) {
        if (jsCallback != null) {
            Map map = new HashMap();
            map.put("id", itemOptions.itemId);
            String arg = "'" + JsonUtils.toJson(map) + "'";
            jsCallback.invokeCallback(arg);
        }
    }

    @Override
    public void setNavigationBar(String options, IJsApiModule.IJSCallback jsCallback) {
        if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
            runOnUiThread(() -> setNavigationBarOnUi(options, jsCallback));
        } else {
            applyNavigationBar(options, jsCallback);
        }
    }

    private void setNavigationBarOnUi(String options, IJsApiModule.IJSCallback jsCallback){
        applyNavigationBar(options, jsCallback);
    }

    private void applyNavigationBar(String options, IJsApiModule.IJSCallback jsCallback) {
        // Kept for later claimed back presses and left button clicks, even if the options fail to
        // parse.
        this.jsCallback = jsCallback;
        JSONObject leftItem, rightItem, title, androidBackBtn = null;
        RightItemOptions itemOptions = new RightItemOptions();
        try {
            JSONObject jsonObject = new JSONObject(options);
            title = jsonObject.optJSONObject("title");
            leftItem = jsonObject.optJSONObject("leftItem");
            rightItem = jsonObject.optJSONObject("rightItem");
            androidBackBtn = jsonObject.optJSONObject("androidBackBtn");
            // A non-zero id claims the hardware back key. For example, {"androidBackBtn":{"id":5}}
            // makes back send id 5 to the page, and id 0 gives the key back to normal handling.
            if (null != androidBackBtn) {
                androidBackId = androidBackBtn.optInt("id");
            }
            // The left item takes the keys of a right item: enabled, hidden and id.
            if (null != leftItem) {
                itemOptions.clickType = leftItem.optString("enabled");
                itemOptions.showBack = leftItem.optBoolean("hidden");
                itemOptions.itemId = leftItem.optInt("id");
            }
        } catch (Exception e) {
            // Bad JSON clears the title and items, so the bar is left unchanged.
            title = leftItem = rightItem = null;
            KLog.e("JsSupportWebActivity","", e);
        }

        // Returns before backEnabled is updated, even though androidBackId may already hold the
        // new id.
        if (titleFragment == null || !titleFragment.isAdded()) {
            return;
        }

        // 设置标题
        if (title != null) {
            titleFragment.setTitleText(title.optString("title"));
        }

        // 设置左边按钮
        if (leftItem != null) {
            // Only the exact string "false" disables the back button; a missing or other value
            // enables it.
            if (itemOptions.clickType != null && itemOptions.clickType.equals("false")) {
                titleFragment.setBackEnabled(false);
            } else {
                titleFragment.setBackEnabled(true);
            }
            // A non-zero id routes back clicks to the page; without one, back keeps its normal
            // history-or-close behaviour.
            if (itemOptions.itemId != 0) {
                titleFragment.setBackClickListener(v -> {
                    onRightItemClicked(itemOptions, v);
                });
            } else {
                titleFragment.setBackClickListener(backClickListener);
            }
            if (itemOptions.showBack) {
                hideBackBtn();
            } else {
                showBackBtn();
            }
        }

        if (rightItem != null) {
            addSingleRightButton(rightItem, jsCallback);
        }

        // backEnabled changes only when androidBackBtn is present; otherwise it keeps its value
        // from the last page start or earlier call.
        if (androidBackBtn != null) {
            if (androidBackId != 0) {
                backEnabled = false;
            } else {
                backEnabled = true;
            }
        }
    }

    //JsApi
    @Override
    public void showNobleRightButtonMore() { }

    //JsApi
    @Override
    public void hideNobleRightButtonMore() { }

    @Override
    public void onPause() {
        // Hides the soft keyboard before the base pause runs.
        hideInputMethod();
        super.onPause();
    }

    private void hideInputMethod() {
        try {
            KLog.i("JsSupportWebActivity","hideInputMethod ");
            InputMethodManager manager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
            // getCurrentFocus returns null when nothing has focus; the resulting exception is
            // caught and only logged.
            manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception ex) {
            KLog.i("JsSupportWebActivity","hideInputMethod error!");
        }
    }

    @Override
    public void showProgressDialog(String title, boolean noTransparent, int transpartancy) {
        if (webFragment != null) {
            // The title, opacity and transparency arguments are ignored; only the fragment's
            // loading view is shown.
            webFragment.showLoading();
        }
    }

    @Override
    public void hideProgressDialog() {
        if (webFragment != null) {
            webFragment.hideLoading();
        }
    }

    private String appendUrlArgs(String url) {
        StringBuilder urlWithArgs = new StringBuilder(url);
        try {
            Object[] args = {
                    CommonUtils.getServerCountry(),
                    DeviceUtils.getSystemLanguage(),
                    HiidoManager.getHiidoId(),
                    TelephonyUtils.getImei(JsSupportWebActivity.this)
            };
            // Locale.US keeps the formatting independent of the device locale.
            String thisArg = String.format(Locale.US, "country=%s&language=%s&hdid=%s&deviceId=%s", args);

            String sep = url.indexOf("?") == -1 ? "?" : "&";
            urlWithArgs.append(sep).append(thisArg);
        } catch (Throwable t) {
            KLog.e("JsSupportWebActivity", "tryAppendArgs Error!", t);
        }

        KLog.i("JsSupportWebActivity", "tryAppendArgs url=%s, urlWithArgs=%s", url, urlWithArgs.toString());
        return urlWithArgs.toString();
    }

    /**
     * Holds the activity weakly, so a pending delayed finish does not keep a closed activity in
     * memory. It does nothing if the activity is gone, finishing or destroyed.
     */
    private static class FinishActivityTask implements Runnable {
        WeakReference<Activity> activityRef;

        public FinishActivityTask(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            if (activityRef != null) {
                Activity activity = activityRef.get();
                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                    activity.finish();
                }
            }
        }
    }
}
