package com.Mobile.callback;

import com.Mobile.model.Category;

import java.util.ArrayList;

public interface SlideCallback {
    void onSlidesLoaded(String type, String msg, String response, ArrayList<Category> categories);
    void onComplete();
}
