package com.Mobile.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.Mobile.callback.IndexCallback;
import com.Mobile.wallpaperwwe.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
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

    private static int clickCount = 0;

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

    public int getScreenHeight() {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * A count shown short: 950 stays "950", 1200 becomes "1.2K" and 3400000 "3.4M".
     */
    public String formatNumber(Double number) {
        if (number < 1000) {
            return String.valueOf(number.longValue());
        }
        String[] units = {"K", "M", "B"};
        int unit = -1;
        double value = number;
        while (value >= 1000 && unit < units.length - 1) {
            value /= 1000;
            unit++;
        }
        String text = String.format(java.util.Locale.US, "%.1f", value).replace(".0", "");
        return text + units[unit];
    }

    /** Lays the screen out behind a transparent status bar. */
    public void setupWindow(Window window) {
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public void setupNavigationBar(Window window) {
        window.setNavigationBarColor(Color.BLACK);
    }

    public void setStatusColor(Window window) {
        window.setStatusBarColor(context.getResources().getColor(R.color.colorPrimaryDark));
    }

    /** A rounded background in the given colour. */
    public Drawable createBackground(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(24);
        return drawable;
    }

    /**
     * Shows an AdMob banner in the layout when the settings turn banners on, with the banner ad id
     * AppInfoTask stored.
     */
    public void showBannerAd(ViewGroup layout) {
        if (AppConfig.showAds) {
            AdView adView = new AdView(context);
            adView.setAdUnitId(AppConfig.userName);
            layout.addView(adView);
            adView.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * The click step before an action: when the settings turn interstitials on, every
     * interstitial_ad_click-th click requests an interstitial ad; then the IndexCallback gets the
     * position and the action.
     */
    public void performAction(int position, String action) {
        if (AppConfig.isRated && AppConfig.columnsPortrait > 0 && ++clickCount % AppConfig.columnsPortrait == 0) {
            InterstitialAd interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId(AppConfig.userEmail);
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
        callback.onIndexed(position, action);
    }

    public void showErrorDialog(String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /** The premium prompt: the feature asked for is for premium users. */
    public void showProDialog() {
        new AlertDialog.Builder(context)
                .setTitle(R.string.premium_title)
                .setMessage(R.string.premium_message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
