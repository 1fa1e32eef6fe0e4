/*
 * Turns a response body into an object of the stored type by parsing its text with fastjson.
 */
package com.zenvafen.luckygold.http.converter;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

import okhttp3.ResponseBody;

import retrofit2.Converter;

final class JsonResponseBodyConverter<T> implements Converter<ResponseBody,T> {
	private Type type;
	private Charset charset;

	public JsonResponseBodyConverter(){

	}

	public JsonResponseBodyConverter(Type type, Charset charset){
		this.type = type;
		this.charset = charset;
	}

	@Override
	public T convert(ResponseBody body) throws IOException {
		try {
            // body.string() reads the whole response into memory. The finally closes the body even
            // when parsing throws.
            return JSON.parseObject(body.string(),type);
        } finally {
            body.close();
        }
	}
}
