/*
 * Single-method callback that signals an asynchronous step has finished.
 */
package com.Mobile.callback;

public interface CompleteCallback {
    void onComplete();
}
