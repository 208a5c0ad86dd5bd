package com.Mobile.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.Mobile.wallpaperwwe.R;
import com.google.android.material.tabs.TabLayout;

/**
 * The GIF screens in tabs: the latest, most viewed and most rated GIF lists (WallpaperFragment
 * positions 0, 1 and 2) and the favourite GIFs (WallpapersFragment). The pager sets each tab's
 * user-visible hint when it is shown, which is when those fragments load.
 */
public class GifsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gifs, container, false);
        final int[] titles = {R.string.latest, R.string.popular, R.string.rated, R.string.favourites};
        ViewPager pager = view.findViewById(R.id.vp_gifs);
        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position < 3 ? WallpaperFragment.newInstance(position) : WallpapersFragment.newInstance(position);
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(titles[position]);
            }
        });
        // Every tab is made up front, so a tab's view exists before the pager shows it.
        pager.setOffscreenPageLimit(titles.length);
        ((TabLayout) view.findViewById(R.id.tabs_gifs)).setupWithViewPager(pager);
        return view;
    }
}
