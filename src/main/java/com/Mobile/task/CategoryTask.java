/*
 * Downloads the category list from AppConfig.apiUrl on a background thread. Each category is kept
 * in memory and also stored through WallpaperDbHelper. onPreExecute clears the stored categories
 * before the request, so afterwards the table holds only what this run added, and nothing if the
 * request fails early. onSlidesLoaded then receives the status, the server's success flag and
 * message, and the list.
 */
package com.Mobile.task;

import android.content.Context;
import android.os.AsyncTask;

import com.Mobile.callback.SlideCallback;
import com.Mobile.model.Category;
import com.Mobile.utils.AppConfig;
import com.Mobile.utils.HttpHelper;

import java.util.ArrayList;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryTask extends AsyncTask {

    private SlideCallback callback;
    private com.Mobile.utils.WallpaperDbHelper favoritesDb;
    private RequestBody request;

    private ArrayList<Category> categories;

    private String success = "0";
    private String message = "";

    public CategoryTask(Context context, SlideCallback callback, RequestBody request) {
        this.callback = callback;
        this.request = request;
        categories = new ArrayList<>();
        favoritesDb = new com.Mobile.utils.WallpaperDbHelper(context);
    }

    /**
     * Returns "1" when the whole array has been read and "0" on any exception, including a missing
     * HD_WALLPAPER key. Categories added before a failure stay in both the list and the database.
     */
    protected String fetchCategories(String... response) {
        String status = "0";
        try {
            String jsonString = HttpHelper.execute(AppConfig.apiUrl, request);
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONArray jsonArray = jsonObject.getJSONArray("HD_WALLPAPER");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                if(!object.has("success")) {
                    // Spaces in both image URLs become %20, so "a b.jpg" becomes "a%20b.jpg".
                    // Other characters are left unchanged.
                    Category category = new Category(object.getString("cid"), object.getString("category_name"),
                            object.getString("category_image").replace(" ", "%20"),
                            object.getString("category_image_thumb").replace(" ","%20"), object.getString("category_total_wall"));
                    categories.add(category);
                    // Each category is written to the database as soon as it is parsed, on the
                    // background thread.
                    favoritesDb.addCategory(category);
                } else {
                    success = object.getString("success");
                    message = object.getString("MSG");
                }
            }
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
            return status;
        }
    }

    protected void deliverResult(String result) {
        callback.onSlidesLoaded(result, success, message, categories);
        super.onPostExecute(result);
    }

    @Override
    protected Object doInBackground(Object[] objArr) {
        return fetchCategories();
    }

    @Override
    protected void onPostExecute(Object obj) {
        deliverResult((String) obj);
    }

    @Override
    protected void onPreExecute() {
        // The clear runs on the UI thread before the request, so entries from an earlier run never
        // mix with this one.
        favoritesDb.clearCategories();
        callback.onComplete();
        super.onPreExecute();
    }
}
