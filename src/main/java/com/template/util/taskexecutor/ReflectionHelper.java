package com.template.util.taskexecutor;

import java.lang.reflect.Field;

/**
 * Reads fields that a class does not expose.
 */
class ReflectionHelper {

    /**
     * The value of the named field of target (declared on its class or a superclass), or null.
     */
    static Object getFieldValue(Object target, String fieldName) {
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }
}
