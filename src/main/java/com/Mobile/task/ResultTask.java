/*
 * Sends one API request on a worker thread and passes the parse outcome, the server status and the
 * message to a StatusCallback. onPreExecute notifies the listener before the request. fetchResult
 * reads status and message from the "HD_WALLPAPER" array into fields, and onPostExecute delivers
 * them on the main thread.
 */
package com.Mobile.task;

import android.os.AsyncTask;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import com.Mobile.callback.StatusCallback;
import com.Mobile.utils.AppConfig;
import com.Mobile.utils.HttpHelper;

public class ResultTask extends AsyncTask<String, String, String> {
    private String status = "0";
    private String message = "";
    private StatusCallback listener;
    private RequestBody client;

    public ResultTask(StatusCallback listener, RequestBody client) {
        this.listener = listener;
        this.client = client;
    }

    /**
     * The returned "1" or "0" only tells whether the reply parsed. Whether the server accepted the
     * request is in status, which comes from the last array element and defaults to "0".
     */
    protected String fetchResult(String... strings) {
        String response;
        try {

            String json = HttpHelper.execute(AppConfig.apiUrl, client);


            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.getJSONArray("HD_WALLPAPER");

            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject result = jsonArray.getJSONObject(i);
                status = result.getString("success");
                message = result.getString("MSG");
            }
            response = "1";

        } catch (Exception e) {
            e.printStackTrace();
            response = "0";
        }
        return response;
    }

    protected void deliverResult(String result) {
        listener.onStatus(result, status,message);
        super.onPostExecute(result);
    }

    @Override
    protected String doInBackground(String... strings) {
        return fetchResult(strings);
    }

    @Override
    protected void onPostExecute(String result) {
        deliverResult(result);
    }

    @Override
    protected void onPreExecute() {
        listener.onComplete();
        super.onPreExecute();
    }

}
