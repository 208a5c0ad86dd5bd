package com.Mobile.callback;

import com.Mobile.model.Wallpaper;

import java.util.ArrayList;

public interface ListingCallback {
    void onListingLoaded(String type, String msg, String response, ArrayList<Wallpaper> items, int offset);
    void onComplete();
}
