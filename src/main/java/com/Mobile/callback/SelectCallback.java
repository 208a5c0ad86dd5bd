/*
 * Reports the selected position as an int index.
 */
package com.Mobile.callback;

public interface SelectCallback {
    void onSelected(int position);
}
