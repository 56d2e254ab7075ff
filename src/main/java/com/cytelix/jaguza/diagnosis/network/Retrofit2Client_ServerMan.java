/*
 * Builds one Retrofit client with a Gson converter against API_URL and exposes the service proxy
 * created from ExploreService_ServerMain; getInstance hands out a shared, lazily created instance.
 */
package com.cytelix.jaguza.diagnosis.network;

import com.androidnetworking.interceptors.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Retrofit2Client_ServerMan {

    public static final String API_URL = "https://api-host.example/mobileapp/api/";

    private static Retrofit2Client_ServerMan instance;
    private Retrofit retrofit;

    private ExploreService_ServerMain exploreService;

    public Retrofit2Client_ServerMan() {
        // The interceptor is configured but not attached to the client
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        Retrofit.Builder builder = new Retrofit.Builder();
        // Relative paths in the service's @POST annotations resolve against this base URL, which
        // ends with a slash as Retrofit requires.
        builder.baseUrl(API_URL);
        builder.addConverterFactory(GsonConverterFactory.create());
        retrofit = builder.build();

        exploreService = retrofit.create(ExploreService_ServerMain.class);
    }

    /**
     * Creates the client on the first call and returns that same object afterwards, so callers
     * share one Retrofit and one service proxy.
     */
    public static Retrofit2Client_ServerMan getInstance() {
        if (instance == null) {
            instance = new Retrofit2Client_ServerMan();
        }
        return instance;
    }

    public ExploreService_ServerMain getExploreService() {
        return exploreService;
    }

}
