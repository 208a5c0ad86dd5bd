/*
 * Sends a login request body to the API on a worker thread and reports the server's answer to a
 * DetailsCallback. onPreExecute notifies the listener first. fetchLogin stores the status,
 * message, user id and name in fields, and onPostExecute delivers them with the parse result.
 */
package com.Mobile.task;

import android.os.AsyncTask;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import com.Mobile.callback.DetailsCallback;
import com.Mobile.utils.AppConfig;
import com.Mobile.utils.HttpHelper;

public class LoginTask extends AsyncTask<String, String, String> {
    private String userId = "";
    private String userName = "";
    private String status = "0";
    private String message = "";
    private DetailsCallback listener;
    private RequestBody client;

    public LoginTask(DetailsCallback listener, RequestBody client) {
        this.listener = listener;
        this.client = client;
    }

    /**
     * Returns "1" whenever the JSON parses, even if the server refused the login; the server's
     * answer is in status. Each array element overwrites the fields, so the last one wins.
     */
    protected String fetchLogin(String... strings) {
        String response;
        try {

            String json = HttpHelper.execute(AppConfig.apiUrl, client);


            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.getJSONArray("HD_WALLPAPER");

            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject result = jsonArray.getJSONObject(i);
                status = result.getString("success");
                // A success of "1" fills the user fields and anything else fills only the message.
                // Fields that are not set keep their empty defaults, and an empty array leaves
                // status at "0".
                if (status.equals("1")) {
                    userId = result.getString("user_id");
                    userName = result.getString("name");
                } else {
                    message = result.getString("MSG");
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
        listener.onDetails(result, status,message,userId,userName);
        super.onPostExecute(result);
    }

    @Override
    protected String doInBackground(String... strings) {
        return fetchLogin(strings);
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
