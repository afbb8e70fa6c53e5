/*
 * Describes a generic type as a raw class plus type arguments, so a type such as List<User> can be
 * handed to Gson at run time; the owner type is null, as for a top-level class, and null arguments
 * become an empty array.
 */
package com.torrerel.commonbase.util.gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * json字符串转集合的Type类型
 */

public class ParameterizedTypeImpl implements ParameterizedType {
    private final Class raw;
    private final Type[] args;

    public ParameterizedTypeImpl(Class raw, Type[] args) {
        this.raw = raw;
        this.args = args != null ? args : new Type[0];
    }

    @Override
    public Type[] getActualTypeArguments() {
        return args;
    }

    @Override
    public Type getRawType() {
        return raw;
    }

    @Override
    public Type getOwnerType() {
        return null;
    }
}
