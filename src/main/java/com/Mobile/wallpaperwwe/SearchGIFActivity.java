/*
 * Fills the shared paged search grid with GIFs for the search text, one GifTask per page, and
 * opens GIFsDetailsActivity on a tap. The adapter made in createAdapter is the one isFooter and
 * hideFooter read, so it exists before the span lookup or paging first use it.
 */
package com.Mobile.wallpaperwwe;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.Mobile.adapter.WallpaperAdapter;
import com.Mobile.callback.ItemsCallback;
import com.Mobile.callback.SelectCallback;
import com.Mobile.model.ContentItem;
import com.Mobile.task.GifTask;
import com.Mobile.utils.AppConfig;

import java.util.ArrayList;

/**
 * The GIFs that match the search text; a tap opens their details.
 */
public class SearchGIFActivity extends SearchActivity {

    private ArrayList<ContentItem> gifs = new ArrayList<>();
    private WallpaperAdapter adapter;

    @Override
    protected RecyclerView.Adapter<?> createAdapter() {
        adapter = new WallpaperAdapter(this, gifs, new SelectCallback() {
            @Override
            public void onSelected(int position) {
                // The details screen pages through AppConfig.items from the "pos" index, so that
                // list is replaced with this screen's GIFs as matched so far.
                AppConfig.items.clear();
                AppConfig.items.addAll(gifs);
                Intent intent = new Intent(SearchGIFActivity.this, GIFsDetailsActivity.class);
                intent.putExtra("pos", position);
                startActivity(intent);
            }
        });
        return adapter;
    }

    @Override
    protected boolean isFooter(int position) {
        return adapter.isProgressPosition(position);
    }

    @Override
    protected void hideFooter() {
        adapter.hideProgressBar();
    }

    @Override
    protected void loadPage() {
        new GifTask(new ItemsCallback() {
            @Override
            public void onItemsLoaded(String result, String success, String message, ArrayList<ContentItem> items, int total) {
                gifs.addAll(items);
                adapter.notifyDataSetChanged();
                // The page's size decides the paging and the running total decides the empty text:
                // pages of 20 and then 0 leave page at 2, end the paging and show 20 GIFs.
                onPageLoaded(items.size(), gifs.size());
            }

            @Override
            public void onComplete() {
            }
        }, utils.buildRequest("search_gif", page, "", "", "", AppConfig.selectedCategory, "", "", "", "", "", "", "", "")).execute();
    }
}
