// Stand-in for frescozoomablelib (com.bosong.frescozoomablelib), which no package registry serves:
// a Fresco SimpleDraweeView drawn through a zoom Matrix, panned by dragging when zoomed, and
// reporting downward swipes when not.
package com.bosong.frescozoomablelib.zoomable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.facebook.drawee.view.SimpleDraweeView;

public class ZoomableDraweeView extends SimpleDraweeView {

    private final Matrix transform = new Matrix();
    private final float[] values = new float[9];
    private final int touchSlop;
    private GestureDetector gestureDetector;
    private OnSwipeDownListener swipeDownListener;
    private float downRawX, downRawY, lastX, lastY;
    private boolean swiping;

    public ZoomableDraweeView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setTapListener(GestureDetector.SimpleOnGestureListener listener) {
        gestureDetector = new GestureDetector(getContext(), listener);
    }

    public void setSwipeDownListener(OnSwipeDownListener listener) {
        swipeDownListener = listener;
    }

    /** The current zoom, 1 when the whole image shows. */
    public float getScale() {
        transform.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** Zooms to the given scale about the point (x, y) of the view; 1 or less shows it whole. */
    public void zoomTo(float scale, float x, float y) {
        if (scale <= 1f) {
            transform.reset();
        } else {
            transform.setScale(scale, scale, x, y);
            keepInBounds();
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saved = canvas.save();
        canvas.concat(transform);
        super.onDraw(canvas);
        canvas.restoreToCount(saved);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
        boolean zoomed = getScale() > 1f;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                lastX = event.getX();
                lastY = event.getY();
                swiping = false;
                if (zoomed && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (zoomed) {
                    transform.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    keepInBounds();
                    invalidate();
                } else if (event.getPointerCount() == 1) {
                    float dy = event.getRawY() - downRawY;
                    if (!swiping && dy > touchSlop && dy > Math.abs(event.getRawX() - downRawX)) {
                        swiping = true;
                        if (getParent() != null) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                    }
                    if (swiping) {
                        setTranslationY(Math.max(0f, dy));
                        if (swipeDownListener != null) {
                            swipeDownListener.onSwipingDown(Math.max(0f, dy));
                        }
                    }
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    animate().translationY(0f).setDuration(150).start();
                    if (swipeDownListener != null && event.getActionMasked() == MotionEvent.ACTION_UP) {
                        swipeDownListener.onSwipeReleased(Math.max(0f, event.getRawY() - downRawY));
                    }
                }
                break;
            default:
                break;
        }
        super.onTouchEvent(event);
        return true;
    }

    /** Keeps the zoomed image covering the view, so no empty edge is dragged in. */
    private void keepInBounds() {
        transform.getValues(values);
        float scale = values[Matrix.MSCALE_X];
        float minX = getWidth() * (1f - scale);
        float minY = getHeight() * (1f - scale);
        float dx = Math.min(0f, Math.max(minX, values[Matrix.MTRANS_X])) - values[Matrix.MTRANS_X];
        float dy = Math.min(0f, Math.max(minY, values[Matrix.MTRANS_Y])) - values[Matrix.MTRANS_Y];
        transform.postTranslate(dx, dy);
    }
}
