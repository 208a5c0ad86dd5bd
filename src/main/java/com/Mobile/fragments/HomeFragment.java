/*
 * Builds the home screen of the wallpaper browser: a featured carousel, horizontal rows of recent,
 * latest and popular wallpapers, a category row, and a button that switches the wall type between
 * Portrait, Landscape and Square. The chosen type is kept in UserSession, and most methods re-read
 * it, so the setter must run before applyLayoutParams and loadHomeData. loadHomeData fills the
 * shared lists either from HomeWallpaperTask or, with no network, from the local
 * WallpaperDbHelper, then calls setupRecyclerAdapters to rebuild the adapters and section
 * visibility. Taps on any section go through AppUtils.performAction with a tag that the
 * IndexCallback uses to open details, a category, or a dashboard page.
 */
package com.Mobile.fragments;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Mobile.adapter.CategoryAdapter;
import com.Mobile.adapter.WallAdapter;
import com.Mobile.callback.DataCallback;
import com.Mobile.callback.IndexCallback;
import com.Mobile.callback.SelectCallback;
import com.Mobile.model.BannerItem;
import com.Mobile.model.Category;
import com.Mobile.model.Wallpaper;
import com.Mobile.task.HomeWallpaperTask;
import com.Mobile.utils.AppConfig;
import com.Mobile.utils.AppUtils;
import com.Mobile.utils.ItemClickListener;
import com.Mobile.utils.UserSession;
import com.Mobile.utils.WallpaperDbHelper;
import com.Mobile.wallpaperwwe.MainActivity;
import com.Mobile.wallpaperwwe.R;
import com.Mobile.wallpaperwwe.SearchWallActivity;
import com.Mobile.wallpaperwwe.WallPaperDetailsActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.like.LikeButton;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.tiagosantos.enchantedviewpager.EnchantedViewPager;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

/**
 * Owns the database helper from onCreateView until onDestroyView, and relies on the static
 * DashboardFragment.pager for the "see all" buttons and the toggle's reload flags.
 */
public class HomeFragment extends Fragment {

    /**
     * Carousel of featured wallpapers; its height is set by applyLayoutParams from the current
     * wall type.
     */
    private EnchantedViewPager infinitViewPager;
    /**
     * Created once on the first load and reused afterwards, so later loads only notify it.
     */
    private HomePagerAdapter pagerAdapter;
    private CircularProgressBar progressBar;
    private FloatingActionButton fabWallType;
    private WallpaperDbHelper favorites;
    private UserSession wallTypePrefs;
    private AppUtils wallpaperActions;
    /**
     * These lists are bound to the adapters by reference, so online loads clear and refill the
     * same objects instead of replacing them.
     */
    private ArrayList<Wallpaper> recentList,latestList,popularList;
    private ArrayList<Category> catArrayList;
    private LinearLayout recentSection, latestSection, popularSection,catSection;
    private Button buttonCategortAll,buttonRecentAll,buttonLatestAll,buttonPopularAll;
    private View latestView,popularView,recentView;
    private LinearLayout mainLayout;
    private com.github.amlcurran.showcaseview.ShowcaseView showcase;
    private RecyclerView rvRecent,rvLatest,rvPopular;
    private RecyclerView rvCat;
    private CategoryAdapter categoryAdapter;
    private WallAdapter recentAdapter,latestAdapter,popularAdapter;
    private ArrayList<Wallpaper> featuredList;
    /**
     * True when only one wall type is enabled; the toggle button is then hidden and the showcase
     * hint is never scheduled.
     */
    private Boolean singleWallType=false;
    /**
     * Incremented for each online load; a result is applied only while its captured number still
     * equals this field.
     */
    private int lastHomeRequest = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // The helper is opened here and closed in onDestroyView, and the offline path, the recent
        // list and the favorites buttons all read through it.
        favorites = new WallpaperDbHelper(getActivity());
        favorites.open();
        wallTypePrefs =new UserSession(getActivity());

