package com.Mobile.callback;

public interface StatusCallback {
    void onStatus(String type, String msg, String response);
    void onComplete();
}
