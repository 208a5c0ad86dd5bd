/*
 * Requests a rating total from AppConfig.apiUrl in the background and reports it to
 * AmountCallback.onAmount as a float, with the result flag passed as the string "true" or "false".
 * onPreExecute calls onComplete before the request starts.
 */
package com.Mobile.task;

import android.os.AsyncTask;

import com.Mobile.utils.AppConfig;
import com.Mobile.utils.HttpHelper;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RatingTask extends AsyncTask {

    private com.Mobile.callback.AmountCallback callback;
    private RequestBody request;

    /**
     * Stays "0" when the array is empty or parsing fails early, so the callback then receives 0.0.
     */
    private String rating = "0";

    public RatingTask(com.Mobile.callback.AmountCallback callback, RequestBody request) {
        this.callback = callback;
        this.request = request;
    }

    protected Boolean fetchRating(String... response) {
        Boolean status = false;
        String jsonString = HttpHelper.execute(AppConfig.apiUrl, request);

        try {
            JSONObject jsonObject = new JSONObject(jsonString);

            JSONArray jsonArray = jsonObject.getJSONArray("HD_WALLPAPER");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                // Each item overwrites rating, so only the last item's total_rate is kept.
                rating = obj.getString("total_rate");
            }
            status = true;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return status;
    }

    protected void deliverRating(Boolean result) {
        // The parse runs on the UI thread. "4.5" gives 4.5f, while a non-numeric total_rate throws
        // NumberFormatException here, outside any try block.
        callback.onAmount(String.valueOf(result), "", Float.parseFloat(rating));
        super.onPostExecute(result);
    }

    @Override
    protected Object doInBackground(Object[] objArr) {
        return fetchRating();
    }

    @Override
    protected void onPostExecute(Object obj) {
        deliverRating((Boolean) obj);
    }

    @Override
    protected void onPreExecute() {
        callback.onComplete();
        super.onPreExecute();
    }
}
