/*
 * Retrofit converter factory that returns a JsonResponseBodyConverter for every response type and
 * a JsonRequestBodyConverter for every request type, each given the requested Type and UTF-8. It
 * never returns null, so any converter factory added after it on the same Retrofit is never
 * consulted.
 */
package com.zenvafen.luckygold.http.converter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Retrofit 的 fastjson 转换工厂：Observable&lt;String&gt; 的回答以 JSON 文本交给调用方
 */
public class JsonConverters extends Converter.Factory {

    /**
     * A single charset shared by every converter this factory creates.
     */
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static JsonConverters create() {
        return new JsonConverters();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return new JsonResponseBodyConverter<>(type, UTF_8);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        return new JsonRequestBodyConverter<>(type, UTF_8);
    }
}
