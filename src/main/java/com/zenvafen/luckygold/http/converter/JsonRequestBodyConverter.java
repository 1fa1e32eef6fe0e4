/*
 * Turns a value Retrofit is about to send into a JSON request body with fastjson, tagged
 * application/json; charset=UTF-8.
 */
package com.zenvafen.luckygold.http.converter;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

public class JsonRequestBodyConverter<T> implements Converter<T, RequestBody> {

    private static final MediaType mediaType = MediaType.parse("application/json; charset=UTF-8");
    private Type type;
    private Charset charset;

    public JsonRequestBodyConverter(Type type, Charset charset) {
        this.type = type;
        this.charset = charset;
    }

    @Override
    public RequestBody convert(T value) throws IOException {
        // The whole value becomes one JSON string, which getBytes then encodes with the stored
        // charset. A null charset makes getBytes throw NullPointerException.
        return RequestBody.create(mediaType, JSON.toJSONString(value).getBytes(charset));
    }
}
