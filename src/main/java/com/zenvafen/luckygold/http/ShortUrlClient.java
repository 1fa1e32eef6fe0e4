/*
 * Shortens a long URL through a remote service using a lazily built Retrofit API. getInstance
 * creates the single client, whose constructor attaches an OkHttp client with body-level logging
 * before building the API proxy. shortenUrl then sends source and url_long, unsigned, on the io
 * scheduler and delivers results on the main thread.
 */
package com.zenvafen.luckygold.http;

import android.content.Context;

import com.zenvafen.luckygold.http.converter.JsonConverters;
import com.zenvafen.luckygold.http.api.ShortUrlApi;

import java.util.HashMap;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 生成短连接工具类
 */
public class ShortUrlClient {

    /**
     * The base URL comes from the luckygold.shorturl.url system property, or from a built-in
     * default when it is not set.
     */
    private Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .addConverterFactory(JsonConverters.create())
            .baseUrl(System.getProperty("luckygold.shorturl.url", "https://api.weibo.com/"));

    private static ShortUrlClient instance;

    private ShortUrlApi api;

    private ShortUrlClient() {

        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();


        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        // BODY level writes full request and response bodies to the log, including the source and
        // url_long values.
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        okHttpClientBuilder.addInterceptor(httpLoggingInterceptor);
        OkHttpClient client = okHttpClientBuilder.build();
        retrofitBuilder.client(client);

        getApi();
    }

    public ShortUrlApi getApi() {

        if (api == null){
            api = retrofitBuilder.build().create(ShortUrlApi.class);
        }
        return api;
    }

    public static ShortUrlClient getInstance() {

        if(instance == null) {
            instance = new ShortUrlClient();
        }

        return instance;
    }


    public Observable<String> shortenUrl(Context context, String appKey, String urlLong) {

        // Only these two fields are sent: no common device fields and no sign.
        HashMap<String, String> params = new HashMap<>();
        params.put("source", appKey);
        params.put("url_long", urlLong);

        return api.getShortUrl(params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
