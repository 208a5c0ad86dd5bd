package com.Mobile.fragments;

import android.os.Bundle;

/**
 * The recently viewed wallpapers (WallpaperFragment2 at "pos" 3) standing alone in the main
 * frame. WallpaperFragment2 loads when its user-visible hint is set, which a pager does for its
 * tabs; standing alone, this tab sets it itself once its view is made.
 */
public class RecentTab extends WallpaperFragment2 {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setUserVisibleHint(true);
    }
}
