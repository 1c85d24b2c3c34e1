/*
 * Parses JSON into the given type with a new Gson on each call. A null string gives null, and
 * malformed text throws Gson's JsonSyntaxException.
 */
package com.evvifen.student.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * The older screens' JSON reading (Gson).
 */
public class JsonUtils {

    public static <T> T fromJson(String json, Type type) {
        return new Gson().fromJson(json, type);
    }
}
