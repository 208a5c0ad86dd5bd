/*
 * Receives the home data load: a result string, three wallpaper lists, categories and banner
 * items, then a completion signal.
 */
package com.Mobile.callback;

import com.Mobile.model.BannerItem;
import com.Mobile.model.Category;
import com.Mobile.model.Wallpaper;

import java.util.ArrayList;

public interface DataCallback {
    void onDataLoaded(String result, ArrayList<Wallpaper> featuredWalls, ArrayList<Wallpaper> latestWalls, ArrayList<Wallpaper> popularWalls, ArrayList<Category> categories, ArrayList<BannerItem> colors);
    void onComplete();
}
