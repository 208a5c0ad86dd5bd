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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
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
import com.Mobile.wallpaperwwe.SearchGIFActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;
import jp.wasabeef.recyclerview.adapters.AnimationAdapter;
import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;

import java.util.ArrayList;

/**
 * Fetch available GIFs and render into the UI
 * Create an object of recyclerview adapter
 * Send items to the adapter
 * Initiate grid layout and lazy load support
 * Initiate item click listener and setup animation to the adapter
 * Enable search
 **/

public class WallpapersFragment extends Fragment {

    //Declare objects
    private ArrayList<ContentItem> items;
    private ArrayList<ContentItem> allItems;
    private RecyclerView recyclerView;
    private FloatingActionButton fab;
    private CircularProgressBar progressBar;
    private TextView emptyView;
    private GridLayoutManager layoutManager;
    private WallpaperAdapter adapter;
    private WallpaperDbHelper cache;
    private AppUtils network;
    private SearchView searchView;
    /**
     * Interval for null entries. It stays 0 unless one of the two flags checked in the insertion
     * loop was set when the view was created.
     */
    private int columns = 0;
    private Boolean requested = false;
    /**
     * The request page starts at 1.
     */
    private int page = 1;
    private Boolean endReached = false;
    /**
     * Once true, it is never reset in this class, so every later refresh reuses the existing
     * adapter instead of building a new one.
     */
    private Boolean loadingMore = false;

