package com.Mobile.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.Mobile.callback.IndexCallback;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.net.URLEncoder;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * Helpers shared by the screens and tasks: API requests, the network check and URL storage.
 */
public class AppUtils {

    private Context context;
    private IndexCallback callback;

    public AppUtils(Context context) {
        this.context = context;
    }

    public AppUtils(Context context, IndexCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Signs the call with RequestSigner's salt and sign, adds the method and its parameters, and
     * posts the JSON Base64-encoded as the "data" field. filter holds the colour ids of a listing,
     * or the user id of a report or profile.
     */
    public RequestBody buildRequest(String method, int page, String deviceId, String type, String catId, String text, String postId, String rate, String email, String password, String name, String phone, String filter, String reportType) {
        JsonObject json = new Gson().toJsonTree(new RequestSigner()).getAsJsonObject();
        json.addProperty("method_name", method);
        json.addProperty("page", page);
        json.addProperty("device_id", deviceId);
        json.addProperty("type", type);
        json.addProperty("cat_id", catId);
        json.addProperty("text", text);
        json.addProperty("post_id", postId);
        json.addProperty("rate", rate);
        json.addProperty("email", email);
        json.addProperty("password", password);
        json.addProperty("name", name);
        json.addProperty("phone", phone);
        json.addProperty("filter", filter);
        json.addProperty("report_type", reportType);
        return new FormBody.Builder().add("data", RequestSigner.base64Encode(json.toString())).build();
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public String encodeUrl(String url) {
        try {
            return URLEncoder.encode(url, "UTF-8");
        } catch (Exception e) {
            return url;
        }
    }

    public String decodeUrl(String url) {
        try {
            return URLDecoder.decode(url, "UTF-8");
        } catch (Exception e) {
            return url;
        }
    }
}
