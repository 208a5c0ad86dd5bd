/*
 * Reports result, success and message strings, followed by a completion call.
 */
package com.Mobile.callback;

public interface StatusCallback {
    void onStatus(String result, String success, String message);
    void onComplete();
}
