package com.Mobile.callback;

public interface ValueCallback {
    void onValue(String type, String msg, float value);

    void onComplete();
}
