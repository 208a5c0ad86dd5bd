/*
 * Shows one category's wallpapers in a grid backed by a WallpaperAdapter2. loadWallpapers runs
 * once from onCreateView and again each time the EndlessScrollListener nears the end of the grid.
 * Online, each call sends a get_wallpaper request for the current page through WallpaperPageTask.
 * The callback caches each item, appends it to the shared list, and showPage either advances page
 * or ends paging on an empty reply. Offline, a call appends the cached items and ends paging at
 * once. The loading and allLoaded flags keep at most one request in flight and stop requests after
 * the last page.
 */
package com.Mobile.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Mobile.adapter.WallpaperAdapter2;
import com.Mobile.callback.ListingCallback;
import com.Mobile.callback.SelectCallback;
import com.Mobile.model.Wallpaper;
import com.Mobile.task.WallpaperPageTask;
import com.Mobile.utils.AppConfig;
import com.Mobile.utils.AppUtils;
import com.Mobile.utils.EndlessScrollListener;
import com.Mobile.utils.UserSession;
import com.Mobile.utils.WallpaperDbHelper;
import com.Mobile.wallpaperwwe.R;
import com.Mobile.wallpaperwwe.WallPaperDetailsActivity;

import java.util.ArrayList;

/**
 * One category's wallpapers of the current wall type ("cid" and "cname" arguments), paged with
 * get_wallpaper as the grid scrolls and kept in the catlist cache for offline use. A tap opens
 * the details screen on the same category listing.
 */
public class CategoryFragment extends Fragment {

    /**
     * The adapter holds this same list, so appending here and then notifying is all a refresh
     * needs.
     */
    private ArrayList<Wallpaper> wallpapers = new ArrayList<>();
    private WallpaperAdapter2 adapter;
    private AppUtils utils;
    private WallpaperDbHelper cache;
    private TextView emptyView;
    private String cid, wallType;
    /**
     * The next page to ask for, starting at 1. After two pages have loaded it is 3.
     */
    private int page = 1;
    private boolean loading = false, allLoaded = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wallpaper, container, false);
        // The "cid" argument is required, since getArguments() must not be null here.
        cid = getArguments().getString("cid");
        wallType = new UserSession(getActivity()).getWallType();
        utils = new AppUtils(getActivity());
        cache = new WallpaperDbHelper(getActivity());
        emptyView = view.findViewById(R.id.tv_empty_wall);
        view.findViewById(R.id.layout_colors).setVisibility(View.GONE);
        view.findViewById(R.id.pb_wall).setVisibility(View.GONE);

        adapter = new WallpaperAdapter2(getActivity(), wallType, wallpapers, new SelectCallback() {
            @Override
            public void onSelected(int position) {
                Intent intent = new Intent(getActivity(), WallPaperDetailsActivity.class);
                intent.putExtra("pos", position);
                intent.putExtra("pos_type", 3);
                intent.putExtra("cid", cid);
                // The page sent along is the next page to fetch, not the last one shown.
                intent.putExtra("page", page);
                intent.putExtra("wallType", wallType);
                intent.putExtra("color_ids", "");
                // The current listing is copied into the static AppConfig.wallpapers before the
                // details screen starts.
                AppConfig.wallpapers.clear();
                AppConfig.wallpapers.addAll(wallpapers);
                startActivity(intent);
            }
        });
        // Landscape walls get 2 columns and all others 3.
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), wallType.equals(getString(R.string.landscape)) ? 2 : 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The footer row fills the whole row. With 3 columns and 30 wallpapers, position
                // 30 gets a span of 3 and every cell before it gets 1.
                return adapter.isFullSpan(position) ? layoutManager.getSpanCount() : 1;
            }
        });
        RecyclerView recycler = view.findViewById(R.id.rv_wall);
        recycler.setLayoutManager(layoutManager);
        recycler.setAdapter(adapter);
        recycler.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int current_page, int totalItemsCount) {
                loadWallpapers();
            }
        });
        loadWallpapers();
        return view;
    }

    /** The next page, unless one is on its way or the last has come; offline, the cached ones. */
    private void loadWallpapers() {
        if (loading || allLoaded) {
            return;
        }
        if (!utils.isNetworkAvailable()) {
            // showPage(0) marks paging as done even when the cache returned items, so later
            // scrolls load nothing more while offline.
            wallpapers.addAll(cache.getWallpapersByCat(cid, wallType, ""));
            showPage(0);
            return;
        }
        // The flag is set before the task starts, so a scroll event arriving meanwhile does not
        // send a second request for the same page.
        loading = true;
        new WallpaperPageTask(new ListingCallback() {
            @Override
            public void onListingLoaded(String result, String success, String message, ArrayList<Wallpaper> items, int total) {
                // loading is cleared in onListingLoaded because onComplete does nothing.
                loading = false;
                for (Wallpaper wallpaper : items) {
                    // Each item is cached under "catlist", which the offline branch reads back by
                    // category.
                    cache.addWallpaper(wallpaper, "catlist");
                }
                wallpapers.addAll(items);
                // An empty reply passes 0, which ends paging. A full page of 30 moves page to the
                // next number.
                showPage(items.size());
            }

            @Override
            public void onComplete() {
            }
        }, utils.buildRequest("get_wallpaper", page, "", wallType, cid, "", "", "", "", "", "", "", "", "")).execute();
    }

    /** An empty page ends the paging and hides the footer. */
    private void showPage(int count) {
        if (count == 0) {
            allLoaded = true;
            // hideFooter records the current count, so the spinner stays hidden until the list
            // size changes.
            adapter.hideFooter();
        } else {
            page++;
        }
        adapter.notifyDataSetChanged();
        // The empty text shows only when nothing at all has loaded, not when just the last page
        // came back empty.
        emptyView.setVisibility(wallpapers.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
