/*
 * Serializable id and name pair. equals needs the exact same class and both fields equal, and
 * hashCode uses the same two fields, so equal objects hash alike.
 */
package com.template.util.share;

import java.io.Serializable;
import java.util.Objects;

public class CollectionDto implements Serializable {

    public long id;

    public String name;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CollectionDto that = (CollectionDto) o;
        return id == that.id &&
                Objects.equals(name, that.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, name);
    }
}
