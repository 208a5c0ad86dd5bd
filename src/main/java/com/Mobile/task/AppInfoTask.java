/*
 * Fetches settings from AppConfig.apiUrl on a background thread and writes them into AppConfig's
 * static fields, including the ad flags and ids that WallAdapter reads. onPreExecute calls
 * callback.onComplete before the request starts. When the request ends, onResult receives "1" or
 * "0" together with any success flag and MSG the server sent. Within the HD_WALLPAPER array, an
 * object that has a success key is read as a status message, and every other object is read as a
 * settings record.
 */
package com.Mobile.task;

import android.os.AsyncTask;

import com.Mobile.callback.ResultCallback;
import com.Mobile.model.AppInfo;
import com.Mobile.utils.AppConfig;
import com.Mobile.utils.HttpHelper;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppInfoTask extends AsyncTask {

    private ResultCallback callback;
    private RequestBody request;

    /**
     * These defaults reach onResult when the response carries no status object.
     */
    private String success = "0";
    private String message = "";

    public AppInfoTask(ResultCallback callback, RequestBody request) {
        this.callback = callback;
        this.request = request;
    }

    /**
     * Returns "1" whenever the response parses, even if HD_WALLPAPER is missing or empty. It
     * returns "0" when the request, the JSON parsing, any getString on a missing key, or any
     * parseInt throws. AppConfig fields written before such a throw stay written, and with several
     * settings objects the last one wins.
     */
    protected String fetchAppInfo(String... response) {
        String status = "0";
        try {
            String jsonString = HttpHelper.execute(AppConfig.apiUrl, request);
            JSONObject jsonObject = new JSONObject(jsonString);
            if (jsonObject.has("HD_WALLPAPER")) {
                JSONArray jsonArray = jsonObject.getJSONArray("HD_WALLPAPER");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);

                    if (!object.has("success")) {
                        String appName = object.getString("app_name");
                        String appLogo = object.getString("app_logo");
                        String appDesc = object.getString("app_description");
                        String appVersion = object.getString("app_version");
                        String appAuthor = object.getString("app_author");
                        String appContact = object.getString("app_contact");
                        String appEmail = object.getString("app_email");
                        String appWebsite = object.getString("app_website");
                        String appPpolicy = object.getString("app_privacy_policy");
                        String appDevelopedBy = object.getString("app_developed_by");

                        // JSON keys are stored in AppConfig fields with different names. For
                        // example, admob_native_ad_id becomes AppConfig.userToken and
                        // admob_nathive_ad becomes AppConfig.isShared, which WallAdapter uses to
                        // choose AdMob.
                        AppConfig.userName = object.getString("banner_ad_id");
                        AppConfig.userEmail = object.getString("interstital_ad_id");
                        AppConfig.userToken = object.getString("admob_native_ad_id");
                        // Boolean.parseBoolean yields true only for "true" in any letter case, so
                        // any other value, including an empty one, gives false.
                        AppConfig.showAds = Boolean.parseBoolean(object.getString("banner_ad"));
                        AppConfig.isRated = Boolean.parseBoolean(object.getString("interstital_ad"));
                        AppConfig.isShared = Boolean.parseBoolean(object.getString("admob_nathive_ad"));
                        AppConfig.userId = object.getString("publisher_id");
                        // An empty value leaves the current AppConfig number unchanged, "3" sets
                        // it to 3, and a non-numeric value throws NumberFormatException, so the
                        // task reports "0".
                        if(!object.getString("interstital_ad_click").equals(""))
                            AppConfig.columnsPortrait = Integer.parseInt(object.getString("interstital_ad_click"));
                        if(!object.getString("admob_native_ad_click").equals(""))
                            AppConfig.pageSize = Integer.parseInt(object.getString("admob_native_ad_click"));

                        AppConfig.deviceId = object.getString("facebook_banner_ad_id");
                        AppConfig.fcmToken = object.getString("facebook_interstital_ad_id");
                        AppConfig.appVersion= object.getString("facebook_native_ad_id");
                        AppConfig.showInterstitial = Boolean.parseBoolean(object.getString("facebook_banner_ad"));
                        AppConfig.showBanner = Boolean.parseBoolean(object.getString("facebook_interstital_ad"));
                        AppConfig.isFirstRun = Boolean.parseBoolean(object.getString("facebook_native_ad"));
                        if(!object.getString("facebook_interstital_ad_click").equals(""))
                            AppConfig.columnsLandscape = Integer.parseInt(object.getString("facebook_interstital_ad_click"));
                        if(!object.getString("facebook_native_ad_click").equals(""))
                            AppConfig.gridPageSize = Integer.parseInt(object.getString("facebook_native_ad_click"));

                        AppConfig.allowDownload = Boolean.parseBoolean(object.getString("gif_on_off"));
                        AppConfig.allowWallpaperSet = Boolean.parseBoolean(object.getString("portrait"));
                        AppConfig.allowShare = Boolean.parseBoolean(object.getString("landscape"));
                        AppConfig.allowFavorite = Boolean.parseBoolean(object.getString("square"));
                        AppConfig.packageName = object.getString("package_name");

                        // appInfo is replaced only after every key above has been read without
                        // error.
                        AppConfig.appInfo = new AppInfo(appName, appLogo, appDesc,
                                appVersion, appAuthor, appContact, appEmail, appWebsite, appPpolicy, appDevelopedBy);
                    } else {
                        // A status object's values overwrite the defaults; if several arrive, the
                        // last one is reported.
                        success = object.getString("success");
                        message = object.getString("MSG");
                    }
                }
            }
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
            return status;
        }
    }

    protected void deliverResult(String s) {
        // The callback runs on the UI thread, before AsyncTask's own onPostExecute, which does
        // nothing.
        callback.onResult(s, success, message);
        super.onPostExecute(s);
    }

    @Override
    protected Object doInBackground(Object[] objArr) {
        // fetchAppInfo is called with no arguments, so its varargs array is empty and not read.
        return fetchAppInfo();
    }

    @Override
    protected void onPostExecute(Object obj) {
        deliverResult((String) obj);
    }

    @Override
    protected void onPreExecute() {
        // onComplete runs on the UI thread before the background request begins.
        callback.onComplete();
        super.onPreExecute();
    }
}
