/*
 * Callback that receives a result, a message and a float rating, then completion.
 */
package com.Mobile.callback;

public interface AmountCallback {
    void onAmount(String result, String message, float rating);

    void onComplete();
}
