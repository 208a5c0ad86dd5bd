package com.Mobile.wallpaperwwe;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Mobile.utils.AppConfig;
import com.Mobile.utils.AppUtils;
import com.Mobile.utils.EndlessScrollListener;

/**
 * The search screens' shared part: a grid of what matches the text in
 * AppConfig.selectedCategory, paged as the list scrolls, with the empty text when nothing matches.
 */
public abstract class SearchActivity extends AppCompatActivity {

    protected AppUtils utils;
    protected int page = 1;
    private boolean allLoaded = false;
    private boolean loading = false;
    private TextView emptyText;

    protected abstract RecyclerView.Adapter<?> createAdapter();

    protected abstract boolean isFooter(int position);

    protected abstract void hideFooter();

    protected abstract void loadPage();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        Toolbar toolbar = findViewById(R.id.toolbar_search);
        toolbar.setTitle(AppConfig.selectedCategory);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        utils = new AppUtils(this);
        emptyText = findViewById(R.id.tv_empty_search);
        RecyclerView recycler = findViewById(R.id.rv_search);
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return isFooter(position) ? layoutManager.getSpanCount() : 1;
            }
        });
        recycler.setLayoutManager(layoutManager);
        recycler.setAdapter(createAdapter());
        recycler.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int currentPage, int totalItemsCount) {
                requestPage();
            }
        });
        requestPage();
    }

    /** Asks for the next page unless one is on its way or the last has come. */
    private void requestPage() {
        if (!loading && !allLoaded) {
            loading = true;
            loadPage();
        }
    }

    /** Takes a page of count items, shown now in all; an empty page ends the paging. */
    protected void onPageLoaded(int count, int shown) {
        loading = false;
        if (count == 0) {
            allLoaded = true;
            hideFooter();
        } else {
            page++;
        }
        emptyText.setVisibility(shown == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
