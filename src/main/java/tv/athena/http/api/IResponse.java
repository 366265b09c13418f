package tv.athena.http.api;

/**
 * The answer to a request: its status, headers and the body read as the request's result type.
 */
public interface IResponse<T> {
    T getResult();

    int getStatusCode();

    String getHeader(String key);
}
