package com.cytelix.jaguza.classes;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Blocking HTTP calls for the background tasks. Each returns the reply body as text and throws
 * IOException on a network failure or a non-2xx reply, so it must not run on the main thread.
 */
public class ConnectionClass {

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build();

    /**
     * Form POST (application/x-www-form-urlencoded) of every entry of the map; null values are
     * sent as "".
     */
    public String makeOKHttpPOST(String url, HashMap<String, String> params) throws IOException {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            body.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        return execute(new Request.Builder().url(url).post(body.build()).build());
    }

    public String makeOKHttpConnection(String url, HashMap<String, String> params) throws IOException {
        return makeOKHttpPOST(url, params);
    }

    /**
     * GET of a URL that already carries its query string.
     */
    public String makeOkHttpDirect(String url) throws IOException {
        return execute(new Request.Builder().url(url).get().build());
    }

    /**
     * GET of the URL with the map's entries and appid added to its query.
     */
    public String makeOKHttpWeather(String url, HashMap<String, String> params, String appId) throws IOException {
        HttpUrl.Builder httpUrl = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            httpUrl.addQueryParameter(entry.getKey(), entry.getValue());
        }
        httpUrl.addQueryParameter("appid", appId);
        return execute(new Request.Builder().url(httpUrl.build()).get().build());
    }

    private String execute(Request request) throws IOException {
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("Unexpected code " + response.code() + " from " + request.url());
            }
            return response.body().string();
        }
    }
}
