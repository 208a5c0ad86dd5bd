package com.Mobile.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Mobile.adapter.FilterableCategoryAdapter;
import com.Mobile.callback.IndexCallback;
import com.Mobile.callback.SlideCallback;
import com.Mobile.model.Category;
import com.Mobile.task.CategoryTask;
import com.Mobile.utils.AppUtils;
import com.Mobile.utils.ItemClickListener;
import com.Mobile.utils.UserSession;
import com.Mobile.utils.WallpaperDbHelper;
import com.Mobile.wallpaperwwe.MainActivity;
import com.Mobile.wallpaperwwe.R;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;
import jp.wasabeef.recyclerview.adapters.AnimationAdapter;
import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;

import java.util.ArrayList;

/**
 * Fetch available categories and render into UI
 * Create an object of adapter
 * Send categories to the adapter
 * Initiate item click listener and setup animation to the adapter
 * Create another instance of category wallpaper fragment on item click
 **/

public class CategoriesFragment extends Fragment {

    //Declare objects
    private ArrayList<Category> categories; //To hold categories fetched from server
    private RecyclerView recyclerView; //To display and manage displayed data
    private CircularProgressBar progressBar; //To display progress state
    private TextView emptyView; //To show no results message
    private FilterableCategoryAdapter adapter; //To manage data representation for recycler view
    private UserSession session; //To access user session
    private WallpaperDbHelper cache; //To access cache data
    private AppUtils network; //To access network functions
    private SearchView searchView; //To perform search functionality
    /**
     * Set when a load starts and cleared only in the network callback. Together with needsLoad, it
     * stops a second visit from starting another request.
     */
    private Boolean loading = false; //To decide if async task is already in progress
    /**
     * Cleared as soon as a load starts, so categories are fetched once per fragment instance
     * rather than on every revisit.
     */
    Boolean needsLoad = true; //To decide if async task needs to be triggered

