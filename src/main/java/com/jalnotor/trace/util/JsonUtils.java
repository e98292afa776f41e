/*
 * Converts objects to JSON text and back through fastjson, including generic targets; list parsing
 * works by handing fastjson a hand-built ParameterizedType that describes List<T> at runtime.
 */
package com.jalnotor.trace.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class JsonUtils {

    /**
     * Bean --> Json string
     */
    public static String toJson(Object object) {
        return JSON.toJSONString(object);
    }

    /**
     * Wraps the value in an object with one key, so toJsonField("id", 5) yields {"id":5}.
     */
    public static String toJsonField(String field, Object object) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(field, object);
        return jsonObject.toJSONString();
    }

    /**
     * Json string --> Bean
     */
    public static <T> T fromJson(String json, Class<T> beanType) {
        return JSON.parseObject(json, beanType);
    }


    /**
     * Json string --> 泛型对象，解决泛型问题
     */
    public static <T> T fromJson(String text, TypeReference<T> valueTypeRef) {
        return JSON.parseObject(text, valueTypeRef);
    }

    public static List<Map<String, Object>> parseMapList(String jsonStr) {
        // The anonymous TypeReference subclass keeps the full List<Map<String, Object>> type,
        // which erasure would otherwise drop.
        return JSON.parseObject(jsonStr, new TypeReference<List<Map<String, Object>>>() {
        });
    }

    public static <T> List<T> parseList(String jsonString, Class<T> cls) {
        // Passes List<cls> as the runtime type, so fastjson builds each element as an instance of
        // cls.
        return JSON.parseObject(jsonString, parameterizedType(List.class, cls));
    }

    /**
     * Builds a minimal top-level ParameterizedType; the null owner type marks it as not nested in
     * another type.
     */
    static ParameterizedType parameterizedType(final Class<?> raw, final Type... args) {
        return new ParameterizedType() {
            @Override
            public Type getRawType() {
                return raw;
            }

            @Override
            public Type[] getActualTypeArguments() {
                return args;
            }

            @Override
            public Type getOwnerType() {
                return null;
            }
        };
    }
}
