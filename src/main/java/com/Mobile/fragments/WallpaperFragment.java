/*
 * Shows a paged grid of GIF wallpapers for one of three categories (latest, most viewed or most
 * rated), chosen by the "pos" argument. Each page comes from a GifTask request, and the cached
 * list is used instead when there is no network. Two lists are shared: displayItems feeds the
 * adapter and may hold null entries between posts, while wallpapers holds only posts and is handed
 * to GIFsDetailsActivity through AppConfig.items on a tap. The first load waits until the fragment
 * is both visible and has a view. Later pages come from the endless scroll listener.
 */
package com.Mobile.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Mobile.adapter.WallpaperAdapter;
import com.Mobile.callback.IndexCallback;
import com.Mobile.callback.ItemsCallback;
import com.Mobile.callback.SelectCallback;
import com.Mobile.model.ContentItem;
import com.Mobile.task.GifTask;
import com.Mobile.utils.AppConfig;
import com.Mobile.utils.AppUtils;
import com.Mobile.utils.EndlessScrollListener;
import com.Mobile.utils.WallpaperDbHelper;
import com.Mobile.wallpaperwwe.GIFsDetailsActivity;
import com.Mobile.wallpaperwwe.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.AnimationAdapter;
import okhttp3.RequestBody;

public class WallpaperFragment extends Fragment {

    /**
     * Set when offline or when a page comes back empty; from then on onLoadMore only hides the
     * adapter's progress row and requests nothing more.
     */
    public Boolean reachedEnd = false;

    private RecyclerView wallpaperList;
    private FloatingActionButton fab;
    private ProgressBar loadingBar;
    private TextView emptyView;
    private WallpaperAdapter wallpaperAdapter;
    private AppUtils apiClient;
    private GridLayoutManager layoutManager;
    private ArrayList<ContentItem> displayItems;
    private ArrayList<ContentItem> wallpapers;
    private RelativeLayout colorsLayout;
    /**
     * Next page to request. It advances only after a non-empty batch, so a failed or unauthorized
     * response asks for the same page again on the next scroll.
     */
    private int page = 1;
    /**
     * Becomes true just before the first scroll-triggered load and is never reset, so every later
     * setupAdapter call notifies the existing adapter instead of building a new one.
     */
    private Boolean loading = false;
    private WallpaperDbHelper cache;
    private int category;
    private Boolean initialLoadDone = false;
    private Boolean isVisibleToUser = false;
    /**
     * Interval for the null entries in displayItems. It keeps its default of 0 unless isShared or
     * isFirstRun is set, and those same flags gate the modulo that uses it.
     */
    private int spanCount = 0;

    /**
     * The category is stored under "pos" and read back in onCreateView; only 0, 1 and 2 select a
     * request method.
     */
    static WallpaperFragment newInstance(int cat) {
        WallpaperFragment fragment = new WallpaperFragment();
        Bundle args = new Bundle();
        args.putInt("pos", cat);
        fragment.setArguments(args);
        return fragment;
    }

