/*
 * Builds a ParameterizedType at runtime from a raw class and its type arguments, for example List
 * with String. Equality is checked against any ParameterizedType by raw type and arguments only,
 * and the owner type is always null.
 */
package com.template.util.http;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;

/**
 * 泛型实体类
 */
public class ParameterizedTypeImpl implements ParameterizedType {

    private final Type[] typeArguments;
    private final Class rawType;

    public ParameterizedTypeImpl(Class rawType, Type[] typeArguments) {
        this.rawType = rawType;
        // A null argument array becomes an empty one, so getActualTypeArguments, hashCode and
        // equals never see null.
        this.typeArguments = typeArguments == null ? new Type[0] : typeArguments;
    }

    public ParameterizedTypeImpl(ParameterizedType type) {
        this.rawType = (Class) type.getRawType();
        // Keeps the array exactly as the source type returned it.
        this.typeArguments = type.getActualTypeArguments();
    }

    public ParameterizedTypeImpl(Class rawType, Type typeArgument) {
        this.rawType = rawType;
        this.typeArguments = new Type[]{typeArgument};
    }

    @Override
    public Type[] getActualTypeArguments() {
        return typeArguments;
    }

    @Override
    public Type getRawType() {
        return rawType;
    }

    @Override
    public Type getOwnerType() {
        return null;
    }

    @Override
    public int hashCode() {
        return rawType.hashCode() * 31 + Arrays.hashCode(typeArguments);
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ParameterizedType)) {
            return false;
        }
        ParameterizedType target = (ParameterizedType) other;
        // The owner type is not compared, so only the raw type and the arguments in order decide
        // equality.
        return rawType.equals(target.getRawType())
                && Arrays.equals(typeArguments, target.getActualTypeArguments());
    }
}
