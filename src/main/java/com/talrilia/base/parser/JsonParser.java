package com.talrilia.base.parser;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Type;

import org.json.JSONException;

import com.talrilia.base.exception.ApiException;
import com.talrilia.base.exception.HttpException;

public class JsonParser<T extends Serializable> extends AbstractParser<T> {
    protected Type type;

    protected Gson gson = new Gson();

    public JsonParser(final Class<T> clazz) {
        this.type = clazz;
    }

    /**
     * The result is unchecked, so it is only as right as the class given to the constructor.
     */
    public T parse(com.google.gson.stream.JsonReader reader) throws com.google.gson.stream.MalformedJsonException, JSONException, IOException, ApiException,
            HttpException {
        return gson.fromJson(reader, type);

    }
}
