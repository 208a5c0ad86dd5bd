/*
 * Receives a category list with result, success string and message, then a completion signal.
 */
package com.Mobile.callback;

import com.Mobile.model.Category;

import java.util.ArrayList;

public interface SlideCallback {
    void onSlidesLoaded(String result, String success, String message, ArrayList<Category> categories);
    void onComplete();
}
