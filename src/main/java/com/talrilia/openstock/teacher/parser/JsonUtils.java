/*
 * Creates a fresh Gson on every call and maps one JSON element onto clazz; a JSON null gives null.
 */
package com.talrilia.openstock.teacher.parser;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

/**
 * Gson over one element of a parsed reply.
 */
public class JsonUtils {

    public static <T> T fromJson(JsonElement element, Class<T> clazz) {
        return new Gson().fromJson(element, clazz);
    }
}
