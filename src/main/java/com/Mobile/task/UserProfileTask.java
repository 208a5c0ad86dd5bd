/*
 * Fetches the user's profile from the API on a worker thread and stores it in the static
 * AppConfig.appSettings. Only the status and message go to a StatusCallback. onPreExecute notifies
 * the listener, fetchUserProfile parses the reply and replaces the shared Setting, and
 * onPostExecute passes the result code back on the main thread.
 */
package com.Mobile.task;

import android.os.AsyncTask;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import com.Mobile.callback.StatusCallback;
import com.Mobile.model.Setting;
import com.Mobile.utils.AppConfig;
import com.Mobile.utils.HttpHelper;

public class UserProfileTask extends AsyncTask<String, String, String> {
    private String status = "0";
    /**
     * Never assigned after this, so the listener always receives an empty message.
     */
    private String message = "";
    private StatusCallback listener;
    private RequestBody client;

    public UserProfileTask(StatusCallback listener, RequestBody client) {
        this.listener = listener;
        this.client = client;
    }

    /**
     * Returns "1" when parsing finishes and "0" on any exception. A reply lacking user_id, name,
     * email or phone throws, and appSettings then stays as it was unless an earlier element
     * already replaced it.
     */
    protected String fetchUserProfile(String... strings) {
        String response;
        try {

            String json = HttpHelper.execute(AppConfig.apiUrl, client);


            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.getJSONArray("HD_WALLPAPER");

            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject result = jsonArray.getJSONObject(i);
                status = result.getString("success");

                String id = result.getString("user_id");

                if (id != null) {
                    String name = result.getString("name");
                    String email = result.getString("email");
                    String phone = result.getString("phone");
                    // Replaces shared static state from the worker thread, once per array element,
                    // so the last element's profile is the one that remains.
                    AppConfig.appSettings = new Setting(id, name, email, phone);

                } else {
                    status = "0";
                }
            }
            response = "1";

        } catch (Exception e) {
            e.printStackTrace();
            response = "0";
        }
        return response;
    }

    protected void deliverResult(String result) {
        listener.onStatus(result, status, message);
        super.onPostExecute(result);
    }

    @Override
    protected String doInBackground(String... strings) {
        return fetchUserProfile(strings);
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
