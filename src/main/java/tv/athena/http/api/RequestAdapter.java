package tv.athena.http.api;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/**
 * Turns a request into what an api method returns (the request itself, a Deferred ...).
 */
public interface RequestAdapter<R, T> {
    T adapt(IRequest<R> request);

    abstract class Factory {
        /** The adapter for this return type, or null when this factory does not make it. */
        public abstract RequestAdapter<?, ?> get(Type returnType, Annotation[] annotations, IHttpService httpService);
    }
}
