// Stand-in for the LikeButton library (com.like), which no package registry serves: a heart
// button a tap toggles (red filled circle when liked, grey outline when not), told to a listener.
package com.like;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class LikeButton extends View {

    private static final int LIKED_COLOR = Color.rgb(229, 57, 53);
    private static final int UNLIKED_COLOR = Color.rgb(158, 158, 158);

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path heart = new Path();
    private boolean liked;
    private OnLikeListener listener;

    public LikeButton(Context context) {
        this(context, null);
    }

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                liked = !liked;
                invalidate();
                if (listener != null) {
                    if (liked) {
                        listener.liked(LikeButton.this);
                    } else {
                        listener.unLiked(LikeButton.this);
                    }
                }
            }
        });
    }

    /** Sets the shown state without telling the listener. */
    public void setLiked(Boolean liked) {
        this.liked = liked != null && liked;
        invalidate();
    }

    public boolean isLiked() {
        return liked;
    }

    public void setOnLikeListener(OnLikeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    /**
     * Draws a still circle and heart with no animation. The LikeButton library instead plays a
     * burst of dots and a growing circle when a tap moves it into the liked state.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float stroke = Math.max(2f, Math.min(cx, cy) / 10f);
        float radius = Math.min(cx, cy) - stroke;
        if (radius <= 0) {
            return;
        }
        paint.setStrokeWidth(stroke);
        paint.setColor(liked ? LIKED_COLOR : UNLIKED_COLOR);
        paint.setStyle(liked ? Paint.Style.FILL : Paint.Style.STROKE);
        canvas.drawCircle(cx, cy, radius, paint);

        float h = radius * 0.5f;
        heart.reset();
        heart.moveTo(cx, cy + h);
        heart.cubicTo(cx - 2 * h, cy - 0.2f * h, cx - 0.9f * h, cy - 1.4f * h, cx, cy - 0.5f * h);
        heart.cubicTo(cx + 0.9f * h, cy - 1.4f * h, cx + 2 * h, cy - 0.2f * h, cx, cy + h);
        heart.close();
        paint.setColor(liked ? Color.WHITE : UNLIKED_COLOR);
        canvas.drawPath(heart, paint);
    }
}
