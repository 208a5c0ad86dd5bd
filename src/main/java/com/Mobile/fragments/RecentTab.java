package com.Mobile.fragments;

/**
 * The recently viewed wallpapers (WallpaperFragment2 at "pos" 3) standing alone in the main
 * frame. Outside a pager its user-visible hint stays set, so it loads once its view is made.
 */
public class RecentTab extends WallpaperFragment2 {
}
