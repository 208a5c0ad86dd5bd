package com.Mobile.task;

import android.os.AsyncTask;

import com.Mobile.callback.ValueCallback;
import com.Mobile.utils.AppConfig;
import com.Mobile.utils.HttpHelper;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends this device's rating of a wallpaper or GIF and reports the server's message and the new
 * average through ValueCallback.
 */
public class SubmitRatingTask extends AsyncTask<String, String, Boolean> {

    private ValueCallback callback;
    private RequestBody request;

    private String message = "";
    private String average = "0";

    public SubmitRatingTask(ValueCallback callback, RequestBody request) {
        this.callback = callback;
        this.request = request;
    }

    /**
     * True when the reply parses; the server's verdict is in MSG. A reply without rate_avg keeps
     * the average at "0".
     */
    protected Boolean submitRating(String... strings) {
        try {
            JSONArray jsonArray = new JSONObject(HttpHelper.execute(AppConfig.apiUrl, request)).getJSONArray("HD_WALLPAPER");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                message = obj.getString("MSG");
                average = obj.optString("rate_avg", average);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        return submitRating(strings);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        callback.onValue(String.valueOf(result), message, Float.parseFloat(average));
        super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
        callback.onComplete();
        super.onPreExecute();
    }
}
