/*
 * Builds a new HttpService each time Axis asks for IHttpService, with no caching in this binder.
 */
package tv.athena.http.api;

import tv.athena.core.axis.AxisProvider;
import tv.athena.http.HttpService;

public final class IHttpService$$AxisBinder implements AxisProvider<IHttpService> {

    public IHttpService buildAxisPoint(Class<IHttpService> targetClass) {
        return new HttpService();
    }
}
