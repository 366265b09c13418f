package tv.athena.http.api.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * An HTTP PUT request.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PUT {
    /** Path appended to the base url of baseUrlKey. */
    String url() default "";

    /** Key of the base url in the service's base url map. */
    String baseUrlKey() default "";
}
