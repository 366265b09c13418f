/*
 * Hosts a web page fragment and a title bar fragment inside a shared layout, leaving the setup
 * details to subclasses. onCreate inflates the layout and then runs the abstract hooks in a fixed
 * order: restoreState, prepareContent, initViews, initData and initListeners. Subclasses call
 * initWebFragment and setupTitle from those hooks to attach the fragments. Both fragments are
 * looked up by tag first, so one that the fragment manager restored after recreation is reused
 * instead of duplicated. setupTitle also moves the content container relative to the title
 * container before the title fragment is configured.
 */
package com.template.webview;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.template.webview.flags.Flags;
import com.template.webview.fragment.WebViewFragment;
import com.template.webview.title.CommonTitleFragment;

public abstract class BaseWebActivity extends AppCompatActivity {

    /**
     * Set only by initWebFragment; stays null until a subclass calls it.
     */
    protected WebViewFragment webFragment;
    /**
     * Set by setupTitle; stays null until a subclass calls it.
     */
    protected CommonTitleFragment titleFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_js_web_act);
        // restoreState runs before prepareContent, so saved values are in place before the
        // fragment arguments are built; setContentView must come first so the containers exist for
        // the fragment transactions.
        restoreState(savedInstanceState);
        prepareContent(savedInstanceState);
        initViews();
        initData();
        initListeners();
    }

    protected void initWebFragment(@Nullable Bundle savedInstanceState, String pageViewCode, Flags flags) {
        webFragment = (WebViewFragment) getSupportFragmentManager()
                .findFragmentByTag("web_content");
        if (webFragment == null) {
            webFragment = WebViewFragment.newInstance(pageViewCode, flags);
        }
        // After recreation the fragment manager re-attaches the tagged fragment itself, so a
        // second replace is committed only on a fresh start.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.web_content, webFragment, "web_content")
                    .commitAllowingStateLoss();
        }
    }

    /**
     * 初始化标题栏
     *
     * @param showTitle      是否显示
     * @param titleTransparent       标题栏是否设为透明
     * @param backListener   返回按钮的监听事件
     * @param titleText      标题文本
     * @param titleTextColor 标题文本颜色
     * @param backRes        返回按钮图标
     * @param resetTitleBack 是否恢复标题栏的返回按钮默认图标
     */
    protected void setupTitle(boolean showTitle,
                              boolean titleTransparent,
                              View.OnClickListener backListener,
                              String titleText,
                              int titleTextColor,
                              int backRes,
                              boolean resetTitleBack) {
        // The fragment is found or created here before the null check below, so the text is
        // applied to the instance that was just attached.
        setupTitleFragment(showTitle, titleTransparent, backListener, titleTextColor, backRes, resetTitleBack);
        if (titleFragment != null) {
            titleFragment.setTitleText(titleText);
        }
    }

    private void setupTitleFragment(boolean showTitle,
                                    boolean transparent,
                                    View.OnClickListener backListener,
                                    int titleTextColor,
                                    int backRes,
                                    boolean resetTitleBack) {
        setupContentLayout(showTitle);
        titleFragment = (CommonTitleFragment) getSupportFragmentManager()
                .findFragmentByTag("web_title");
        if (titleFragment == null) {
            titleFragment =
                    CommonTitleFragment.newInstance(transparent, resetTitleBack);
        }
        // Unlike the web fragment, the title fragment is replaced on every call, including after
        // recreation.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.web_title, titleFragment, "web_title")
                .commitAllowingStateLoss();
        titleFragment.setTitleBarVisible(!showTitle);
        titleFragment.setBackClickListener(backListener);
        titleFragment.setTitleTextColor(titleTextColor);
        if (resetTitleBack) {
            titleFragment.hideRootLayout();
        }
        // A backRes of 0 or below leaves the back icon the fragment already has.
        if (backRes > 0) {
            titleFragment.setBackImage(backRes);
        }
    }

    private void setupContentLayout(boolean showTitle) {
        View content = findViewById(R.id.web_content);
        View title = findViewById(R.id.web_title);
        // Without both containers or RelativeLayout params there is nothing to reposition, so the
        // layout is left as inflated.
        if (content == null || title == null) return;
        ViewGroup.LayoutParams contentParams = content.getLayoutParams();
        if (contentParams == null || !(contentParams instanceof RelativeLayout.LayoutParams))
            return;
        // With showTitle true the BELOW anchor is cleared (NO_ID), so the content aligns to the
        // parent's top; otherwise the content is placed beneath the title container.
        if (showTitle) {
            ((RelativeLayout.LayoutParams) contentParams)
                    .addRule(RelativeLayout.BELOW, RelativeLayout.NO_ID);
        } else {
            ((RelativeLayout.LayoutParams) contentParams)
                    .addRule(RelativeLayout.BELOW, R.id.web_title);
        }
    }

    /**
     * 初始化View
     */
    protected abstract void initViews();

    /**
     * 初始化Data
     */
    protected abstract void initData();

    /**
     * 初始化listener
     */
    protected abstract void initListeners();

    /**
     * 恢复状态
     *
     * @param savedInstanceState
     */
    protected abstract void restoreState(@Nullable Bundle savedInstanceState);

    /**
     * 准备web和title的前置数据
     *
     * @param savedInstanceState
     */
    protected abstract void prepareContent(@Nullable Bundle savedInstanceState);

}
