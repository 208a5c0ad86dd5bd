// Stand-in for EnchantedViewPager (com.tiagosantos.enchantedviewpager), which no package registry
// serves: the PagerAdapter base for its pages, built on the list of items they show.
package com.tiagosantos.enchantedviewpager;

import android.view.View;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public abstract class EnchantedViewPagerAdapter extends PagerAdapter {

    private final List<?> items;

    public EnchantedViewPagerAdapter(List<?> items) {
        this.items = items;
    }

    /** Carousel (wrap-around) paging is not offered by this stand-in: the call changes nothing. */
    public void enableCarousel() {
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
