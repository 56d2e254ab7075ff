/*
 * Holds the app's Retrofit setup: a client rooted at API_URL that converts replies with Gson, plus
 * the ExploreService implementation created from it. getInstance creates the shared instance on
 * first use.
 */
package com.cytelix.jaguza.myfarm;

import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Retrofit2Client {
    private static Retrofit2Client instance;
    private ExploreService exploreService;
    private Retrofit retrofit;
    public final static String API_URL = "http://api.livestock.example:8000/";
    public static final String BASE_API_DEV="http://dev-api.example:8000/v2/";
    /**
     * Built by appending an image folder to API_URL, so changing the base moves this path too.
     */
    public static final String ANIMAL_API_URL = API_URL+"FarmAnimalImages/";
    public Retrofit2Client(){
        // The interceptor is configured but never attached to a client
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        Retrofit.Builder builder = new Retrofit.Builder();
        // ExploreService paths are relative and resolve under this base, which Retrofit requires
        // to end with a slash.
        builder.baseUrl(API_URL);
        builder.addConverterFactory(GsonConverterFactory.create());
        retrofit = builder.build();

        exploreService = retrofit.create(ExploreService.class);
    }

    /**
     * The first call builds the instance, and later calls return that same one.
     */
    public static Retrofit2Client getInstance(){
        if (instance == null) {
            instance = new Retrofit2Client();
        }
        return instance;
    }

    public ExploreService getExploreService(){
        return exploreService;
    }
}
