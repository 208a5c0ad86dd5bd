package com.Mobile.callback;

public interface ResultCallback {
    void onResult(String type, String msg, String response);
    void onComplete();
}
