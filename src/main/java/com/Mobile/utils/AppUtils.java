package com.Mobile.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.Mobile.callback.IndexCallback;
import com.google.android.material.snackbar.Snackbar;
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

    /**
     * An image URL for a size variant (a wall type, "categories", ...): a relative path resolves
     * against AppConfig.imagesUrl, and the variant is passed on as a query parameter.
     */
    public String getImageUrl(String image, String variant) {
        String url = image.contains("://") ? image : AppConfig.imagesUrl + image;
        return variant.equals("") ? url : url + "?variant=" + Uri.encode(variant);
    }

    public int getScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The width of one of columns cells across the screen, with spacing dp around each cell.
     */
    public int getColumnWidth(int columns, int spacing) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float gaps = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (columns + 1) * spacing, metrics);
        return (int) ((getScreenWidth() - gaps) / columns);
    }

    public void showMessage(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
    }
}
