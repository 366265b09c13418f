/*
 * Runtime retention keeps this parameter annotation readable by reflection when an api method
 * builds its request.
 */
package tv.athena.http.api.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * One query parameter of the url.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface GetParam {
    /**
     * Required, with no default: the query key under which the argument is sent.
     */
    String name();
}
