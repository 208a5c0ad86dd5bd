/*
 * Shows one tab of a paged wallpaper grid, picked by the "pos" argument: tabs 0, 1 and 2 fetch the
 * latest, most viewed and most rated lists from the server page by page, and tab 3 reads recent
 * wallpapers from the local cache. Loading starts in setUserVisibleHint, which needs onCreateView
 * to have built the views and lists first; it resets paging and calls loadWallpapers after a short
 * delay. Scrolling to the end and the colour filter's Go button also call loadWallpapers. Fetched
 * pages are appended to wallpapers, the list the adapter shows with null placeholders mixed in,
 * and to allWallpapers, which holds only real items and goes to the details screen on a tap.
 * Without a network the grid is filled from the cache table instead and paging stops.
 */
package com.Mobile.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Mobile.adapter.ColorAdapter;
import com.Mobile.adapter.WallpaperAdapter2;
import com.Mobile.callback.IndexCallback;
import com.Mobile.callback.ListingCallback;
import com.Mobile.callback.SelectCallback;
import com.Mobile.model.Wallpaper;
import com.Mobile.task.WallpaperPageTask;
import com.Mobile.utils.AppConfig;
import com.Mobile.utils.AppUtils;
import com.Mobile.utils.EndlessScrollListener;
import com.Mobile.utils.ItemClickListener;
import com.Mobile.utils.UserSession;
import com.Mobile.utils.WallpaperDbHelper;
import com.Mobile.wallpaperwwe.R;
import com.Mobile.wallpaperwwe.SearchWallActivity;
import com.Mobile.wallpaperwwe.WallPaperDetailsActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;
import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.AnimationAdapter;

import java.util.ArrayList;

import okhttp3.RequestBody;

public class WallpaperFragment2 extends Fragment {

    /**
     * Built afresh by showWallpapers on each fresh load; later pages only notify it. It is null
     * until a first load shows something, so callers check it or catch its failure.
     */
    private WallpaperAdapter2 wallAdapter;
    private FloatingActionButton fab;
    /**
     * wallpapers is the list the adapter shows and may hold null placeholders between rows;
     * allWallpapers holds only the wallpapers themselves, in load order, and is what the details
     * screen receives.
     */
    private ArrayList<Wallpaper> wallpapers, allWallpapers;
    private CircularProgressBar progressBar;
    private AppUtils apiHelper;
    /**
     * Next server page to request; reset to 1 on each fresh load of tabs 0 to 2 and raised by one
     * after each non-empty page.
     */
    private int page = 1;
    /**
     * allLoaded stops the endless scroller from requesting more; loadingMore makes showWallpapers
     * keep the existing adapter and only refresh it; loading blocks a second start from
     * setUserVisibleHint while one is running.
     */
    private Boolean allLoaded = false, loadingMore = false, loading = false;
    private WallpaperDbHelper cacheHelper;
    private TextView emptyView;
    private RecyclerView wallRecycler, colorsRecycler;
    /**
     * Tab index from the arguments: 0 latest, 1 most viewed, 2 most rated, 3 recent from cache.
     */
    private int pos;
    private GridLayoutManager gridLayoutManager;
    private Button colorsGoButton;
    private RelativeLayout colorsLayout;
    private ColorAdapter colorAdapter;
    /**
     * colorIds is the colour filter sent with each request, empty when none is picked; wallType is
     * read from prefs at each fresh load and sets the grid width.
     */
    private String colorIds = "", wallType;
    /**
     * Real items between placeholders: pageSize when isShared, gridPageSize when only isFirstRun,
     * otherwise 0, in which case padding is also off because it needs one of those flags.
     */
    private int spanCount = 0;
    private UserSession prefs;
    /**
     * Set to false when the first load starts and never set back to true in this class, so
     * setUserVisibleHint triggers its load at most once per instance.
     */
    Boolean needsLoad = true;