        // The tags handled here ("featured", "recent", "latest", "popular", "cat") are the same
        // ones this fragment passes to performAction; any other tag does nothing.
        wallpaperActions=new AppUtils(getActivity(), new IndexCallback() {
            @Override
            public void onIndexed(int position, String from) {
                // Any open hint overlay is closed before leaving the screen so it does not stay on
                // top.
                hideShowcase();
                Intent i;
                switch (from) {
                    case "featured":
                        i= new Intent(getActivity(), WallPaperDetailsActivity.class);
                         // AppConfig.wallpapers is a shared static list, so it is cleared and
                         // refilled with just the tapped section before the details screen opens
                         // at that index with page 0.
                         AppConfig.wallpapers.clear();
                         AppConfig.wallpapers.addAll(featuredList);
                        i.putExtra("pos", position);
                        i.putExtra("page", 0);
                        startActivity(i);
                        break;
                    case "recent":
                        i= new Intent(getActivity(), WallPaperDetailsActivity.class);
                        AppConfig.wallpapers.clear();
                        AppConfig.wallpapers.addAll(recentList);
                        i.putExtra("pos", position);
                        i.putExtra("page", 0);
                        startActivity(i);
                        break;
                    case "latest":
                        i= new Intent(getActivity(), WallPaperDetailsActivity.class);
                        AppConfig.wallpapers.clear();
                        AppConfig.wallpapers.addAll(latestList);
                        i.putExtra("pos", position);
                        i.putExtra("page", 0);
                        startActivity(i);
                        break;
                    case "popular":
                        i= new Intent(getActivity(), WallPaperDetailsActivity.class);
                        AppConfig.wallpapers.clear();
                        AppConfig.wallpapers.addAll(popularList);
                        i.putExtra("pos", position);
                        i.putExtra("page", 0);
                        startActivity(i);
                        break;
                    // Opens the category as a new fragment over the parent, with the category name
                    // as both the fragment tag and the back-stack entry, so Back returns to the
                    // dashboard.
                    case "cat":
                        CategoryFragment fragobj = new CategoryFragment();
                        Bundle bundle=new Bundle();
                        bundle.putString("cid",catArrayList.get(position).getId());
                        bundle.putString("cname",catArrayList.get(position).getName());
                        bundle.putString("from","");
                        fragobj.setArguments(bundle);
                        // The transaction goes through the parent fragment's manager and hides the
                        // parent, because this fragment lives inside a pager owned by the parent.
                        FragmentTransaction transaction=getParentFragment().getFragmentManager().beginTransaction();
                        transaction.hide(HomeFragment.this.getParentFragment());
                        transaction.add(R.id.frame_layout,fragobj,catArrayList.get(position).getName());
                        transaction.addToBackStack(catArrayList.get(position).getName());
                        transaction.commit();
                        ((MainActivity) getActivity()).getSupportActionBar().setTitle(catArrayList.get(position).getName());
                        break;
                }
            }
        });
        // All five lists start empty, so the sections and carousel stay hidden until a load fills
        // them.
        featuredList=new ArrayList<>();
        recentList=new ArrayList<>();
        latestList=new ArrayList<>();
        popularList=new ArrayList<>();
        catArrayList=new ArrayList<>();

        // Only these three types are known: Portrait follows allowWallpaperSet, Landscape follows
        // allowShare and Square follows allowFavorite. For example, with Portrait and Square
        // enabled and Landscape stored, the type becomes Portrait.
        String wallType="";
        fabWallType=(FloatingActionButton)view.findViewById(R.id.fab_wallType);
            // This condition reduces to allowWallpaperSet plus at least one other flag. In that
            // case Portrait is available along with another type, so the stored choice is kept,
            // unless its type is off, when Portrait takes its place.
            if(AppConfig.allowWallpaperSet && AppConfig.allowShare && AppConfig.allowFavorite || AppConfig.allowWallpaperSet && AppConfig.allowShare || AppConfig.allowWallpaperSet && AppConfig.allowFavorite){
                singleWallType=false;
                wallType=wallTypePrefs.getWallType();
                // Only a stored type whose flag is off is replaced; a stored Portrait is always
                // valid inside this branch.
                if(wallType.equals("Landscape") && !AppConfig.allowShare || wallType.equals("Square") && !AppConfig.allowFavorite){
                    wallType="Portrait";
                }
            }
            else
            {
                // Landscape and Square without Portrait: a stored Portrait is moved to Landscape,
                // and any other stored value is kept as it is.
                if(AppConfig.allowFavorite && AppConfig.allowShare){
                    singleWallType=false;
                    if(wallTypePrefs.getWallType().equals("Portrait"))
                    {
                        wallType="Landscape";
                    }
                    else
                    {
                        wallType=wallTypePrefs.getWallType();
                    }
                }
                else{
                    // At most one type is enabled here, so the first enabled one is picked in
                    // Portrait, Landscape, Square order; if none is enabled wallType stays as
                    // initialised.
                    singleWallType=true;
                    if(AppConfig.allowWallpaperSet){
                        wallType="Portrait";
                    }
                    else
                    if(AppConfig.allowShare){
                        wallType="Landscape";
                    }
                    else
                        if(AppConfig.allowFavorite){
                        wallType="Square";
                    }
                    // With a single type, toggling has nothing to switch to, so the button is
                    // removed.
                    fabWallType.setVisibility(View.GONE);
                }
            }


