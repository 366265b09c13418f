package com.template.edit.resourceselector.format;

/**
 * Makes the instance of a class that the selector's config names, such as its image loader,
 * through the class's no-argument constructor. Null when there is no class or it cannot be made.
 */
public final class InstanceFactory {

    private InstanceFactory() {
    }

    public static <T> T create(Class<? extends T> clazz) {
        if (clazz == null) {
            return null;
        }
        try {
            return clazz.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            return null;
        }
    }
}
