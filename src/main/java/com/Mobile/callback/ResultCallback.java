/*
 * Receives result, success and message strings, followed by a completion signal.
 */
package com.Mobile.callback;

public interface ResultCallback {
    void onResult(String result, String success, String message);
    void onComplete();
}
