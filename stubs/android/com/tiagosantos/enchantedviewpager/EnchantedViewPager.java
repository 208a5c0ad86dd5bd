// Stand-in for EnchantedViewPager (com.tiagosantos.enchantedviewpager), which no package registry
// serves: a ViewPager that shrinks and fades the side pages, with a switch to turn off each effect.
package com.tiagosantos.enchantedviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class EnchantedViewPager extends ViewPager {

    private static final float SIDE_SCALE = 0.85f;
    private static final float SIDE_ALPHA = 0.5f;

    private boolean scaleEnabled = true;
    private boolean alphaEnabled = true;

    public EnchantedViewPager(Context context) {
        super(context);
        init();
    }

    public EnchantedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setPageTransformer(false, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // position is 0 for the centred page and -1 / 1 for its neighbours.
                float distance = Math.min(1f, Math.abs(position));
                float scale = scaleEnabled ? 1f - (1f - SIDE_SCALE) * distance : 1f;
                page.setScaleX(scale);
                page.setScaleY(scale);
                page.setAlpha(alphaEnabled ? 1f - (1f - SIDE_ALPHA) * distance : 1f);
            }
        });
    }

    /** Side pages keep their full size. */
    public void disableScale() {
        scaleEnabled = false;
        requestLayout();
    }

    /** Side pages keep their full opacity. */
    public void disableAlpha() {
        alphaEnabled = false;
        requestLayout();
    }
}
