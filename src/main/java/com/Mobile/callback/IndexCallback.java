/*
 * Reports an int position together with an action string.
 */
package com.Mobile.callback;

public interface IndexCallback {
    void onIndexed(int position, String action);
}
