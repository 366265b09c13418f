package mt.service.web;

import android.app.Activity;
import android.content.Context;

public interface IWebService {
    /** Registers the JS modules that web pages can call. */
    void init(Context context);

    /** Opens the web page screen on url, titled title. */
    void gotoWebView(Activity activity, String url, String title);
}
