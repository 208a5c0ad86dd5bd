/*
 * Fills the shared paged search grid with wallpapers of the stored wall type that match the search
 * text, one WallpaperPageTask per page, and opens WallPaperDetailsActivity on a tap.
 */
package com.Mobile.wallpaperwwe;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.Mobile.adapter.WallpaperAdapter2;
import com.Mobile.callback.ListingCallback;
import com.Mobile.callback.SelectCallback;
import com.Mobile.model.Wallpaper;
import com.Mobile.task.WallpaperPageTask;
import com.Mobile.utils.AppConfig;
import com.Mobile.utils.UserSession;

import java.util.ArrayList;

/**
 * The wallpapers of the current wall type that match the search text; a tap opens their details.
 */
public class SearchWallActivity extends SearchActivity {

    private ArrayList<Wallpaper> wallpapers = new ArrayList<>();
    private WallpaperAdapter2 adapter;
    private String wallType;

    @Override
    protected RecyclerView.Adapter<?> createAdapter() {
        // Read once, when the adapter is made: the cell shape, every page request and the details
        // screen all use this value, so they stay in step for the screen's life.
        wallType = new UserSession(this).getWallType();
        adapter = new WallpaperAdapter2(this, wallType, wallpapers, new SelectCallback() {
            @Override
            public void onSelected(int position) {
                // As with the GIF search, the details screen reads the whole list from
                // AppConfig.wallpapers at the "pos" index.
                AppConfig.wallpapers.clear();
                AppConfig.wallpapers.addAll(wallpapers);
                Intent intent = new Intent(SearchWallActivity.this, WallPaperDetailsActivity.class);
                intent.putExtra("pos", position);
                intent.putExtra("wallType", wallType);
                startActivity(intent);
            }
        });
        return adapter;
    }

    @Override
    protected boolean isFooter(int position) {
        // The footer row reports full span, so the grid stretches it over all three columns.
        return adapter.isFullSpan(position);
    }

    @Override
    protected void hideFooter() {
        adapter.hideFooter();
    }

    @Override
    protected void loadPage() {
        new WallpaperPageTask(new ListingCallback() {
            @Override
            public void onListingLoaded(String result, String success, String message, ArrayList<Wallpaper> items, int total) {
                wallpapers.addAll(items);
                adapter.notifyDataSetChanged();
                // The page's size decides whether paging goes on; the running total, zero only if
                // nothing has matched, decides the empty text.
                onPageLoaded(items.size(), wallpapers.size());
            }

            @Override
            public void onComplete() {
            }
        }, utils.buildRequest("search_wallpaper", page, "", wallType, "", AppConfig.selectedCategory, "", "", "", "", "", "", "", "")).execute();
    }
}
