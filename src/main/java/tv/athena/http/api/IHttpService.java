package tv.athena.http.api;

/**
 * HTTP through OkHttp: create makes an api interface whose annotated methods build requests.
 */
public interface IHttpService {
    IHttpConfig config();

    <T> T create(Class<T> service);

    interface IHttpConfig {
        /** (Re)builds the HTTP client with the service's settings. */
        void apply();
    }
}
