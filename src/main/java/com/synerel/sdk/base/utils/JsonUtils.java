/*
 * Converts between Java collections, JSON text and objects, using org.json for nested Map and List
 * trees and Gson for typed objects. The map and list converters call each other to handle nesting.
 * The Gson-based parsers trim input and return null for null input; the list parsers also return
 * null for empty input.
 */
package com.synerel.sdk.base.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class JsonUtils {

    public static JSONArray listToJsonArray(@SuppressWarnings("rawtypes") List list) {
        JSONArray result = new JSONArray();
        Object item = null;
        // Nested Maps and Lists are converted recursively; any other element, null included, is
        // put as it is.
        for (Object object : list) {
            item = object;
            if (item instanceof Map) {
                item = mapToJsonObject((Map<?, ?>)item);
            } else if (item instanceof List) {
                item = listToJsonArray((List<?>)item);
            }
            result.put(item);
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    public static JSONObject mapToJsonObject(Map<?, ?> map) {
        Object value = null;
        HashMap<Object, Object> temp = new HashMap<Object, Object>();
        // Keys are cast to String, so a map with a non-String key throws ClassCastException when
        // the loop reaches that key.
        for (String key : (Set<String>) map.keySet()) {
            value = map.get(key);
            if (value instanceof Map) {
                value = mapToJsonObject((Map<?, ?>)value);
            } else if (value instanceof List) {
                value = listToJsonArray((List<?>)value);
            }
            temp.put(key, value);
        }

        return new JSONObject(temp);
    }


    public static com.google.gson.JsonObject parseJsonObject(String json) {
        JsonParser jsonParser = new JsonParser();
        // Throws IllegalStateException if the text parses to something other than a JSON object,
        // such as an array.
        return jsonParser.parse(json).getAsJsonObject();
    }


    /**
     * jsonarray转list
     */
    @SneakyThrows
    public static ArrayList jsonArrayToList(String jsonStr, Class clazz) {
        // A null or empty string returns null. A string of only spaces passes this check, then the
        // JSONArray constructor throws, and SneakyThrows rethrows that exception unchecked.
        if ((null != jsonStr) && (!"".equals(jsonStr))) {

            Gson gson = new Gson();
            ArrayList<Object> list = new ArrayList<Object>();
            JSONArray jsonarray = new JSONArray(jsonStr.trim());
            JSONObject jsonobject;
            for (int i = 0, len = jsonarray.length(); i < len; i++) {
                // Every element must be a JSON object; an element of any other type throws
                // ClassCastException here.
                jsonobject = (JSONObject) jsonarray.get(i);

                if (jsonobject != null) {
                    Object item = gson.fromJson(jsonobject.toString(), clazz);
                    list.add(item);
                }
            }
            return list;
        } else {
            return null;
        }
    }

    /**
     * json转换成对象
     */
    public static Object fromJson(String json, Class clazz) {
        if (json == null)
            return null;
        Object result;
        Gson gson = new Gson();
        result = gson.fromJson(json.trim(), clazz);
        return result;
    }

    public static <T> T fromJsonType(String json, Type t) {
        if (json == null)
            return null;
        T result;
        Gson gson = new Gson();
        result = gson.fromJson(json.trim(), t);
        return result;
    }


    /**
     * 对象转换成json
     */
    public static String toJson(Object object) {
        if (object == null)
            return null;
        Gson gson = new Gson();
        return gson.toJson(object);
    }


    /**
     * json数组转list
     */
    public static <T> List<T> parseList(String json, Class<T> clazz) {
        return parseJson2List(json, clazz);
    }

    /**
     * json数组转list，空串返回null
     */
    public static <T> ArrayList<T> parseJson2List(String json, Class<T> clazz) {
        // Blank input returns null, not an empty list. TypeToken.getParameterized builds
        // ArrayList<clazz>, so Gson creates elements of the requested class instead of generic
        // maps.
        if (json == null || json.trim().length() == 0)
            return null;
        Type type = TypeToken.getParameterized(ArrayList.class, clazz).getType();
        return new Gson().fromJson(json.trim(), type);
    }

    /**
     * 对象转换成json
     */
    public static String parseObj2Json(Object object) {
        return toJson(object);
    }
}