        // The checked value is written back so that every later getWallType call sees a type that
        // is enabled.
        wallTypePrefs.setWallType(wallType);
        updateWallTypeIcon();
        // Cycles the type Portrait to Landscape to Square to Portrait, skipping disabled types,
        // then redraws and reloads the home data.
        fabWallType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Flags dashboard pages 1, 3 and 4 (wallpaper lists) and 2 (categories) to reload,
                // since their content depends on the wall type. instantiateItem returns the
                // existing page fragment, and any cast or null failure is only logged, so the
                // toggle still proceeds.
                try {
                    WallpaperFragment2 wallpaperFrag = (WallpaperFragment2) DashboardFragment.pager.getAdapter().instantiateItem(DashboardFragment.pager, 1);
                    wallpaperFrag.needsLoad=true;
                    wallpaperFrag = (WallpaperFragment2) DashboardFragment.pager.getAdapter().instantiateItem(DashboardFragment.pager, 3);
                    wallpaperFrag.needsLoad=true;
                    wallpaperFrag = (WallpaperFragment2) DashboardFragment.pager.getAdapter().instantiateItem(DashboardFragment.pager, 4);
                    wallpaperFrag.needsLoad=true;
                    CategoriesFragment catFrag =(CategoriesFragment) DashboardFragment.pager.getAdapter().instantiateItem(DashboardFragment.pager,2);
                    catFrag.needsLoad=true;
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                hideShowcase();
                // Example with all types on: Portrait becomes Landscape. With Landscape off,
                // Portrait becomes Square. If neither alternative is enabled, the stored type is
                // left unchanged.
                switch (wallTypePrefs.getWallType()) {
                    case "Portrait":
                        if(AppConfig.allowShare){
                            wallTypePrefs.setWallType("Landscape");
                        }
                        else
                        {
                            if(AppConfig.allowFavorite){
                                wallTypePrefs.setWallType("Square");
                            }
                        }
                        break;
                    case "Landscape":
                        if(AppConfig.allowFavorite){
                            wallTypePrefs.setWallType("Square");
                        }
                        else
                        {
                            if(AppConfig.allowWallpaperSet){
                                wallTypePrefs.setWallType("Portrait");
                            }
                        }
                        break;
                    case "Square":
                        if(AppConfig.allowWallpaperSet){
                            wallTypePrefs.setWallType("Portrait");
                        }
                        else
                        {
                            if(AppConfig.allowShare){
                                wallTypePrefs.setWallType("Landscape");
                            }
                        }
                        break;
                }
                // These three must run after the preference update because each reads getWallType.
                updateWallTypeIcon();
                applyLayoutParams();
                loadHomeData();
            }
        });

        recentSection=(LinearLayout)view.findViewById(R.id.ll_recent);
        latestSection=(LinearLayout)view.findViewById(R.id.ll_latest);
        popularSection=(LinearLayout)view.findViewById(R.id.ll_popular);
        catSection=(LinearLayout)view.findViewById(R.id.ll_cat);
        buttonCategortAll=(Button)view.findViewById(R.id.button_cat_all);
        buttonRecentAll=(Button)view.findViewById(R.id.button_recent_all);
        buttonLatestAll=(Button)view.findViewById(R.id.button_latest_all);
        buttonPopularAll=(Button)view.findViewById(R.id.button_popular_all);
        recentView = (View) view.findViewById(R.id.view_recent);
        latestView = (View) view.findViewById(R.id.view_latest);
        popularView = (View) view.findViewById(R.id.view_popular);
        LinearLayout adLayout = (LinearLayout)view.findViewById(R.id.ll_adView1);
        // The banner ad is placed into its container once, when the view is built.
        wallpaperActions.showBannerAd(adLayout);
       //------------------RecyclerView Recent--------------//
        rvRecent = (RecyclerView) view.findViewById(R.id.rv_home_recent);
        // Each row gets its own horizontal LinearLayoutManager, because a layout manager cannot be
        // shared between RecyclerViews.
        rvRecent.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvRecent.setLayoutManager(mLayoutManager);
       //------------------RecyclerView Latest--------------//
        rvLatest = (RecyclerView) view.findViewById(R.id.rv_home_latest);
        rvLatest.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager2 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvLatest.setLayoutManager(mLayoutManager2);
      //-------------RecyclerView Popular-----------//
        rvPopular = (RecyclerView) view.findViewById(R.id.rv_home_popular);
        rvPopular.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager3 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvPopular.setLayoutManager(mLayoutManager3);
      //-----------------RecycleView CategoryList-----------//
        rvCat = (RecyclerView) view.findViewById(R.id.rv_home_cat);
        rvCat.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager4 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvCat.setLayoutManager(mLayoutManager4);
        mainLayout=(LinearLayout) view.findViewById(R.id.ll_main_home);

        progressBar = (CircularProgressBar) view.findViewById(R.id.pb_home);
        // Resets the shared static loading flag each time the view is built.
        AppConfig.isLoading = false;
        buttonRecentAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Recent has no dashboard page of its own, so it opens RecentTab over the parent
                // with argument pos 3 and its own back-stack entry.
                RecentTab fragobj = new RecentTab();
                Bundle bundle=new Bundle();
                bundle.putInt("pos",3);
                fragobj.setArguments(bundle);
                FragmentTransaction transaction=getParentFragment().getFragmentManager().beginTransaction();
                transaction.hide(HomeFragment.this.getParentFragment());
                transaction.add(R.id.frame_layout,fragobj,getString(R.string.recent_wallpaper));
                transaction.addToBackStack(getString(R.string.recent_wallpaper));
                transaction.commit();
                ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.recent_wallpaper));
            }
        });
        buttonLatestAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches the dashboard pager to page 1 and retitles the bar. The null check and
                // the catch keep a missing pager from crashing the click.
                try {
                    if(DashboardFragment.pager!=null){
                        DashboardFragment.pager.setCurrentItem(1);
                        ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.latest));
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
        buttonPopularAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if(DashboardFragment.pager!=null){
                        DashboardFragment.pager.setCurrentItem(3);
                        ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.popular));
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
        buttonCategortAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if(DashboardFragment.pager!=null){
                        DashboardFragment.pager.setCurrentItem(2);
                        ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.categories));
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
        // ItemClickListener turns row touches into positions, which then pass through
        // performAction with the "cat" tag into the IndexCallback.
        rvCat.addOnItemTouchListener(new ItemClickListener(getActivity(), new ItemClickListener.ItemClickCallback() {
            @Override
            public void onItemClick(View view, int position) {
                wallpaperActions.performAction(position, "cat");
            }
        }));
        infinitViewPager = (EnchantedViewPager)view.findViewById(R.id.infinitViewPager);
        // Turns off the pager's scaling and fading of side pages, so every carousel page is drawn
        // at full size.
        infinitViewPager.disableScale();
        infinitViewPager.disableAlpha();
        // The size is set before the first load so the carousel has its final height when pages
        // are added.
        applyLayoutParams();
        loadHomeData();
        setHasOptionsMenu(true);
        return view;
    }
    /**
     * Sizes the carousel and the three side marker views from the wall type. The heights depend on
     * screen size: for example, on a 2000 px tall screen, Portrait gives 1100 px and Landscape
     * gives 600 px, and on a 1080 px wide screen, Square gives 880 px.
     */
    private void applyLayoutParams() {
        int heightMy;
        LinearLayout.LayoutParams params;
        Resources r=getResources();
        // The stored type is compared with string resources; a value matching none of the three
        // falls through to the portrait sizes in the last branch.
        if(wallTypePrefs.getWallType().equals(getString(R.string.portrait))){
            double height = wallpaperActions.getScreenHeight();
            // heightMy is the marker height in dp converted to pixels; at a density of 3, 230 dp
            // becomes 690 px.
            heightMy=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    230,r.getDisplayMetrics());
            params =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ((int) (height * 0.55)));

        }
        else
        {
            if(wallTypePrefs.getWallType().equals(getString(R.string.landscape))){
                double height =wallpaperActions.getScreenHeight();
                heightMy=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        120,r.getDisplayMetrics());
                params =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(height*0.3));

            }
            else
            {
                if(wallTypePrefs.getWallType().equals(getString(R.string.square))){
                    int width = wallpaperActions.getScreenWidth();
                    heightMy=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            160,r.getDisplayMetrics());
                    // Square sets the carousel height from the screen width, so the page is about
                    // as tall as it is wide, less a fixed 200 px.
                    params =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, width - 200);
                }
                else
                {
                    double height =wallpaperActions.getScreenHeight();
                    heightMy=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            230,r.getDisplayMetrics());
                    params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(height*0.55));
                }
            }
        }
        // The margins are raw pixels (50 above and below), not dp.
        params.setMargins(0,50,0,50);
        infinitViewPager.setLayoutParams(params);
        // One params object is shared by all three marker views: 90 px wide, with the converted
        // height, pinned to the parent's right or end edge.
        RelativeLayout.LayoutParams params2 =new RelativeLayout.LayoutParams(90, heightMy);
        params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params2.addRule(RelativeLayout.ALIGN_PARENT_END);
        popularView.setLayoutParams(params2);
        latestView.setLayoutParams(params2);
        recentView.setLayoutParams(params2);
    }
    /**
     * With network, loads all sections through one "get_home" request for the current wall type.
     * Without it, reads the same sections from the local database. Both paths end in
     * setupRecyclerAdapters.
     */
    private void loadHomeData() {

        if(wallpaperActions.isNetworkAvailable())
        {
            // Only the newest request's data is shown, so quick taps on the toggle don't mix
            // the lists of two loads.
            final int request = ++lastHomeRequest;
            // The request is built from page 0 and the current wall type, with every other field
            // left empty.
            HomeWallpaperTask homeWallpaperTask=new HomeWallpaperTask(getActivity(), new DataCallback() {
                @Override
                public void onComplete() {
                    // Clears the banner list and every section, then shows the spinner in place of
                    // the content. Notifying the pager drops its pages while featuredList is
                    // empty.
                    AppConfig.colors.clear();
                    featuredList.clear();
                    recentList.clear();
                    latestList.clear();
                    popularList.clear();
                    catArrayList.clear();
                    // The pager adapter is null on the very first load, before
                    // setupRecyclerAdapters has created it.
                    if(pagerAdapter!=null){
                        pagerAdapter.notifyDataSetChanged();
                    }
                    // The content stays hidden until updateSectionVisibility shows it again.
                    mainLayout.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onDataLoaded(String count, ArrayList<Wallpaper> featured, ArrayList<Wallpaper> latest, ArrayList<Wallpaper> popular, ArrayList<Category> category, ArrayList<BannerItem> banners) {
                    // The callback can arrive after the fragment has been detached. Results are
                    // dropped when getActivity() is null.
                    if (getActivity() != null && request == lastHomeRequest) {
                        // The lists are filled in place, so the adapters built in
                        // setupRecyclerAdapters still point at these same objects.
                        featuredList.addAll(featured);
                        latestList.addAll(latest);
                        popularList.addAll(popular);
                        catArrayList.addAll(category);
                        // Recent wallpapers always come from the local database, limited to "10",
                        // even when online. A database error is only logged, which leaves the
                        // recent row empty.
                        try {
                        recentList.addAll(favorites.getRecentWallpapers(wallTypePrefs.getWallType(), "", "10"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        AppConfig.colors.addAll(banners);
                        setupRecyclerAdapters();
                    }
                }
            }, wallpaperActions.buildRequest("get_home", 0, "", wallTypePrefs.getWallType(),"","","","","","","","","",""));
            // The result arrives later through the callback, so nothing after this call may rely
            // on the lists being filled.
            homeWallpaperTask.execute();
        }
        else
        {
            // The offline path assigns new list objects instead of filling the old ones;
            // setupRecyclerAdapters then builds adapters around these new lists.
            recentList = favorites.getRecentWallpapers(wallTypePrefs.getWallType(), "", "10");
            featuredList = favorites.queryWallpapers("featured", "", wallTypePrefs.getWallType(),"");
            latestList = favorites.queryWallpapers("latest", "", wallTypePrefs.getWallType(),"");
            // Popular has no offline query of its own; it reuses the "latest" query with a "views"
            // argument.
            popularList = favorites.queryWallpapers("latest", "views", wallTypePrefs.getWallType(),"");
            catArrayList = favorites.getCategories();
            setupRecyclerAdapters();
        }
    }
    /**
     * Rebuilds every row adapter around the current lists and wall type, refreshes the carousel,
     * and updates section visibility. When the toggle is shown, it also schedules the one-time
     * hint.
     */
    private void setupRecyclerAdapters() {
            // Each row tap passes its position with the row's tag to performAction, and the
            // IndexCallback then opens that row's list in the details screen.
            recentAdapter = new WallAdapter(getActivity(),wallTypePrefs.getWallType(), recentList, new SelectCallback() {
                @Override
                public void onSelected(int pos) {
                    wallpaperActions.performAction(pos, "recent");
                }
            });
            // Each row adapter is wrapped so items slide in from the bottom over 500 ms with an
            // overshoot of 0.9; setFirstOnly limits the animation to an item's first appearance.
            jp.wasabeef.recyclerview.adapters.AnimationAdapter recentWra = new jp.wasabeef.recyclerview.adapters.SlideInBottomAnimationAdapter(recentAdapter);
            recentWra.setFirstOnly(true);
            recentWra.setDuration(500);
            recentWra.setInterpolator(new OvershootInterpolator(0.9f));
            rvRecent.setAdapter(recentWra);

            latestAdapter = new WallAdapter(getActivity(), wallTypePrefs.getWallType(),latestList, new SelectCallback() {
                @Override
                public void onSelected(int pos) {
                    wallpaperActions.performAction(pos, "latest");
                }
            });
        jp.wasabeef.recyclerview.adapters.AnimationAdapter latestWra = new jp.wasabeef.recyclerview.adapters.SlideInBottomAnimationAdapter(latestAdapter);
        latestWra.setFirstOnly(true);
        latestWra.setDuration(500);
        latestWra.setInterpolator(new OvershootInterpolator(0.9f));
        rvLatest.setAdapter(latestWra);
            popularAdapter = new WallAdapter(getActivity(), wallTypePrefs.getWallType(),popularList, new SelectCallback() {
                @Override
                public void onSelected(int pos) {
                    wallpaperActions.performAction(pos, "popular");
                }
            });
        jp.wasabeef.recyclerview.adapters.AnimationAdapter popularWra = new jp.wasabeef.recyclerview.adapters.SlideInBottomAnimationAdapter(popularAdapter);
        popularWra.setFirstOnly(true);
        popularWra.setDuration(500);
        popularWra.setInterpolator(new OvershootInterpolator(0.9f));
        rvPopular.setAdapter(popularWra);

            categoryAdapter = new CategoryAdapter(getActivity(), catArrayList);
        jp.wasabeef.recyclerview.adapters.AnimationAdapter catWra = new jp.wasabeef.recyclerview.adapters.SlideInBottomAnimationAdapter(categoryAdapter);
        catWra.setFirstOnly(true);
        catWra.setDuration(500);
        catWra.setInterpolator(new OvershootInterpolator(0.9f));
        rvCat.setAdapter(catWra);

            // On later loads the existing adapter is kept. Because getItemPosition returns
            // POSITION_NONE, notifyDataSetChanged rebuilds every page, and the carousel returns to
            // page 0.
            if (pagerAdapter == null) {
                pagerAdapter = new HomePagerAdapter();
                pagerAdapter.enableCarousel();
                infinitViewPager.setAdapter(pagerAdapter);
            } else {
                pagerAdapter.notifyDataSetChanged();
                infinitViewPager.setCurrentItem(0);
            }
        updateSectionVisibility();
        // The hint is posted 2000 ms after the data appears and targets the toggle button, which
        // is hidden when only one type exists.
        if(!singleWallType){
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    // the fragment may have been detached during the delay
                    if (getActivity() == null) {
                        return;
                    }
                    // The message names the next type in the same order as the toggle's cycle. If
                    // neither alternative is enabled, the message stays empty.
                    String message="";
                    // Each wall type builds the hint with its own single-shot id, so the library
                    // shows each type's hint only once.
                    switch (wallTypePrefs.getWallType()) {
                        case "Portrait":
                            if(AppConfig.allowShare)
                            message = getString(R.string.click_chage_landscape);
                            else
                                if(AppConfig.allowFavorite)
                            message = getString(R.string.click_chage_square);
                            // The built showcase is kept in the field so that hideShowcase can
                            // close it before navigation or toggling.
                            showcase =new com.github.amlcurran.showcaseview.ShowcaseView.Builder(getActivity()).withMaterialShowcase().setStyle(R.style.CustomShowcaseTheme)
                                    .setTarget(new com.github.amlcurran.showcaseview.targets.ViewTarget(fabWallType)).setContentTitle(getString(R.string.toggle_wall_type))
                                    .setContentText(message).hideOnTouchOutside().singleShot(111L).build();
                            showcase.hideButton();
                            showcase.forceTextPosition(com.github.amlcurran.showcaseview.ShowcaseView.ABOVE_SHOWCASE);
                            break;

                        case "Landscape":
                            if(AppConfig.allowFavorite)
                                message =  getString(R.string.click_chage_square);
                            else
                                if(AppConfig.allowWallpaperSet)
                                message = getString(R.string.click_chage_portrait);
                            showcase =new com.github.amlcurran.showcaseview.ShowcaseView.Builder(getActivity()).withMaterialShowcase().setStyle(R.style.CustomShowcaseTheme)
                                    .setTarget(new com.github.amlcurran.showcaseview.targets.ViewTarget(fabWallType)).setContentTitle(getString(R.string.toggle_wall_type))
                                    .setContentText(message).hideOnTouchOutside().singleShot(222L).build();
                            showcase.hideButton();
                            showcase.forceTextPosition(com.github.amlcurran.showcaseview.ShowcaseView.ABOVE_SHOWCASE);
                            break;
                        case "Square":
                            if(AppConfig.allowWallpaperSet)
                                message = getString(R.string.click_chage_portrait);
                            else
                                if(AppConfig.allowShare)
                                message = getString(R.string.click_chage_landscape);
                            showcase =new com.github.amlcurran.showcaseview.ShowcaseView.Builder(getActivity()).withMaterialShowcase().setStyle(R.style.CustomShowcaseTheme)
                                    .setTarget(new com.github.amlcurran.showcaseview.targets.ViewTarget(fabWallType)).setContentTitle(getString(R.string.toggle_wall_type))
                                    .setContentText(message).hideOnTouchOutside().singleShot(333L).build();
                            showcase.hideButton();
                            showcase.forceTextPosition(com.github.amlcurran.showcaseview.ShowcaseView.ABOVE_SHOWCASE);
                            break;

                    }
                }
            }, 2000);
        }
    }
    /**
     * Shows the icon for the stored type on the toggle button. An unknown value leaves the current
     * icon in place.
     */
    private void updateWallTypeIcon(){
        switch (wallTypePrefs.getWallType()) {
            case "Portrait":
                fabWallType.setImageDrawable(getResources().getDrawable(R.drawable.portrait));
                break;
            case "Landscape":
                fabWallType.setImageDrawable(getResources().getDrawable(R.drawable.landscape));
                break;
            case "Square":
                fabWallType.setImageDrawable(getResources().getDrawable(R.drawable.square));
                break;
        }
    }
    /**
     * Replaces the spinner with the content, then hides each section that has nothing to show and
     * reveals the rest.
     */
    private void updateSectionVisibility() {
        mainLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        // Recent needs at least two items; with exactly one, the section stays hidden, while the
        // other sections show with one item.
        if (recentList.size() < 2) {
            recentSection.setVisibility(View.GONE);
        }
        else
        {
            recentSection.setVisibility(View.VISIBLE);
        }
        if (latestList.size() == 0) {
            latestSection.setVisibility(View.GONE);
        }
        else
        {
            latestSection.setVisibility(View.VISIBLE);
        }
        if (popularList.size() ==0) {
            popularSection.setVisibility(View.GONE);
        }
        else
        {
            popularSection.setVisibility(View.VISIBLE);
        }
        if (catArrayList.size() == 0) {
            catSection.setVisibility(View.GONE);
        }
        else
        {
            catSection.setVisibility(View.VISIBLE);
        }
        // With no featured wallpapers the carousel is hidden entirely, rather than showing an
        // empty pager.
        if(featuredList.size()==0){
            infinitViewPager.setVisibility(View.GONE);
        }
        else
        {
            infinitViewPager.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Any failure while hiding is only logged, so callers can call this at any time, even when no
     * showcase was built.
     */
    private void hideShowcase() {
        try {
            if (showcase != null && showcase.isShowing()) {
                showcase.hide();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * A submitted search is handed to SearchWallActivity through the static
     * AppConfig.selectedCategory rather than through an intent extra.
     */
    private SearchView.OnQueryTextListener searchListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String text) {
            AppConfig.selectedCategory = text;
            Intent newIntent = new Intent(getActivity(), SearchWallActivity.class);
            HomeFragment.this.startActivity(newIntent);
            // Returning true marks the submit as handled; onQueryTextChange returns false, so
            // typing is left to the default behaviour.
            return true;
        }
        @Override
        public boolean onQueryTextChange(String newText) {
            return false;
        }
    };
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is cleared first so items added by other fragments do not stay next to the
        // search item. This callback only runs because setHasOptionsMenu(true) is called in
        // onCreateView.
        menu.clear();
        inflater.inflate(R.menu.menu_search, menu);
        MenuItem myActionMenuItem = menu.findItem(R.id.menu_search);
        // The search item shows when there is room and collapses its action view back into an
        // icon.
        myActionMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM|MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setOnQueryTextListener(searchListener);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onDestroyView() {
        // The database helper opened with this view is closed with it.
        favorites.close();
        super.onDestroyView();
    }
    /**
     * Pager adapter for the carousel. Every page reads featuredList by position, so the count and
     * the pages follow whatever the field currently holds.
     */
    private class HomePagerAdapter extends com.tiagosantos.enchantedviewpager.EnchantedViewPagerAdapter {

        private LayoutInflater inflater;

        private HomePagerAdapter() {

            // The list passed to the base class is the one held when the adapter is created, but
            // getCount and the pages read the field directly.
            super(featuredList);
            inflater = HomeFragment.this.getLayoutInflater();
        }
        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE, so pages are recreated when the data changes
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
           View view = inflater.inflate(R.layout.layout_viewpager_home, container,
                    false);

            RoundedImageView wallImg = (RoundedImageView) view.findViewById(R.id.iv_vp_home);
            TextView textViewCat = (TextView) view.findViewById(R.id.tv_pager_cat);
            final RelativeLayout rlLayout = (RelativeLayout) view.findViewById(R.id.rl);
            LikeButton button = (LikeButton) view.findViewById(R.id.button_pager_fav);
            // The heart's state comes from the favorites table, keyed by wallpaper id. Liking adds
            // the whole wallpaper, unliking removes it by id, and each shows a message on the
            // page.
            button.setLiked(favorites.isFav(featuredList.get(position).getId()));
            button.setOnLikeListener(new com.like.OnLikeListener() {
                @Override
                public void liked(LikeButton likeButton) {
                    favorites.addFav(featuredList.get(position));
                    wallpaperActions.showMessage(rlLayout, HomeFragment.this.getActivity().getString(R.string.added_to_fav));
                }
                @Override
                public void unLiked(LikeButton likeButton) {
                    favorites.removeFav(featuredList.get(position).getId());
                    wallpaperActions.showMessage(rlLayout, HomeFragment.this.getActivity().getString(R.string.removed_from_fav));
                }
            });
            textViewCat.setText(featuredList.get(position).getCategoryName());
            // The image URL is built from the wallpaper's image and a size key made from the
            // "home" string followed by the current wall type, for example home plus "Portrait".
            Picasso.get()
                    .load(wallpaperActions.getImageUrl(featuredList.get(position).getImage(), HomeFragment.this.getString(R.string.home).concat(wallTypePrefs.getWallType())))
                    .placeholder(R.drawable.placeholder_wall)
                    .into(wallImg);
            // A page tap reports the pager's current item, not this page's position, to
            // performAction with the "featured" tag.
            rlLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    wallpaperActions.performAction(infinitViewPager.getCurrentItem(),"featured");
                }
            });
            // Tags the page with its position so it can be found in the container later.
            view.setTag("ENCHANTED_VIEWPAGER_POSITION" + position);
            container.addView(view);

            return view;
        }

        /**
         * Removes the page view from the container when the pager discards the page.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return featuredList.size();
        }

        /**
         * instantiateItem returns the page view itself, so a view matches its object only when
         * they are the same instance.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
