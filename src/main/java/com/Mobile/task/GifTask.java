/*
 * Loads one batch of GIF items from AppConfig.apiUrl on a background thread. The items are handed
 * to ItemsCallback.onItemsLoaded together with the status, the server's success flag and message,
 * and a total count. onPreExecute calls onComplete before the request starts.
 */
package com.Mobile.task;

import android.os.AsyncTask;

import com.Mobile.callback.ItemsCallback;
import com.Mobile.model.ContentItem;
import com.Mobile.utils.AppConfig;
import com.Mobile.utils.HttpHelper;

import java.util.ArrayList;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class GifTask extends AsyncTask {

    private ItemsCallback callback;
    private RequestBody request;

    private ArrayList<ContentItem> gifs;

    private String success = "0";
    private String message = "";
    /**
     * -1 means no item carried a num field. Otherwise it holds the value from the last item that
     * had one.
     */
    private int total = -1;

    public GifTask(ItemsCallback callback, RequestBody request) {
        this.callback = callback;
        this.request = request;
        gifs = new ArrayList<>();
    }

    /**
     * Returns "1" only when every item parsed. Any JSON or number error gives "0", and items
     * parsed before the error are still delivered.
     */
    protected String fetchGifs(String... response) {
        String status = "0";
        // The request is made outside the try block, so if HttpHelper.execute throws, it is not
        // caught here, unlike the JSON work below.
        String jsonString = HttpHelper.execute(AppConfig.apiUrl, request);
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONArray jsonArray = jsonObject.getJSONArray("HD_WALLPAPER");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);

                if (!object.has("success")) {
                    if (object.has("num")) {
                        total = Integer.parseInt(object.getString("num"));
                    }
                    String itemId = object.getString("id");
                    String thumbUrl = object.getString("gif_image").replace(" ",
                            "%20");
                    String views = object.getString("total_views");
                    // The value of total_rate is held under the name downloads and passed in that
                    // position to ContentItem.
                    String downloads = object.getString("total_rate");
                    String rating = object.getString("rate_avg");
                    // The type is always empty for GIF items.
                    String type = "";
                    String tags = object.getString("gif_tags");

                    ContentItem gif = new ContentItem(itemId, thumbUrl, views,
                            downloads, rating, type, tags);
                    gifs.add(gif);
                } else {
                    success = object.getString("success");
                    message = object.getString("MSG");
                }
            }
            // Reached only when the loop has completed without an exception.
            status = "1";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    protected void deliverGifs(String result) {
        callback.onItemsLoaded(result, success, message, gifs, total);
        super.onPostExecute(result);
    }

    @Override
    protected Object doInBackground(Object[] objArr) {
        return fetchGifs();
    }

    @Override
    protected void onPostExecute(Object obj) {
        deliverGifs((String) obj);
    }

    @Override
    protected void onPreExecute() {
        callback.onComplete();
        super.onPreExecute();
    }
}
