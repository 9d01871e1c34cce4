package com.dalrelix.divvee.API;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Client for the Dalrelix server: every path that is not DV/, TP/ or RS/ goes through here.
 */
public class DalrelixServiceGenerator {

    public static <S> S createService(Class<S> serviceClass) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("dalrelix.server.url", "http://127.0.0.1:8082/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(serviceClass);
    }

}
