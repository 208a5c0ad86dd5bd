/*
 * Loads one page of wallpapers from the API on a worker thread and hands them to a
 * ListingCallback, together with the server status, message and total count. onPreExecute notifies
 * the listener. fetchWallpaperPage sorts each reply element into either a wallpaper or a status
 * record, and onPostExecute delivers everything on the main thread.
 */
package com.Mobile.task;

import android.os.AsyncTask;

import java.util.ArrayList;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import com.Mobile.callback.ListingCallback;
import com.Mobile.model.Wallpaper;
import com.Mobile.utils.AppConfig;
import com.Mobile.utils.HttpHelper;

public class WallpaperPageTask extends AsyncTask<String, String, String> {
    private RequestBody client;
    private String status = "0";
    private String message = "";
    private ListingCallback listener;
    private ArrayList<Wallpaper> wallpapers;
    /**
     * Delivered as -1 when no wallpaper element carries a "num" field.
     */
    private int totalCount = -1;

    public WallpaperPageTask(ListingCallback listener, RequestBody client) {
        this.listener = listener;
        this.client = client;
        wallpapers = new ArrayList<>();
    }

    protected String fetchWallpaperPage(String... strings) {
        // Starts as "0" and becomes "1" only if the whole array parses. The request call below
        // sits outside the try block, so an exception it throws is not caught here.
        String response = "0";

        String json = HttpHelper.execute(AppConfig.apiUrl, client);

        try {

            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.getJSONArray("HD_WALLPAPER");

            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject obj = jsonArray.getJSONObject(i);

                // Elements with a "success" key are status records, not wallpapers. For example,
                // twenty wallpapers followed by one element holding success and MSG yield twenty
                // items plus that status.
                if (!obj.has("success")) {
                    if (obj.has("num")) {
                        // Each element that has "num" overwrites the total, so the last one wins.
                        // A non-numeric value throws NumberFormatException, which ends the parse
                        // with "0" but keeps the wallpapers already added.
                        totalCount = Integer.parseInt(obj.getString("num"));
                    }
                    final String id = obj.getString("id");
                    final String cid = obj.getString("cid");
                    final String category = obj.getString("category_name");
                    final String url = obj.getString("wallpaper_image").replace(" ", "%20");
                    final String turl = obj.getString("wallpaper_image_thumb").replace(" ", "%20");
                    final String views = obj.getString("total_views");
                    final String total = obj.getString("total_rate");
                    final String rate = obj.getString("rate_avg");
                    final String tags = obj.getString("wall_tags");
                    final String pro = obj.getString("wallpaper_type");
                    final String cuts = obj.getString("wall_colors");
                    Wallpaper item = new Wallpaper(id, cid, category, url, turl, cuts, views, total, rate, "", tags, pro);
                    wallpapers.add(item);
                } else {
                    status = obj.getString("success");
                    message = obj.getString("MSG");

                }
            }

            response = "1";

        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    protected void deliverResult(String result) {
        listener.onListingLoaded(result, status, message, wallpapers, totalCount);
        super.onPostExecute(result);
    }

    @Override
    protected String doInBackground(String... strings) {
        return fetchWallpaperPage(strings);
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
