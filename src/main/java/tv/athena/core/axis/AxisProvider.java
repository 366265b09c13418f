package tv.athena.core.axis;

import org.if_.do_.int_;

public interface AxisProvider<T> {
    /**
     * Returns an instance whose type is fixed by the Class argument through T.
     */
    T buildAxisPoint(@int_ Class<T> clazz);
}
