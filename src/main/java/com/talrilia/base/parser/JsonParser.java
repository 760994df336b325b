package com.talrilia.base.parser;

import com.c.a.j;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Type;

import org.json.JSONException;

import com.talrilia.base.exception.ApiException;
import com.talrilia.base.exception.HttpException;

public class JsonParser<T extends Serializable> extends AbstractParser<T> {
    protected Type type;

    protected j gson = new j();

    public JsonParser(final Class<T> clasz) {
        this.type = clasz;
    }

    /**
     * The cast is unchecked, so the result is only as right as the class given to the constructor.
     */
    public T parse(com.c.a.d.a_2 string) throws com.c.a.d.e, JSONException, IOException, ApiException,
            HttpException {
        return (T) gson.a(string, type);

    }
}
