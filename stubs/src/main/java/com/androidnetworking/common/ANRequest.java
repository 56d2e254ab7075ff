// Stand-in for com.androidnetworking.common.ANRequest and its builders (Fast Android Networking,
// not served): real HTTP over OkHttp. GET sends query parameters, POST a form body, upload a
// multipart body; null values and files are left out. The call runs on OkHttp's threads and every
// callback is delivered on the main thread. An HTTP error status or a failed call goes to onError.
package com.androidnetworking.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.BitmapRequestListener;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.androidnetworking.interfaces.StringRequestListener;
import com.androidnetworking.interfaces.UploadProgressListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ANRequest {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final String method;
    private final boolean multipart;
    private final String url;
    private final List<String[]> params = new ArrayList<>();
    private final List<Object[]> files = new ArrayList<>();
    private UploadProgressListener uploadProgressListener;

    ANRequest(String method, boolean multipart, String url) {
        this.method = method;
        this.multipart = multipart;
        this.url = url;
    }

    public ANRequest setUploadProgressListener(UploadProgressListener listener) {
        this.uploadProgressListener = listener;
        return this;
    }

    public void getAsString(StringRequestListener listener) {
        enqueue(ANRequest::text, listener::onResponse, listener::onError);
    }

    public void getAsJSONObject(JSONObjectRequestListener listener) {
        enqueue(body -> new JSONObject(text(body)), listener::onResponse, listener::onError);
    }

    public <T> void getAsObjectList(Class<T> objectClass, ParsedRequestListener<List<T>> listener) {
        Type type = TypeToken.getParameterized(List.class, objectClass).getType();
        enqueue(body -> new Gson().<List<T>>fromJson(text(body), type), listener::onResponse, listener::onError);
    }

    public void getAsBitmap(BitmapRequestListener listener) {
        enqueue(body -> {
            Bitmap bitmap = BitmapFactory.decodeByteArray(body, 0, body.length);
            if (bitmap == null) throw new IOException("not an image");
            return bitmap;
        }, listener::onResponse, listener::onError);
    }

    private interface Parser<T> {
        T parse(byte[] body) throws Exception;
    }

    private interface Sink<T> {
        void accept(T value);
    }

    private static String text(byte[] body) {
        return new String(body, StandardCharsets.UTF_8);
    }

    private Request buildRequest() {
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        RequestBody body = null;
        if ("GET".equals(method)) {
            for (String[] p : params) urlBuilder.addQueryParameter(p[0], p[1]);
        } else if (!multipart) {
            FormBody.Builder form = new FormBody.Builder();
            for (String[] p : params) form.add(p[0], p[1]);
            body = form.build();
        } else {
            MultipartBody.Builder parts = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (String[] p : params) parts.addFormDataPart(p[0], p[1]);
            for (Object[] f : files) {
                File file = (File) f[1];
                String type = URLConnection.guessContentTypeFromName(file.getName());
                parts.addFormDataPart((String) f[0], file.getName(),
                        RequestBody.create(MediaType.parse(type != null ? type : "application/octet-stream"), file));
            }
            body = parts.build();
        }
        return new Request.Builder().url(urlBuilder.build()).method(method, body).build();
    }

    private <T> void enqueue(Parser<T> parser, Sink<T> onResponse, Sink<ANError> onError) {
        Handler main = new Handler(Looper.getMainLooper());
        Request request;
        try {
            request = buildRequest();
        } catch (RuntimeException e) {
            main.post(() -> onError.accept(new ANError(e.toString(), null, e)));
            return;
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> onError.accept(new ANError(e.toString(), null, e)));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    byte[] bytes = response.body().bytes();
                    if (!response.isSuccessful()) {
                        ANError error = new ANError("HTTP " + response.code(), text(bytes), null);
                        main.post(() -> onError.accept(error));
                        return;
                    }
                    long sent = request.body() != null ? request.body().contentLength() : 0;
                    T parsed = parser.parse(bytes);
                    main.post(() -> {
                        // Progress is reported once, as the full body size for both values, and
                        // only after a successful response, while the library calls the listener
                        // many times during the upload.
                        if (uploadProgressListener != null) uploadProgressListener.onProgress(sent, sent);
                        onResponse.accept(parsed);
                    });
                } catch (Exception e) {
                    main.post(() -> onError.accept(new ANError(e.toString(), null, e)));
                } finally {
                    response.close();
                }
            }
        });
    }

    public abstract static class Builder<B extends Builder<B>> {
        final ANRequest request;

        Builder(String method, boolean multipart, String url) {
            request = new ANRequest(method, multipart, url);
        }

        void param(String key, String value) {
            if (key != null && value != null) request.params.add(new String[]{key, value});
        }

        /**
         * This stub drops the tag and returns the builder unchanged, while Fast Android Networking
         * keeps the tag so that requests can later be cancelled by it.
         */
        @SuppressWarnings("unchecked")
        public B setTag(Object tag) {
            return (B) this;
        }

        /**
         * The priority is ignored here, while the library uses it to order the requests waiting in
         * its queue.
         */
        @SuppressWarnings("unchecked")
        public B setPriority(Priority priority) {
            return (B) this;
        }

        /**
         * This does nothing in the stub, while in the library it keeps the response out of the
         * HTTP cache.
         */
        @SuppressWarnings("unchecked")
        public B doNotCacheResponse() {
            return (B) this;
        }

        public ANRequest build() {
            return request;
        }
    }

    public static class GetRequestBuilder extends Builder<GetRequestBuilder> {
        public GetRequestBuilder(String url) {
            super("GET", false, url);
        }

        public GetRequestBuilder addQueryParameter(String key, String value) {
            param(key, value);
            return this;
        }
    }

    public static class PostRequestBuilder extends Builder<PostRequestBuilder> {
        public PostRequestBuilder(String url) {
            super("POST", false, url);
        }

        public PostRequestBuilder addBodyParameter(String key, String value) {
            param(key, value);
            return this;
        }
    }

    public static class MultiPartBuilder extends Builder<MultiPartBuilder> {
        public MultiPartBuilder(String url) {
            super("POST", true, url);
        }

        public MultiPartBuilder addMultipartParameter(String key, String value) {
            param(key, value);
            return this;
        }

        public MultiPartBuilder addMultipartFile(String key, File file) {
            if (key != null && file != null) request.files.add(new Object[]{key, file});
            return this;
        }
    }
}
