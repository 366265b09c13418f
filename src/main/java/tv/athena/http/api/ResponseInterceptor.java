package tv.athena.http.api;

import java.io.IOException;

/** Sees each answer (or the IOException) and the time the request took. */
public interface ResponseInterceptor {
    void intercept(IRequest<?> request, IResponse<?> response, long costMillis, IOException e);
}
