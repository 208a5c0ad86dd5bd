package com.Mobile.callback;

import com.Mobile.model.ContentItem;

import java.util.ArrayList;

public interface ItemsCallback {
    void onItemsLoaded(String type, String msg, String response, ArrayList<ContentItem> items, int offset);
    void onComplete();
}
