/*
 * Keeps one shared Gson, built with a factory that reads JSON null as "" for String targets, and
 * offers helpers that turn JSON text into beans, lists, maps or lists of maps and turn objects
 * back into JSON. The list helper builds the element type at run time with ParameterizedTypeImpl,
 * because a Class argument alone cannot carry a generic List type. The JsonObject getters read a
 * single member and return a fixed default when the key is missing or holds JSON null, so callers
 * get a value without checking first.
 */
package com.torrerel.commonbase.util.gson;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * json 解析工具类
 */

public class GsonUtils {
    /**
     * Every String read through this instance goes through StringTypeAdapter, so a null in the
     * JSON becomes "" in beans, lists and maps alike.
     */
    private static Gson gson = new GsonBuilder()
            .registerTypeAdapterFactory(new StringAdapterFactory())
            .create();

    private GsonUtils() {
    }

    public static Gson getGson() {
        return gson;
    }

    public static <T> T parseJsonWithGson(String jsonData, Class<T> type) {
        if (gson != null) {
            return gson.fromJson(jsonData, type);
        }
        return null;
    }

    /**
     * json数组转集合
     *
     * @param json
     * @return
     */
    public static <T> ArrayList<T> parseJsonArrayWithGson(String json, Class<T> clazz) {

        ArrayList<T> mList = new ArrayList<>();

        if (TextUtils.isEmpty(json)) return mList;

        try {

            // Pairs List.class with clazz to describe, for example, List<User>, so Gson builds
            // each element as clazz and not as a generic map.
            ParameterizedType type = new ParameterizedTypeImpl(List.class, new Class[]{clazz});//泛型转换

            // If fromJson throws, mList keeps the empty list created above; a JSON literal null
            // can still make this null.
            mList = gson.fromJson(json, type);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return mList;
    }

    /**
     * json数组（map）转集合
     *
     * @param jsonData
     */
    public static <T> List<Map<String, T>> parseJsonArrayMapWithGson(String jsonData) {
        if (gson != null) {
            // Values are built as Gson builds them for Object, so JSON numbers arrive as Double.
            // mapDouble2Int can turn whole numbers back into Integer.
            return gson.fromJson(jsonData, new TypeToken<List<Map<String, T>>>() {
            }.getType());
        }
        return null;

    }

    /**
     * json转Map
     *
     * @param jsonData
     * @param <T>
     * @return
     */
    public static <T> Map<String, T> parseJson2Map(String jsonData) {
        if (gson != null) {
            return gson.fromJson(jsonData, new TypeToken<Map<String, T>>() {
            }.getType());
        }
        return null;
    }

    /**
     * 整数值的Double转Int
     *
     * @param param
     * @return
     */

    public static Map<String, Object> mapDouble2Int(Map<String, Object> param) {
        // Works on the given map in place and returns that same map. Example: 3.0 becomes 3 while
        // 3.5 stays; whole numbers outside int range, such as 1e10, stay Double.
        try {
            Iterator<Map.Entry<String, Object>> iterator = param.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                String key = entry.getKey();
                Object object = entry.getValue();
                if (object instanceof Double) {
                    double value = (double) object;
                    // The floor test drops fractions and NaN, because NaN never equals itself, and
                    // the range test drops infinities, so the cast below never clamps.
                    if (value == Math.floor(value) && value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE) {//floor获取最下值
                        // Putting a new value under a key that already exists is not a structural
                        // change for standard maps such as HashMap, so the iterator stays usable.
                        param.put(key, (int) value);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return param;
    }

    /**
     * Uses the shared instance, so String values are written through StringTypeAdapter.write.
     */
    public static <T> String toJson(Object src) {
        return gson.toJson(src);
    }


    /**
     * JsonElement 的 getAsString() 在包含null的情况下会crash
     *
     * @param jsonObject
     * @param key
     * @return
     */
    public static String getString( JsonObject jsonObject,String key) {
        if(jsonObject.has(key)){
            // A key mapped to JSON null gives "" instead of a crash; an object value can still
            // throw from getAsString.
            return jsonObject.get(key).isJsonNull() ? "" : jsonObject.get(key).getAsString();
        }
        return "";
    }

    /**
     * The numeric, boolean and container getters take the key first, unlike getString; a string
     * such as "1.5" is parsed by getAsDouble, while a non-numeric string throws.
     */
    public static double getDouble(String key, JsonObject jsonObject) {
        if (jsonObject.has(key)) {
            JsonElement element = jsonObject.get(key);
            return element.isJsonNull() ? 0.0d : element.getAsDouble();
        } else {
            return 0.0d;
        }
    }

    public static int getInt(String key, JsonObject jsonObject) {
        if (jsonObject.has(key)) {
            JsonElement element = jsonObject.get(key);
            return element.isJsonNull() ? 0 : element.getAsInt();
        } else {
            return 0;
        }
    }

    public static float getFloat(String key, JsonObject jsonObject) {
        if (jsonObject.has(key)) {
            JsonElement element = jsonObject.get(key);
            return element.isJsonNull() ? 0.0f : element.getAsFloat();
        } else {
            return 0.0f;
        }
    }

    public static boolean getBoolean(String key, JsonObject jsonObject) {
        if (jsonObject.has(key)) {
            JsonElement element = jsonObject.get(key);
            return element.isJsonNull() ? false : element.getAsBoolean();
        } else {
            return false;
        }
    }

    public static JsonArray getJsonArray(String key, JsonObject jsonObject) {
        if (jsonObject.has(key)) {
            JsonElement element = jsonObject.get(key);
            // Returns a new empty array that is not attached to jsonObject, so callers can iterate
            // without a null check.
            return element.isJsonNull() ? new JsonArray() : element.getAsJsonArray();
        } else {
            return new JsonArray();
        }
    }

    public static JsonObject getJsonObject(String key, JsonObject jsonObject) {
        if (jsonObject.has(key)) {
            JsonElement element = jsonObject.get(key);
            return element.isJsonNull() ? new JsonObject() : element.getAsJsonObject();
        } else {
            return new JsonObject();
        }
    }
}
