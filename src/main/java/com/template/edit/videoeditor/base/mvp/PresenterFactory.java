package com.template.edit.videoeditor.base.mvp;

import java.lang.reflect.ParameterizedType;

/**
 * Creates presenters from the generic type argument a host class declares on its superclass.
 */
public class PresenterFactory {

    /**
     * Instantiates the first generic type argument of the superclass, walking up
     * the hierarchy; falls back to a plain Presenter.
     */
    @SuppressWarnings("unchecked")
    public static <T> T createPresenter(Class clz) {
        try {
            // For example, a class extending Base<FooPresenter> yields a new FooPresenter. That
            // class needs an accessible no-arg constructor.
            if (clz.getGenericSuperclass() instanceof ParameterizedType
                    && ((ParameterizedType) clz.getGenericSuperclass()).getActualTypeArguments().length > 0) {
                // If the argument is a type variable rather than a class, the cast throws and the
                // catch falls back below.
                return ((Class<T>) ((ParameterizedType) clz.getGenericSuperclass()).getActualTypeArguments()[0]).newInstance();
            }
            // A subclass of a generic host has a plain generic superclass, so the search climbs
            // while superclasses are still callbacks.
            if (clz.getSuperclass() != null && MvpDelegateCallback.class.isAssignableFrom(clz.getSuperclass())) {
                return createPresenter(clz.getSuperclass());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any reflection failure, or no type argument found, gives a plain Presenter instead of
        // null.
        return (T) new Presenter();
    }
}
