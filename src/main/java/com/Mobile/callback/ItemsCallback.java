/*
 * Receives a page of content items with result, success string, message and total count, then
 * completion.
 */
package com.Mobile.callback;

import com.Mobile.model.ContentItem;

import java.util.ArrayList;

public interface ItemsCallback {
    void onItemsLoaded(String result, String success, String message, ArrayList<ContentItem> items, int total);
    void onComplete();
}
