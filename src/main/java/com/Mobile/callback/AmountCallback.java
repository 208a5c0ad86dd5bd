package com.Mobile.callback;

public interface AmountCallback {
    void onAmount(String type, String msg, float value);

    void onComplete();
}
