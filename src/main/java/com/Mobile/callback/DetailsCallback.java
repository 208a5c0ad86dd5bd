/*
 * Receives a result, success string, message, user id and name, then completion.
 */
package com.Mobile.callback;

public interface DetailsCallback {
    void onDetails(String result, String success, String message, String userId, String userName);
    void onComplete();
}
