// Stand-in for frescozoomablelib (com.bosong.frescozoomablelib), which no package registry serves:
// hears a downward swipe on an unzoomed ZoomableDraweeView, with its distance in pixels.
package com.bosong.frescozoomablelib.zoomable;

public interface OnSwipeDownListener {

    /** Called while the finger moves, with the distance swiped down so far. */
    void onSwipingDown(float distance);

    /** Called when the finger lifts, with the whole distance swiped down. */
    void onSwipeReleased(float distance);
}
