package com.template.util.share;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import kotlin.Metadata;
import kotlin.annotation.AnnotationRetention;
import kotlin.annotation.MustBeDocumented;

@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.TYPE, ElementType.FIELD, ElementType.PARAMETER})
@kotlin.annotation.Retention(AnnotationRetention.SOURCE)
@MustBeDocumented
@Metadata(
        mv = {1, 1, 15},
        d1 = {"\0\f\n\u0002\u0018\u0002\n\u0002\u0010\u001b\n\u0002\b\u0002\b\u0087\u0002\u0018\0 \u00022\u00020\u0001:\u0001\u0002B\0\u00a8\u0006\u0003"},
        d2 = {"Lcom/template/util/share/ShareType;", "", "Companion", "util_release"}
)
public @interface ShareType {
    int VIDEO = 1;
    int IMAGE = 2;
    Companion INSTANCE = Companion.INSTANCE;

    @Metadata(
            mv = {1, 1, 15},
            d1 = {"\0\u0014\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\b\n\u0002\b\u0002\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0\u00a8\u0006\u0006"},
            d2 = {"Lcom/template/util/share/ShareType$Companion;", "", "()V", "IMAGE", "", "VIDEO", "util_release"}
    )
    public static final class Companion {
        public static final int VIDEO = 1;
        public static final int IMAGE = 2;
        static final Companion INSTANCE = new Companion();

        private Companion() {
        }
    }
}