    /**
     * Search query text input handler for searchView widget
     */
    private SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            // The query reaches SearchGIFActivity through AppConfig, not through the intent.
            AppConfig.selectedCategory = query;
            //Open search activity with the query
            Intent intent = new Intent(getActivity(), SearchGIFActivity.class);
            WallpapersFragment.this.startActivity(intent);
            return true;
        }

        @Override
        public boolean onQueryTextChange(String query) {
            return false;
        }
    };

    /**
     * To show no results view based on the size of arraylist data
     */
    private void updateViews() {
        if (items.size() == 0) {
            emptyView.setVisibility(View.VISIBLE); //Data size is 0, show no-result view
            recyclerView.setVisibility(View.GONE); //Hide recycler view
        } else {
            recyclerView.setVisibility(View.VISIBLE); //Data size greater than 0, display recycler view
            emptyView.setVisibility(View.GONE); //Hide no-result view
        }
    }

    /**
     * To load data from network
     */
    private void loadWallpapers() {
        if (network.isNetworkAvailable()) { //Fetch data from network if available
            String ids = cache.getGifIds(); 
            new GifTask(new ItemsCallback() {
                @Override
                public void onComplete() {
                    // Only the first load shows the centre spinner. Later pages rely on the
                    // adapter's bottom progress item.
                    if (items.size() == 0) //Initial loading
                        progressBar.setVisibility(View.VISIBLE); //Show progress view
                }

                /**
                 * To receive task result and add them to arraylists
                 * @param result : task status
                 * @param auth : authentication status
                 * @param message : authentication error message
                 * @param arraylist : fetched item details
                 * @param total : total number of items available
                 */
                @Override
                public void onItemsLoaded(String result, String auth, String message, ArrayList<ContentItem> arraylist, int total) {
                    if (getActivity() != null) {
                        if (result.equals("1")) { //Fetch task successful
                            if (auth.equals("-1")) {
                            	network.showErrorDialog(getString(R.string.error_unauth_access), message); //User does not have authority to fetch data
                            }
                            else if (arraylist.size() != 0) {
                                // allItems keeps only real items, while items also holds the null
                                // entries, so indexes in the two lists differ once a null is
                                // inserted.
                                allItems.addAll(arraylist); //Add data to arraylist
                                //Loop through the fetched list and insert null entries if enabled
                                for (int i = 0; i < arraylist.size(); i++) {
                                    items.add(arraylist.get(i));
                                    if (AppConfig.isShared || AppConfig.isFirstRun) {
                                        // With columns = 4 and no null yet, index is -1, so a null
                                        // follows the 4th item. That null sits at index 4, and the
                                        // next one is added once size - 5 reaches 4, i.e. after 4
                                        // more items. No null follows the last item once allItems
                                        // holds the reported total.
                                        int index = items.lastIndexOf(null); //Find last occurrence of null value in the arraylist items
                                        //If (remaining item size from index % column size == 0)
                                        if ((items.size() - (index + 1)) % columns == 0) {
                                            //Skip on the last fetched item when all items are loaded
                                            if ((arraylist.size() - 1) == i && allItems.size() == total)
                                                continue;
                                            items.add(null); //Null entry takes a full-width slot in the grid
                                        }
                                    }
                                }
                                // Advanced only after a non-empty batch, so an empty or failed
                                // batch does not skip a page.
                                ++page;
                                refreshAdapter();
                            } else {
                                endReached = true; //Don't make further calls
                                // adapter is still null when the very first batch is empty. The
                                // catch lets updateViews still run in that case.
                                try {
                                    adapter.hideProgressBar(); //Remove bottom progress bar
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                updateViews(); //Populate no-result view
                            }
                        } else
                            updateViews(); //Task failed, populate no-result view
                        progressBar.setVisibility(View.GONE); //Progress finished, hide progress view
                        requested = false; //Request finished, so a later visit may ask again
                    }
                }
                //Pass required request params
            }, network.buildRequest("get_check_favorite", page, "", "gif", "", "", ids, "", "", "", "",  "", "", "")).execute();
        }
        else
        {
            items.clear(); //Refilled in place, so a scroll load shows it through the adapter too
            items.addAll(cache.getGifs()); //Fetch data from cache if network is not available
            allItems.clear();
            allItems.addAll(items);
            refreshAdapter();
            endReached = true; //Don't make further calls
            progressBar.setVisibility(View.INVISIBLE); //Loading finished, hide progress view
        }
    }

    /**
     * Setup and refresh the recyclerview adapter
     */
    private void refreshAdapter() {
        // Cleared here so that a later visibility call may request again if items is empty.
        requested = false; //Request task execution finished
        if (!loadingMore) {
            //Set data to the adapter
            adapter = new WallpaperAdapter(getActivity(), items, new SelectCallback() {
                @Override
                public void onSelected(int position) {
                    network.performAction(position, ""); //Pass clicked item position
                }
            });
            //Setup animation for views
            AnimationAdapter animateAdapter = new AlphaInAnimationAdapter(adapter);
            animateAdapter.setFirstOnly(true);
            animateAdapter.setDuration(500); //Animation time in ms
            animateAdapter.setInterpolator(new OvershootInterpolator(0.9f)); //Animation interpolator
            recyclerView.setAdapter(animateAdapter); //Set adapter to the recyclerview
        } else
            adapter.notifyDataSetChanged(); //Update adapter data
        updateViews();//Show no-result view if data is not available
        progressBar.setVisibility(View.GONE); //Loading finished, hide progress view
    }

    /**
     * To create the fragment with the given position argument
     * @param type : value stored as "pos" argument
     * @return: fragment instance
     */
    static WallpapersFragment newInstance(int type) {
        WallpapersFragment fragment = new WallpapersFragment();
        Bundle args = new Bundle();
        args.putInt("pos", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wallpaper, container, false);
        //Set the item interval used to insert null entries
        if (AppConfig.isShared)
            columns = AppConfig.pageSize;
        else if (AppConfig.isFirstRun)
            columns = AppConfig.gridPageSize;
        //Find and initialize views
        IndexCallback indexCallback = new IndexCallback() {
            /**
             * @param position : item adapter position
             * @param id : id of the category (empty if not available)
             */
            @Override
            public void onIndexed(int position, String id) {
                // Adapter positions count the null entries. findPosition maps them onto allItems,
                // which holds none.
                int itemIndex = adapter.findPosition(position, allItems); //Map adapter position to item position
                //Open details activity with the selected position
                Intent intent = new Intent(getActivity(), GIFsDetailsActivity.class);
                intent.putExtra("pos", itemIndex);
                // The full list is copied into AppConfig.items before the activity starts, and
                // "pos" indexes into that copy.
                AppConfig.items.clear();
                AppConfig.items.addAll(allItems);
                startActivity(intent);
            }
        };
        cache = new WallpaperDbHelper(getActivity());
        network = new AppUtils(getActivity(), indexCallback);
        items = new ArrayList<>();
        allItems = new ArrayList<>();
        RelativeLayout colorLayout = (RelativeLayout) view.findViewById(R.id.layout_colors);
        colorLayout.setVisibility(View.GONE);
        progressBar = (CircularProgressBar) view.findViewById(R.id.pb_wall);
        emptyView = (TextView) view.findViewById(R.id.tv_empty_wall);
        fab = (FloatingActionButton) view.findViewById(R.id.fab);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_wall);
        recyclerView.setHasFixedSize(true);
        layoutManager = new GridLayoutManager(getActivity(), 3);
        //Span size depends on item view type. Types from 1000 up and the progress item take the full row
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // adapter is assigned just before its wrapper is set on the recycler view, so this
                // lookup only runs once the field is set.
                return (adapter.getItemViewType(position) < 1000 && !adapter.isProgressPosition(position)) ? 1 : layoutManager.getSpanCount();
            }
        });
        recyclerView.setLayoutManager(layoutManager); //Set layout manager to the recyclerview
        //Initiate endless scroll listener on the recyclerview to support lazy load
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // The listener's page argument is not used. The request uses the page field
                // instead.
                if (!endReached) {
                    //Handle a small delay in order to update adapter
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                                // Set before the load so its result is appended through the
                                // existing adapter instead of replacing it.
                                loadingMore = true;
                                loadWallpapers();
                        }
                    }, 1000);
                } else
                    adapter.hideProgressBar(); //Remove bottom progress bar
            }
        });
        //Toggle the fab button depending on the first visible item position
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (layoutManager.findFirstVisibleItemPosition() > 6) {
                    fab.show();
                } else {
                    fab.hide();
                }
            }
        });
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recyclerView.smoothScrollToPosition(0); //Scroll to top position
            }
        });
        setHasOptionsMenu(true);
        // A page the pager showed before its view was made loads now.
        if (getUserVisibleHint()) setUserVisibleHint(true);
        return view;
    }

    /**
     * To inflate search option and handle searchView actions
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear(); //Clear menu if there are anything already inflated
        inflater.inflate(R.menu.menu_search, menu);
        menu.findItem(R.id.menu_search).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setOnQueryTextListener(queryListener);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        //While user swiping across the view, check if user is not swiping to the page
        //If yes and available item size says 0, execute tasks
        if (isVisibleToUser && items != null && items.size() == 0 && !requested) {
            requested = true; //Mark task execution as requested
            //Handle a small delay in order to call the loadwallpapers method
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadWallpapers();
                }
            }, 500);
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onDestroy() {
        //Release adapter resources
        if (adapter != null)
            adapter.destroyAds();
        super.onDestroy();
    }
}
