package com.Mobile.callback;

public interface DetailsCallback {
    void onDetails(String type, String msg, String categoryId, String categoryName, String externalLink);
    void onComplete();
}
