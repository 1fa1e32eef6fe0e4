package com.zenvafen.luckygold.http.api;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import rx.Observable;

/**
 * 短链接接口
 */
public interface ShortUrlApi {

    /**
     * 长链接转短链接，参数 source（appKey）与 url_long
     */
    @GET("2/short_url/shorten.json")
    Observable<String> getShortUrl(@QueryMap Map<String, String> params);
}
