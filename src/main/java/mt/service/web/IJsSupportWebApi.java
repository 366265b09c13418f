/*
 * Calls a web page's JS modules make into the screen hosting it. They cover the navigation bar,
 * title and back button, pull-to-refresh, the progress dialog, load start and finish times, and
 * saving an image to local storage. Methods that take an option string also take an
 * IJsApiModule.IJSCallback, through which the page receives the answer. getActivity hands modules
 * the hosting Activity.
 */
package mt.service.web;

import android.app.Activity;

/**
 * What a web page's JS modules may ask of the screen that hosts the page.
 */
public interface IJsSupportWebApi {
    void hideBackBtn();

    void showBackBtn();

    void setNavigationBarTitle(String title);

    void enablePullRefresh(boolean enable);

    void setNavigationRightButton(String option, IJsApiModule.IJSCallback jsCallback);

    void hideNavigationBar();

    void doNavigationBack();

    void navigationTo(String url);

    void startWebLoad(long startTime);

    void finishWebLoad(long finishTime);

    Activity getActivity();

    void registerCallBack(IJsApiModule.IJSCallback callback);

    void saveFileToLocal(String imgUrl);

    void setNavigationBarAppearance(String option, IJsApiModule.IJSCallback jsCallback);

    void setTitleWithBackground(String option, IJsApiModule.IJSCallback jsCallback);

    void onShortCutPayDialog(String option, IJsApiModule.IJSCallback jsCallback);

    void setNavigationBar(String options, IJsApiModule.IJSCallback jsCallback);

    void showNobleRightButtonMore();

    void hideNobleRightButtonMore();

    void showProgressDialog(String title, boolean noTransparent, int transpartancy);

    void hideProgressDialog();
}
