package tv.athena.http.api;

/** Runs before a request is sent; false stops it. */
public interface RequestInterceptor {
    boolean intercept(IRequest<?> request);
}
