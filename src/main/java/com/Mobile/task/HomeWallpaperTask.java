/*
 * Loads the home screen content in one API call, hands it to a DataCallback and writes part of it
 * to the local WallpaperDbHelper cache. onPreExecute empties the cached wallpaper and colour
 * tables on the main thread. loadHomeData then parses five arrays from the "HD_WALLPAPER" object
 * on a worker thread, filling the five lists and refilling the cache. onPostExecute passes the
 * lists to the listener. The lists are built on the worker thread and are only handed out in
 * onPostExecute.
 */
package com.Mobile.task;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import com.Mobile.callback.DataCallback;
import com.Mobile.model.BannerItem;
import com.Mobile.model.Category;
import com.Mobile.model.Wallpaper;
import com.Mobile.utils.AppConfig;
import com.Mobile.utils.HttpHelper;
import com.Mobile.utils.WallpaperDbHelper;

public class HomeWallpaperTask extends AsyncTask<String, String, Boolean> {
    private RequestBody client;
    /**
     * Opened with the constructor's context. onPreExecute clears it, and the background parse
     * writes wallpapers and colours back into it. Categories are never cached.
     */
    private WallpaperDbHelper cache;
    private DataCallback listener;
    private ArrayList<BannerItem> colorList;
    private ArrayList<Category> categoryList;
    private ArrayList<Wallpaper> latestList, popularList, featuredList;

    public HomeWallpaperTask(Context context, DataCallback listener, RequestBody client) {
        this.cache = new WallpaperDbHelper(context);
        this.listener = listener;
        this.client = client;
        featuredList = new ArrayList<>();
        popularList = new ArrayList<>();
        latestList = new ArrayList<>();
        categoryList = new ArrayList<>();
        colorList = new ArrayList<>();
    }

    /**
     * Returns true only when all five arrays parse. Any missing key or bad value throws and yields
     * false, but items already added to the lists and the cache stay there and are still
     * delivered. Sections are read in a fixed order: featured, latest, popular, categories, then
     * colours. A failure in an early section therefore leaves every later list empty.
     */
    protected Boolean loadHomeData(String... strings) {
        boolean response = false;

        // This call sits outside the try block, so an exception it throws is not turned into a
        // false result here.
        String json = HttpHelper.execute(AppConfig.apiUrl, client);

        try {

            JSONObject jsonObject = new JSONObject(json).getJSONObject("HD_WALLPAPER");

            JSONArray featuredArray = jsonObject.getJSONArray("featured_wallpaper");

            for (int i = 0; i < featuredArray.length(); i++) {

                JSONObject obj = featuredArray.getJSONObject(i);

                String id = obj.getString("id");
                String cid = obj.getString("cid");
                String category = obj.getString("category_name");
                // Spaces in image paths are percent-encoded as %20. No other characters are
                // escaped.
                String url = obj.getString("wallpaper_image").replace(" ", "%20");
                String turl = obj.getString("wallpaper_image_thumb").replace(" ", "%20");
                String views = obj.getString("total_views");
                String total = obj.getString("total_rate");
                String rate = obj.getString("rate_avg");
                String tags = obj.getString("wall_tags");
                String pro = obj.getString("wallpaper_type");
                String cuts = obj.getString("wall_colors");

                // The tenth constructor argument is an empty string for every home wallpaper. The
                // same twelve-field build is repeated for the latest and popular arrays.
                Wallpaper wallpaper = new Wallpaper(id, cid, category, url, turl, cuts, views, total, rate, "", tags, pro);
                featuredList.add(wallpaper);
                // Each featured item is cached under the "featured" table name as soon as it is
                // parsed, refilling the table that onPreExecute emptied.
                cache.addWallpaper(wallpaper, "featured");

            }

            JSONArray latestArray = jsonObject.getJSONArray("latest_wallpaper");

            for (int i = 0; i < latestArray.length(); i++) {

                JSONObject obj = latestArray.getJSONObject(i);

                String id = obj.getString("id");
                String cid = obj.getString("cid");
                String category = obj.getString("category_name");
                String url = obj.getString("wallpaper_image").replace(" ", "%20");
                String turl = obj.getString("wallpaper_image_thumb").replace(" ", "%20");
                String views = obj.getString("total_views");
                String total = obj.getString("total_rate");
                String rate = obj.getString("rate_avg");
                String tags = obj.getString("wall_tags");
                String pro = obj.getString("wallpaper_type");
                String cuts = obj.getString("wall_colors");

                Wallpaper wallpaper = new Wallpaper(id, cid, category, url, turl, cuts, views, total, rate, "", tags, pro);
                cache.addWallpaper(wallpaper, "latest");
                latestList.add(wallpaper);

            }

            JSONArray popularArray = jsonObject.getJSONArray("popular_wallpaper");

            for (int i = 0; i < popularArray.length(); i++) {

                JSONObject obj = popularArray.getJSONObject(i);

                String id = obj.getString("id");
                String cid = obj.getString("cid");
                String category = obj.getString("category_name");
                String url = obj.getString("wallpaper_image").replace(" ", "%20");
                String turl = obj.getString("wallpaper_image_thumb").replace(" ", "%20");
                String views = obj.getString("total_views");
                String total = obj.getString("total_rate");
                String rate = obj.getString("rate_avg");
                String tags = obj.getString("wall_tags");
                String pro = obj.getString("wallpaper_type");
                String cuts = obj.getString("wall_colors");

                Wallpaper wallpaper = new Wallpaper(id, cid, category, url, turl, cuts, views, total, rate, "", tags, pro);
                cache.addWallpaper(wallpaper, "latest");
                popularList.add(wallpaper);

            }

            JSONArray categoryArray = jsonObject.getJSONArray("wallpaper_category");

            for (int i = 0; i < categoryArray.length(); i++) {

                JSONObject obj = categoryArray.getJSONObject(i);

                String cId = obj.getString("cid");
                String category = obj.getString("category_name");
                String url = obj.getString("category_image").replace(" ", "%20");
                String turl = obj.getString("category_image_thumb").replace(" ", "%20");
                // category_total_wall is kept as a string and is not parsed to a number.
                String total = obj.getString("category_total_wall");

                Category item = new Category(cId, category, url, turl, total);
                categoryList.add(item);

            }

            JSONArray colorArray = jsonObject.getJSONArray("wallpaper_colors");

            for (int i = 0; i < colorArray.length(); i++) {

                JSONObject obj = colorArray.getJSONObject(i);

                String cId = obj.getString("color_id");
                String cat = obj.getString("color_name");
                String color = obj.getString("color_code");

                BannerItem item = new BannerItem(cId, cat, color);
                colorList.add(item);
                cache.addColor(item);

            }

            response = true;

        } catch (Exception e) {
            e.printStackTrace();
            response = false;
        }

        return response;

    }

    protected void deliverResult(Boolean result) {
        // The boolean reaches the listener as "true" or "false". All five lists are passed even on
        // failure, when they may be partly filled or empty.
        listener.onDataLoaded(String.valueOf(result), featuredList, latestList, popularList, categoryList, colorList);
        super.onPostExecute(result);
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        return loadHomeData(strings);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        deliverResult(result);
    }

    @Override
    protected void onPreExecute() {
        // empty db
        cache.clearTable("latest");
        cache.clearTable("featured");
        cache.clearColors();
        listener.onComplete();
        super.onPreExecute();
    }

}
