/*
 * Sends a request to AppConfig.apiUrl in the background and reports the server's success flag and
 * MSG to StatusCallback.onStatus. The result is "1" when the response parsed and "0" otherwise.
 * onPreExecute calls onComplete before the request starts.
 */
package com.Mobile.task;

import android.os.AsyncTask;

import com.Mobile.callback.StatusCallback;
import com.Mobile.utils.AppConfig;
import com.Mobile.utils.HttpHelper;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class StatusTask extends AsyncTask {

    private StatusCallback callback;
    private RequestBody request;

    /**
     * These defaults are passed on when the array is empty or parsing fails before the first item.
     */
    private String success = "0";
    private String message = "";

    public StatusTask(StatusCallback callback, RequestBody request) {
        this.callback = callback;
        this.request = request;
    }

    protected String fetchStatus(String... response) {
        String status = "0";
        try {
            String jsonString = HttpHelper.execute(AppConfig.apiUrl, request);
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONArray jsonArray = jsonObject.getJSONArray("HD_WALLPAPER");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                // Every item must carry both success and MSG, or parsing fails and "0" is
                // reported. With several items, the last item's values win.
                success = object.getString("success");
                message = object.getString("MSG");
            }
            status = "1";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    protected void deliverStatus(String result) {
        callback.onStatus(result, success, message);
        super.onPostExecute(result);
    }

    @Override
    protected Object doInBackground(Object[] objArr) {
        return fetchStatus();
    }

    @Override
    protected void onPostExecute(Object obj) {
        deliverStatus((String) obj);
    }

    @Override
    protected void onPreExecute() {
        // onComplete runs on the UI thread before the background request begins.
        callback.onComplete();
        super.onPreExecute();
    }
}