    private void loadWallpapers() {
        if (!apiClient.isNetworkAvailable()) {
            // Offline, the cached list replaces displayItems, and wallpapers behind the taps, and
            // loading stops for good, because reachedEnd is set.
            // The list the adapter holds is refilled in place, so a load from scrolling shows it.
            displayItems.clear();
            displayItems.addAll(cache.getGifs());
            wallpapers.clear();
            wallpapers.addAll(displayItems);
            setupAdapter();
            reachedEnd = true;
            loadingBar.setVisibility(View.INVISIBLE);
        } else {
            // For any category other than 0, 1 or 2, rb stays null and is passed to GifTask as is.
            RequestBody rb = null;
            if (category == 0) {
                rb = apiClient.buildRequest("get_latest_gif", page, "", "", "", "", "", "", "", "","", "", "", "");
            } else if (category == 1) {
                rb = apiClient.buildRequest("get_gif_wallpaper_most_viewed", page, "", "", "", "", "", "", "", "","", "", "", "");
            } else if (category == 2) {
                rb = apiClient.buildRequest("get_gif_wallpaper_most_rated", page, "", "", "", "", "", "", "", "","", "", "", "");
            }
            GifTask wallpaperTask = new GifTask(new ItemsCallback() {
                @Override
                public void onComplete() {
                    // The full-screen spinner is shown only while nothing is displayed yet; later
                    // pages rely on the adapter's own progress row.
                    if (displayItems.size() == 0) {
                        loadingBar.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onItemsLoaded(String success, String code, String message, ArrayList<ContentItem> posts, int rows) {
                    // Once the fragment is detached there is no activity, so the response is
                    // dropped before getString or any view is touched.
                    if (getActivity() == null) {
                        return;
                    }

                    if (success.equals("1")) {
                        // An unauthorized code shows a dialog and adds nothing, leaving page
                        // unchanged.
                        if (code.equals("-1")) {
                            apiClient.showErrorDialog(getString(R.string.error_unauth_access), message);
                        } else if (posts.size() != 0) {
                            for (int i = 0; i < posts.size(); i++) {
                                displayItems.add(posts.get(i));
                                if (AppConfig.isShared || AppConfig.isFirstRun) {
                                    // A null entry follows every spanCount items since the previous null entry
                                    int adIndex = displayItems.lastIndexOf(null);
                                    // lastIndexOf gives -1 when there is no null entry yet, so
                                    // contentSize counts from the start. With spanCount 6: after
                                    // the sixth post, contentSize is 6 and a null entry goes at
                                    // index 6. After the twelfth post there are 13 entries,
                                    // adIndex is 6 and contentSize is 13 - 7 = 6, so another is
                                    // added.
                                    int contentSize = displayItems.size() - (adIndex + 1);
                                    if (contentSize % spanCount == 0) {
                                        // wallpapers is not updated until after this loop, so this
                                        // adds this batch to the total from earlier pages before
                                        // comparing it with rows. On the last post of the last
                                        // page, no trailing null entry is added.
                                        if (!(posts.size() - 1 == i && wallpapers.size() + posts.size() == rows)) {
                                            displayItems.add(null);
                                        }
                                    }
                                }
                            }
                            // wallpapers keeps the posts in the same order as displayItems, minus
                            // the null entries.
                            wallpapers.addAll(posts);
                            page++;
                            setupAdapter();
                        } else {
                            // An empty successful page is taken as the end of the list.
                            reachedEnd = true;
                            wallpaperAdapter.hideProgressBar();
                            updateEmptyState();
                        }
                    } else {
                        updateEmptyState();
                    }
                    // Runs after every response that reaches this point, including errors.
                    loadingBar.setVisibility(View.GONE);
                }
            }, rb);
            wallpaperTask.execute();
        }
    }


    private void updateEmptyState() {
        // The count includes any null entries, so a list holding only those still counts as
        // non-empty.
        if (displayItems.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            wallpaperList.setVisibility(View.GONE);
        } else {
            wallpaperList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // The adapter exists only once setupAdapter has run, so it is null if no load ever
        // finished.
        if (wallpaperAdapter != null) {
            wallpaperAdapter.destroyAds();
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_wallpaper, container, false);

        // isShared is checked first, so when both flags are set, pageSize wins over gridPageSize.
        if (AppConfig.isShared) {
            spanCount = AppConfig.pageSize;
        } else if (AppConfig.isFirstRun) {
            spanCount = AppConfig.gridPageSize;
        }

        category = getArguments().getInt("pos");
        IndexCallback wallpaperCallback = new IndexCallback() {
            @Override
            public void onIndexed(int index, String section) {
                // The index given to the callback is turned into a position in wallpapers by the
                // adapter. The static AppConfig.items is then replaced with the post-only list
                // that the detail screen reads.
                int wallIndex = wallpaperAdapter.findPosition(index, wallpapers);
                Intent wallInt = new Intent(getActivity(), GIFsDetailsActivity.class);
                wallInt.putExtra("pos", wallIndex);
                AppConfig.items.clear();
                AppConfig.items.addAll(wallpapers);
                startActivity(wallInt);
            }
        };

        cache = new WallpaperDbHelper(getActivity());
        apiClient = new AppUtils(getActivity(), wallpaperCallback);
        displayItems = new ArrayList<>();
        wallpapers = new ArrayList<>();
        colorsLayout = (RelativeLayout) v.findViewById(R.id.layout_colors);
        colorsLayout.setVisibility(View.GONE);

        loadingBar = (ProgressBar) v.findViewById(R.id.pb_wall);
        emptyView = (TextView) v.findViewById(R.id.tv_empty_wall);
        fab = (FloatingActionButton) v.findViewById(R.id.fab);
       wallpaperList = (RecyclerView) v.findViewById(R.id.rv_wall);
        wallpaperList.setHasFixedSize(true);

        // Three columns; full-width rows are decided by the lookup below.
        layoutManager = new GridLayoutManager(getActivity(), 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // View types from 1000 up and full-span items take the whole row
                return (wallpaperAdapter.getItemViewType(position) >= 1000 || wallpaperAdapter.isProgressPosition(position)) ? layoutManager.getSpanCount() : 1;
            }
        });
        wallpaperList.setLayoutManager(layoutManager);

        wallpaperList.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // The listener's own page argument is ignored; the field page drives the request.
                if (!reachedEnd) {
                    // After a 500 ms delay, loading is set inside the runnable just before the
                    // request. This way the response from this load, and every later one,
                    // refreshes the current adapter.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            WallpaperFragment.this.loading = true;
                            loadWallpapers();
                        }
                    }, 500);
                } else {
                    wallpaperAdapter.hideProgressBar();
                }
            }
        });

        wallpaperList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int horizontalScroll, int verticalScroll) {
                super.onScrolled(view, horizontalScroll, verticalScroll);
                // The threshold of 6 is compared with layoutManager.findFirstVisibleItemPosition().
                if (layoutManager.findFirstVisibleItemPosition() > 6) {
                    fab.show();
                } else {
                    fab.hide();
                }
            }
        });
        // Tapping the button scrolls back to the top of the grid.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wallpaperList.smoothScrollToPosition(0);
            }
        });

        // The first load runs once. It runs here when visibility came before view creation, or in
        // setUserVisibleHint() when the view already exists. initialLoadDone guards both paths.
        if (isVisibleToUser) {
            if (!initialLoadDone) {
                loadWallpapers();
                initialLoadDone = true;
            }
        }
        return v;

    }

    public void setupAdapter() {
        if (!loading) {
            // The adapter is given displayItems itself, so items appended later appear after
            // notifyDataSetChanged without a new adapter.
            wallpaperAdapter = new WallpaperAdapter(getActivity(), displayItems, new SelectCallback() {
                @Override
                public void onSelected(int index) {
                    apiClient.performAction(index, "");
                }
            });

            AnimationAdapter animationAdapter = new AlphaInAnimationAdapter(wallpaperAdapter);
            // Each item fades in only the first time it is bound, not again on every scroll.
            animationAdapter.setFirstOnly(true);
            animationAdapter.setDuration(500);
            animationAdapter.setInterpolator(new OvershootInterpolator(0.9F));
            wallpaperList.setAdapter(animationAdapter);
            updateEmptyState();
        } else {
            // This branch is also reached on the offline path once loading is true. The cached
            // list was refilled in place there, so a notification is enough.
            wallpaperAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        this.isVisibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            // Before the fragment is added there are no views or activity to load into. In that
            // case onCreateView does the first load, using the stored flag.
            if (isAdded()) {
                if (!initialLoadDone) {
                    loadWallpapers();
                    initialLoadDone = true;
                }
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

}
