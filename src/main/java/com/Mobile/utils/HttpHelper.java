/*
 * Posts the given body to a URL through a new OkHttp client with 60-second connect and read
 * timeouts. It returns the whole response body as a string.
 */
package com.Mobile.utils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class HttpHelper {
    public static String execute(String url, RequestBody body) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(60000L, TimeUnit.MILLISECONDS)
                .readTimeout(60000L, TimeUnit.MILLISECONDS)
                .build();
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        // Stays "" if any exception occurs, so callers get an empty string on failure.
        String output = "";
        try {
            output = client.newCall(request).execute().body().string();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return output;
    }
}
