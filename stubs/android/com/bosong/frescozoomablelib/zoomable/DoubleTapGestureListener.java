// Stand-in for frescozoomablelib (com.bosong.frescozoomablelib), which no package registry serves:
// the tap listener that zooms a ZoomableDraweeView in to 2x about a double tap, and back out.
package com.bosong.frescozoomablelib.zoomable;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class DoubleTapGestureListener extends GestureDetector.SimpleOnGestureListener {

    private static final float ZOOMED_SCALE = 2f;

    private final ZoomableDraweeView view;

    public DoubleTapGestureListener(ZoomableDraweeView view) {
        this.view = view;
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        float target = view.getScale() > 1f ? 1f : ZOOMED_SCALE;
        view.zoomTo(target, event.getX(), event.getY());
        return true;
    }
}