    /**
     * Stores the tab index as the "pos" argument, which onCreateView reads back.
     */
    static WallpaperFragment2 newInstance(int num) {
        WallpaperFragment2 f = new WallpaperFragment2();
        Bundle args = new Bundle();
        args.putInt("pos", num);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onDestroy() {
        // The adapter exists only after a first load, hence the null check; its ads are released
        // before the fragment is torn down.
        if (wallAdapter != null) {
            wallAdapter.releaseAds();
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_wallpaper, container, false);

        if (AppConfig.isShared)
        {
            spanCount = AppConfig.pageSize;
        } else if (AppConfig.isFirstRun) {
            spanCount = AppConfig.gridPageSize;
        }

        prefs = new UserSession(getActivity());
        colorsGoButton = (Button) view.findViewById(R.id.button_colors_go);
        colorsRecycler = (RecyclerView) view.findViewById(R.id.rv_wall_colors);

        // Starts with three columns; setUserVisibleHint sets two or three from the wall type
        // before each fresh load.
        gridLayoutManager = new GridLayoutManager(getActivity(), 3);

        if (getArguments() != null) {
            pos = getArguments().getInt("pos");

        }

        IndexCallback indexCallback = new IndexCallback() {
            @Override
            public void onIndexed(int position, String from) {

                Intent detailsIntent = new Intent(getActivity(), WallPaperDetailsActivity.class);
                // The adapter position is turned by wallAdapter.findFirstMatch against
                // allWallpapers, the list without placeholders, into the index the details screen
                // receives.
                detailsIntent.putExtra("pos", wallAdapter.findFirstMatch(position, allWallpapers));
                detailsIntent.putExtra("pos_type", pos);
                detailsIntent.putExtra("page", page);
                detailsIntent.putExtra("wallType", wallType);
                detailsIntent.putExtra("color_ids", colorIds);

                // The list travels through the shared AppConfig.wallpapers field rather than the
                // intent, so it is cleared first to drop whatever an earlier tap put there.
                AppConfig.wallpapers.clear();
                AppConfig.wallpapers.addAll(allWallpapers); // hand all loaded wallpapers to the details screen
                startActivity(detailsIntent);

            }
        };

        cacheHelper = new WallpaperDbHelper(getActivity());
        apiHelper = new AppUtils(getActivity(), indexCallback);
        wallpapers = new ArrayList<>();
        allWallpapers = new ArrayList<>();
        fab = (FloatingActionButton) view.findViewById(R.id.fab);
        progressBar = (CircularProgressBar) view.findViewById(R.id.pb_wall);
        emptyView = (TextView) view.findViewById(R.id.tv_empty_wall);
        colorsLayout = (RelativeLayout) view.findViewById(R.id.layout_colors);
        wallRecycler = (RecyclerView) view.findViewById(R.id.rv_wall);

        wallRecycler.setHasFixedSize(true);

        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                // Ordinary wallpaper cells take one column; a view type of 1000 or more, or a
                // position the adapter marks as full span, takes the whole row, so with three
                // columns such an item sits alone on its row.
                return (wallAdapter.getItemViewType(position) < 1000 && !wallAdapter.isFullSpan(position))
                        ? 1 //single unit of span (take single grid)
                        : gridLayoutManager.getSpanCount(); // occupy the whole row
            }
        });

        wallRecycler.setLayoutManager(gridLayoutManager);
        wallRecycler.setNestedScrollingEnabled(false);

        // At the end of the list the footer is hidden if everything is loaded; otherwise, after
        // one second, the load is marked as paging, so showWallpapers only refreshes the adapter,
        // and the next page is fetched.
        wallRecycler.addOnScrollListener(new EndlessScrollListener(gridLayoutManager) {
            @Override
            public void onLoadMore(int current_page, int totalItemsCount) {

                if (allLoaded) {
                    wallAdapter.hideFooter();
                } else {
                    Handler mHandler = new Handler();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingMore = true;
                            loadWallpapers();
                        }
                    }, 1000);
                }

            }
        });

        wallRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The back-to-top button appears once the first seven positions (indexes 0 to 6)
                // have scrolled out of view.
                if (gridLayoutManager.findFirstVisibleItemPosition() > 6) {
                    fab.show();
                } else {
                    fab.hide();
                }
            }
        });

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                wallRecycler.smoothScrollToPosition(0);
            }
        });

        setHasOptionsMenu(true);
        // A tab the pager showed before its view was made, as the first tab is, loads now.
        if (getUserVisibleHint()) setUserVisibleHint(true);
        return view;
    }

    /**
     * Builds the horizontal colour picker only when colours are enabled and the list is non-empty;
     * otherwise the whole colour bar is hidden.
     */
    private void setupColors() {
        if (AppConfig.colorsEnabled && AppConfig.colors.size() > 0) {


            colorsRecycler.setHasFixedSize(true);
            LinearLayoutManager colorLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            colorsRecycler.setLayoutManager(colorLayoutManager);
            colorsRecycler.setNestedScrollingEnabled(false);

            colorAdapter = new ColorAdapter(getActivity(), AppConfig.colors);
            colorsRecycler.setAdapter(colorAdapter);

            colorsGoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Go applies the picked colours: both lists are emptied and the adapter told,
                    // so the grid drops old rows before the filtered load, and paging restarts
                    // except on the cache tab, which has no pages.
                    colorIds = colorAdapter.getSelectedColors();

                    wallpapers.clear();
                    allWallpapers.clear();

                    if (wallAdapter != null) {
                        wallAdapter.notifyDataSetChanged();
                    }

                    if (pos != 3) {
                        page = 1;
                        loadingMore = false;
                        allLoaded = false;
                    }
                    loadWallpapers();

                }
            });

            colorsRecycler.addOnItemTouchListener(new ItemClickListener(getActivity(), new ItemClickListener.ItemClickCallback() {
                @Override
                public void onItemClick(View v, int position) {
                    // A tap only toggles a colour's selection; nothing reloads until Go is
                    // pressed.
                    colorAdapter.toggleSelection(position);

                }
            }));


        } else {
            colorsLayout.setVisibility(View.GONE);
        }
    }

    private void loadWallpapers() {

        // The cache tab reads recent wallpapers of the saved wall type in one go and marks the
        // list complete, so the scroller never asks for more.
        if (pos == 3) {

            wallpapers.addAll(cacheHelper.getRecentWallpapers(prefs.getWallType(), colorIds, "30"));
            allWallpapers.addAll(wallpapers);
            showWallpapers();
            allLoaded = true;
            progressBar.setVisibility(View.INVISIBLE);

            // Any exception from hideFooter is printed and ignored, so the method still returns
            // normally.
            try {
                wallAdapter.hideFooter();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return;
        }

        if (apiHelper.isNetworkAvailable())
        {
            // Tabs 0 to 2 differ only in the action name; page, wall type and colour filter are
            // sent the same way.
            RequestBody body = null;

            if (pos == 0) {
                body = apiHelper.buildRequest("get_latest", page, "", wallType, "", "", "", "", "", "", "", "", colorIds, "");
            } else if (pos == 1) {
                body = apiHelper.buildRequest("get_wallpaper_most_viewed", page, "", wallType, "", "", "", "", "", "", "", "", colorIds, "");
            } else if (pos == 2) {
                body = apiHelper.buildRequest("get_wallpaper_most_rated", page, "", wallType, "", "", "", "", "", "", "", "", colorIds, "");
            }

            new WallpaperPageTask(new ListingCallback() {

                @Override
                public void onComplete() {

                    // An empty list means the first page of a fresh load: the latest tab then
                    // clears the "latest" cache table so the new pages replace it, and the spinner
                    // shows. Every tab writes into that table below, but only tab 0 clears it.
                    if (wallpapers.size() == 0) { // initial loading


                        if (pos == 0) {
                            cacheHelper.clearTable("latest"); //clear cache
                        }

                        progressBar.setVisibility(View.VISIBLE);
                    }

                }

                @Override
                public void onListingLoaded(String result, String success, String message, final ArrayList<Wallpaper> list, final int totalCount) {

                    // The fragment may have been detached while the request ran; without an
                    // activity getString and runOnUiThread cannot be used, so the result is
                    // dropped.
                    if (getActivity() == null) {
                        return;
                    }

                    if (result.equals("1")) {

                        // A result of "1" with success "-1" means the session is unauthorized
                        // rather than an empty result.
                        if(success.equals("-1"))
                        {
                            apiHelper.showErrorDialog(getString(R.string.error_unauth_access), message);

                        } else {

                            if (list.size() != 0) {


                                // The page is merged on the UI thread because these lists back the
                                // adapter the grid is drawing from.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        allWallpapers.addAll(list);

                                        for (int i = 0; i < list.size(); i++) {

                                            // Each fetched wallpaper is also written to the
                                            // "latest" cache table, which the offline branch reads
                                            // back.
                                            cacheHelper.addWallpaper(list.get(i), "latest");

                                            wallpapers.add(list.get(i));


                                            // With padding on, a null follows every spanCount real
                                            // items: with spanCount 6, after the sixth item
                                            // lastIndexOf(null) is -1, presentWallSize is 6 and a
                                            // null goes in at index 6; six more items bring
                                            // presentWallSize to 13 - 7 = 6 and the next null goes
                                            // in at index 13.
                                            if ((AppConfig.isShared || AppConfig.isFirstRun)) {

                                                int lastProgressBarIndex = wallpapers.lastIndexOf(null); // index of the last inserted placeholder
                                                int presentWallSize = wallpapers.size() - (lastProgressBarIndex + 1);

                                                if (presentWallSize % spanCount == 0) { //check we need to pad or not

                                                    // No placeholder follows the final item of the final
                                                    // page, found when it is the page's last item and
                                                    // allWallpapers has reached totalCount, so the grid
                                                    // does not end on a placeholder.
                                                    if (list.size() - 1 == i && allWallpapers.size() == totalCount) { //last item from last page (avoid padding)

                                                    } else {
                                                        wallpapers.add(null);
                                                    }

                                                }

                                            }


                                        }

                                        page = page + 1; //increment the page for next loading

                                        showWallpapers();

                                    }
                                });


                            } else {
                                // An empty page means the server has no more: paging stops, the
                                // footer goes, and the empty view shows if nothing was loaded at
                                // all.
                                allLoaded = true;
                                try {
                                    wallAdapter.hideFooter();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                updateEmptyState();
                            }

                        }


                    } else {
                        // Any result other than "1" keeps what is shown and only refreshes the
                        // empty view.
                        updateEmptyState();
                    }
                    progressBar.setVisibility(View.GONE);
                    // Clearing this lets setUserVisibleHint() start a load again.
                    loading = false;
                }
            }, body).execute();

        } else {

            // The list the adapter holds is refilled in place, so a load from scrolling shows the
            // cached rows too.
            wallpapers.clear();
            // Offline, every tab queries the same "latest" cache table, differing only in the
            // second argument: "", "views" or "rate".
            if (pos == 0) {
                wallpapers.addAll(cacheHelper.queryWallpapers("latest", "", wallType, colorIds));
            } else if (pos == 1) {
                wallpapers.addAll(cacheHelper.queryWallpapers("latest", "views", wallType, colorIds));
            } else if (pos == 2) {
                wallpapers.addAll(cacheHelper.queryWallpapers("latest", "rate", wallType, colorIds));
            }
            // allWallpapers is replaced by a copy rather than refilled; the tap handler reads the
            // field at tap time, so it sees the new list.
            allWallpapers = new ArrayList<>(wallpapers);

            showWallpapers();
            allLoaded = true; // only load cached wallpapers
            progressBar.setVisibility(View.INVISIBLE);

        }

    }

    /**
     * Shows either the grid or the empty text, judged by wallpapers, which counts placeholders
     * too; the spinner is hidden either way.
     */
    private void updateEmptyState() {

        progressBar.setVisibility(View.INVISIBLE);
        if (wallpapers.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            wallRecycler.setVisibility(View.GONE);
        } else {
            wallRecycler.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    public void showWallpapers() {


        // A fresh load builds a new adapter over the wallpapers list itself and wraps it in a
        // fade-in that plays only on each item's first appearance; a paging load keeps that
        // adapter and just tells it the list changed.
        if (!loadingMore) // initial w/o paging

        {


            wallAdapter = new WallpaperAdapter2(getActivity(), wallType, wallpapers, new SelectCallback() {
                @Override
                public void onSelected(int position) {
                    apiHelper.performAction(position, "");
                }
            });


            AnimationAdapter animationAdapter = new AlphaInAnimationAdapter(wallAdapter); // pass default adapter in constructor

            animationAdapter.setFirstOnly(true);
            animationAdapter.setDuration(500); // 500ms
            animationAdapter.setInterpolator(new OvershootInterpolator(0.9f));
            wallRecycler.setAdapter(animationAdapter);

            updateEmptyState();


        } else {
            wallAdapter.notifyDataSetChanged();
        }


    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is cleared first so only this fragment's search item is shown.
        menu.clear();
        inflater.inflate(R.menu.menu_search, menu);
        menu.findItem(R.id.menu_search).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        SearchView sv = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        sv.setOnQueryTextListener(searchListener);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Submitting a search passes the query only through the shared AppConfig.selectedCategory
     * field, since the intent carries no extra, and reports the event as handled; text changes
     * return false so the search view keeps its default behaviour.
     */
    SearchView.OnQueryTextListener searchListener = new SearchView.OnQueryTextListener() {

        @Override
        public boolean onQueryTextSubmit(String query) {

            AppConfig.selectedCategory = query;
            Intent searchIntent = new Intent(getActivity(), SearchWallActivity.class);
            WallpaperFragment2.this.startActivity(searchIntent);

            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {

            return false;
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // wallpapers is null until onCreateView runs, so a hint that arrives before the view
        // exists is skipped here and replayed at the end of onCreateView.
        if (isVisibleToUser && needsLoad && !loading && wallpapers != null) {

            // The colour list is set up once, so a reload keeps its picks and its one tap listener.
            if (colorAdapter == null) {
                setupColors();
            }
            loading = true;
            needsLoad = false;

            wallpapers.clear();
            allWallpapers.clear();

            if (wallAdapter != null) {
                wallAdapter.notifyDataSetChanged();
            }

            // The cache tab keeps its paging flags because it never pages.
            if (pos != 3) {
                page = 1;
                loadingMore = false;
                allLoaded = false;
            }

            wallType = prefs.getWallType();

            // Landscape walls get two columns, any other wall type three.
            if (wallType.equals(getString(R.string.landscape))) {
                gridLayoutManager.setSpanCount(2);
            } else {
                gridLayoutManager.setSpanCount(3);
            }

            // The load runs 500 ms later through a handler on this thread, after the lists are
            // cleared and the column count set.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadWallpapers();
                }
            }, 500);

        }
        super.setUserVisibleHint(isVisibleToUser);
    }
}
