/*
 * Receives a page of wallpapers with result, success string, message and total count, then
 * completion.
 */
package com.Mobile.callback;

import com.Mobile.model.Wallpaper;

import java.util.ArrayList;

public interface ListingCallback {
    void onListingLoaded(String result, String success, String message, ArrayList<Wallpaper> items, int total);
    void onComplete();
}
