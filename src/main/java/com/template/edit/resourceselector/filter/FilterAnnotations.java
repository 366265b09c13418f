/*
 * Marker annotation for op arguments; it is kept only in source and lists no allowed values.
 */
package com.template.edit.resourceselector.filter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class FilterAnnotations {

    @Retention(RetentionPolicy.SOURCE)
    public @interface SourceRetained {}
}
