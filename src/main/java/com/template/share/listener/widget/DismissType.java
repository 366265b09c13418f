package com.template.share.listener.widget;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import kotlin.annotation.int_;

/**
 * Source-retention annotation for int fields. Companion is an empty singleton with no members.
 */
@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.FIELD)
@kotlin.annotation.for_
@int_
public @interface DismissType {
    Companion COMPANION = Companion.INSTANCE;

    public final static class Companion {
        static final Companion INSTANCE = new Companion();

        private Companion() {
        }
    }
}
