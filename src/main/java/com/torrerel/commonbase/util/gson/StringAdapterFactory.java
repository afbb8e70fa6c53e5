/*
 * Gives Gson a StringTypeAdapter whenever the requested raw type is String, and returns null for
 * every other type, so Gson keeps its usual adapters for those.
 */
package com.torrerel.commonbase.util.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

/**
 * 处理Bean属性为String，而返回字段为null时转为空字符串
 */

public class StringAdapterFactory<T> implements TypeAdapterFactory{
    @SuppressWarnings("unchecked")
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        Class<T> rawType = (Class<T>) type.getRawType();
        if (rawType == String.class) {
            return (TypeAdapter<T>) new StringTypeAdapter();
        }
        return null;
    }
}
