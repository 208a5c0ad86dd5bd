/*
 * Receives a result string, message and float average, then a completion signal.
 */
package com.Mobile.callback;

public interface ValueCallback {
    void onValue(String result, String message, float average);

    void onComplete();
}
