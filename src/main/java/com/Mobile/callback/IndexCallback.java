package com.Mobile.callback;

public interface IndexCallback {
    void onIndexed(int index, String realPath);
}
