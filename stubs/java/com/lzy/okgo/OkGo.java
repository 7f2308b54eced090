// Stand-in for OkGo (not served): form POSTs over OkHttp whose callbacks run on the main thread.
package com.lzy.okgo;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.request.PostRequest;

import okhttp3.OkHttpClient;

public class OkGo {
    private static final OkGo instance = new OkGo();
    private OkHttpClient client;
    private Handler delivery;

    public static OkGo getInstance() {
        return instance;
    }

    public OkGo init(Application application) {
        // Made only in init here, so both getters give null before it; OkGo makes its client and
        // handler with its instance.
        client = new OkHttpClient();
        delivery = new Handler(Looper.getMainLooper());
        return this;
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    public Handler getDelivery() {
        return delivery;
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }
}