    /**
     * Search query text input handler for searchView widget
     */
    private SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            if (!searchView.isIconified() && adapter != null) { //Filter data based on search query if search is open
                adapter.getFilter().filter(newText);
                adapter.notifyDataSetChanged();
            }
            return false;
        }
    };

    /**
     * To load categories data. Triggers the category async task if network is available
     * Otherwise reads data from cache and renders it to UI
     */
    private void loadCategories() {
        // Online, results are appended to the list that was emptied just before this call.
        // Offline, the list is replaced by whatever the cache returns.
        if (network.isNetworkAvailable()) //Fetch data from network if available
            new CategoryTask(getActivity(), new SlideCallback() {
                @Override
                public void onComplete() {
                    progressBar.setVisibility(View.VISIBLE); //Show progress view
                }

                /**
                 * To receive task result and add them to categories
                 * @param result : task status
                 * @param auth : authentication status
                 * @param message : authentication error message
                 * @param items : fetched categories to add to arraylist
                 */
                @Override
                public void onSlidesLoaded(String result, String auth, String message, ArrayList<Category> items) {
                    // Results that arrive when getActivity() returns null are dropped without touching any
                    // view.
                    if (getActivity() != null) {
                        // "1" marks a successful task. An auth value of "-1" means the data was
                        // refused, so an alert is shown instead of the list.
                        if (result.equals("1")) { //Fetch task successful
                            if (!auth.equals("-1")) {
                                categories.addAll(items);
                                setupAdapter();
                            } else
                                network.showErrorDialog(getString(R.string.error_unauth_access), message); //User does not have authority to fetch data
                        } else
                            updateEmptyView(); //Data is not fetched and populate the no-results view
                        progressBar.setVisibility(View.GONE); //Progress finished, hide progress view
                        loading = false;
                    }
                }
                //Pass required request params
            }, network.buildRequest("get_category", 0, "", session.getWallType(), "", "", "", "", "", "", "",  "", "", "")).execute();
        else {
            categories = cache.getCategories(); //Fetch data from cache if network is not available
            // A null cache result leaves the views as they are, because setupAdapter, which
            // updates the empty view, runs only for a non-null list.
            if (categories != null)
                setupAdapter(); //Found data, display to the user
            progressBar.setVisibility(View.GONE); //Progress finished, hide progress view
        }
    }

    /**
     * To show no results view based on the size of arraylist data
     */
    private void updateEmptyView() {
        //Available data size is 0, show no-result view
        if (categories.size() == 0) {
            emptyView.setVisibility(View.VISIBLE); //Display no-result view
            recyclerView.setVisibility(View.GONE); //Hide recycler view
            return;
        }
        recyclerView.setVisibility(View.VISIBLE); //Display recycler view
        emptyView.setVisibility(View.GONE); //Hide no-result view
    }

    /**
     * To fetch inner item position from received category id
     * @param id : Category id
     * @return : inner category item id which is clicked
     */
    private int indexOfCategory(String id) {
        // Returns the first matching index, or 0 when the list is empty or no category has this
        // id.
        int index = 0;
        for (int i = 0; i < categories.size(); i++) {
            if (id.equals(categories.get(i).getId())) { //Iterate through the available data to find the clicked category
                index = i;
                break;
            }
        }
        return index;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_categories, container, false);
        //Find and initialize views
        IndexCallback indexCallback = new IndexCallback() {
            /**
             * @param position : item adapter position
             * @param id : id of the category
             */
            @Override
            public void onIndexed(int position, String id) 
            {
                // The adapter may be showing a filtered subset, so its position is turned into an
                // id and looked up in the full list.
                int categoryIndex = indexOfCategory(adapter.getCategoryId(position));
                //Open category Fragment, hold cid and cname and pass values to it
                CategoryFragment nextFrag = new CategoryFragment();

                Bundle bundle = new Bundle();
                bundle.putString("cid", categories.get(categoryIndex).getId());
                bundle.putString("cname", categories.get(categoryIndex).getName());
            	bundle.putString("from", "");
                nextFrag.setArguments(bundle);
                //Navigate to nextFragment
                FragmentTransaction nextTransaction = CategoriesFragment.this.getParentFragment().getFragmentManager().beginTransaction();
                nextTransaction.hide(CategoriesFragment.this.getParentFragment());
                nextTransaction.add(R.id.frame_layout, nextFrag, categories.get(categoryIndex).getName());
                nextTransaction.addToBackStack(categories.get(categoryIndex).getName());
                nextTransaction.commitAllowingStateLoss();
                //Update toolbar title
                ((MainActivity) getActivity()).getSupportActionBar().setTitle(categories.get(categoryIndex).getName());
            }
        };
        session = new UserSession(getActivity());
        cache = new WallpaperDbHelper(getActivity());
        // The index callback built above is handed to AppUtils, and item clicks are forwarded to
        // that same AppUtils instance.
        network = new AppUtils(getActivity(), indexCallback);
        // Starts as an empty list, so the first visibility call can clear it before any load.
        categories = new ArrayList<>();
        progressBar = (CircularProgressBar) view.findViewById(R.id.pb_cat);
        emptyView = (TextView) view.findViewById(R.id.tv_empty_cat);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_cat);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);
        //Handle recyclerView item click listener
        recyclerView.addOnItemTouchListener(new ItemClickListener(getActivity(), new ItemClickListener.ItemClickCallback() {
            @Override
            public void onItemClick(View view, int position) {
                network.performAction(position, "");
            }
        }));
        setHasOptionsMenu(true);
        // A page the pager showed before its view was made, as the first page is, loads now.
        if (getUserVisibleHint()) setUserVisibleHint(true);
        return view;
    }

    /**
     * Setup and refresh the recyclerview adapter
     */
    public void setupAdapter() {
        //Set categories data to the adapter
        adapter = new FilterableCategoryAdapter(getActivity(), categories);
        //Setup animation for views
        AnimationAdapter animateAdapter = new AlphaInAnimationAdapter(adapter);
        // A new adapter and wrapper are built on every call, so any filter applied to the previous
        // adapter is not carried over.
        animateAdapter.setFirstOnly(true);
        animateAdapter.setDuration(500); //Animation time in ms
        // A tension of 0.9 keeps the overshoot slight.
        animateAdapter.setInterpolator(new OvershootInterpolator(0.9f)); //Animation interpolator
        recyclerView.setAdapter(animateAdapter); //Set adapter to the recyclerview
        // Runs after setAdapter and only toggles visibility from the size of categories, so
        // categories must not be null here.
        updateEmptyView();
    }
    /**
     * To inflate search option and handle searchView actions
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) 
    {
        // Clearing first stops this page's search item from stacking on top of items another page
        // already inflated.
        menu.clear();
        inflater.inflate(R.menu.menu_search, menu);
        menu.findItem(R.id.menu_search).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setOnQueryTextListener(queryListener);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        //Load categories once when the page first becomes visible and no load is in progress
        if (isVisibleToUser && needsLoad && categories != null) 
        {
            // Both flags are checked, so a load already under way is not restarted and a finished
            // one is not repeated.
            if (!loading) {
                loading = true; //mark process on progress
                needsLoad = false;
                //Since async task is on progress now, remove previous arraylist items
                categories.clear(); //clear data to avoid duplicate entry when swiping tab view
                if (adapter != null) adapter.notifyDataSetChanged(); //refresh adapter after clearing data
                loadCategories();
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }
}
