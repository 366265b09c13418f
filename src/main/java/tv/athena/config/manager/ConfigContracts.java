/*
 * Groups an empty observer interface and two annotations that are kept only in source.
 */
package tv.athena.config.manager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface ConfigContracts{


    interface ConfigObserver{}

    @Retention(RetentionPolicy.SOURCE)
    @interface ConfigTarget{
    }
    @Retention(RetentionPolicy.SOURCE)
    @interface ConfigSource{
    }

}
