/*
 * Axis binder for IWebService that constructs a new WebService on every buildAxisPoint call.
 */
package mt.service.web;

import com.template.webview.WebService;

import tv.athena.core.axis.AxisProvider;

public final class IWebService$$AxisBinder implements AxisProvider<IWebService> {
    @Override
    public IWebService buildAxisPoint(Class<IWebService> serviceClass) {
        return new WebService();
    }
}
