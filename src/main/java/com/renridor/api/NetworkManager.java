package com.renridor.api;

import android.support.v4.util.Pair;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The one HTTP client of the app. Requests may carry a tag (ConnectionManager uses the API
 * method name) by which they can be cancelled.
 */
public class NetworkManager {

    /**
     * One client for all calls, so they share its connection pool and dispatcher.
     * cancelCallWithTag can only find calls made through this client.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Runs the request on the calling thread. The caller reads and closes the body.
     */
    public static Response call(Request request) throws IOException {
        return client.newCall(request).execute();
    }

    /**
     * Posts params as form fields, in their order, and returns the body, or null when the reply
     * has none. A null params posts an empty form.
     */
    public static String postToOkHttpClient(String url, ArrayList<Pair<String, String>> params) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Pair<String, String> param : params) {
                form.add(param.first, param.second);
            }
        }
        Request request = new Request.Builder()
                .url(url)
                .post(form.build())
                .build();
        // try-with-resources closes the response even when reading the body throws. body.string()
        // reads the whole body into memory.
        try (Response response = call(request)) {
            ResponseBody body = response.body();
            return body != null ? body.string() : null;
        }
    }

    /**
     * Cancels every queued or running call whose request was tagged with tag.
     */
    public static void cancelCallWithTag(String tag) {
        for (Call call : client.dispatcher().queuedCalls()) {
            // A null tag throws NullPointerException here, because tag is the receiver of equals.
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        // Running calls are checked too. A cancelled running call makes its execute throw
        // IOException in the calling thread.
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
