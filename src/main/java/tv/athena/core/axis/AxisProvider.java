/*
 * Builds an instance of T from the class token passed in.
 */
package tv.athena.core.axis;

import org.jetbrains.annotations.NotNull;

public interface AxisProvider<T> {
    T buildAxisPoint(@NotNull Class<T> clazz);
}
