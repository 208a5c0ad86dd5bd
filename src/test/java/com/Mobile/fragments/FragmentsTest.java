/*
 * Robolectric tests that drive the dashboard tabs, the home rows and the category, recent, search
 * and GIF screens through their views, against a test server, and check which details screen a tap
 * opens and which list it is handed. The helpers find the DashboardFragment among the activity's
 * fragments, reach a pager page by the tag FragmentPagerAdapter gives it, switch tabs through the
 * static bottom navigation, and let time pass with idleFor or poll with await. Tests share static
 * AppConfig state: page size, share and permission flags, and the lists handed to details screens.
 * tearDown resets isShared, and the test that clears the share and favourite flags sets them back
 * itself. Each offline check uses offline() and a freshly built activity, after an online load in
 * the same test.
 */
package com.Mobile.fragments;

import static com.Mobile.TestApi.await;
import static com.Mobile.wallpaperwwe.MainTest.idleFor;
import static com.Mobile.wallpaperwwe.MainTest.offline;
import static com.Mobile.wallpaperwwe.MainTest.start;
import static com.Mobile.wallpaperwwe.MainTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.Mobile.TestApi;
import com.Mobile.TestHost;
import com.Mobile.model.ContentItem;
import com.Mobile.model.Wallpaper;
import com.Mobile.utils.AppConfig;
import com.Mobile.utils.UserSession;
import com.Mobile.utils.WallpaperDbHelper;
import com.Mobile.wallpaperwwe.GIFsDetailsActivity;
import com.Mobile.wallpaperwwe.MainActivity;
import com.Mobile.wallpaperwwe.R;
import com.Mobile.wallpaperwwe.SearchWallActivity;
import com.Mobile.wallpaperwwe.WallPaperDetailsActivity;
import com.github.amlcurran.showcaseview.ShowcaseView;

import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FragmentsTest {

    /**
     * Fails at once if the test server object was not created, then calls TestHost.startHost()
     * before any TestHost helper is used in the test.
     */
    @Before
    public void setUp() {
        assertNotNull(TestApi.SERVER);
        TestHost.startHost();
    }

    /**
     * AppConfig fields are static and outlive a test, so the isShared flag set by the paging test
     * would otherwise carry into later tests.
     */
    @After
    public void tearDown() {
        AppConfig.isShared = false;
    }

    /**
     * Searches only the activity's top-level fragments. A missing dashboard fails the test with an
     * AssertionError here instead of a NullPointerException later.
     */
    private static DashboardFragment dashboard(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DashboardFragment) {
                return (DashboardFragment) fragment;
            }
        }
        throw new AssertionError("no dashboard");
    }

    /**
     * FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so a tab is
     * found without touching the adapter. The positions used are 0 home, 1 latest, 2 categories
     * and 3 popular. The unchecked cast takes its type from the caller's variable, and the result
     * is null if that page was never created.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T tab(MainActivity main, int position) {
        return (T) dashboard(main).getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_bottom + ":" + position);
    }

    /**
     * Needs the fragment's view to exist; before onCreateView has run, getView() is null and this
     * throws.
     */
    private static RecyclerView list(Fragment fragment, int id) {
        return fragment.getView().findViewById(id);
    }

    /**
     * Gives 0 while no adapter is set, so conditions such as count > 0 inside await keep polling
     * instead of throwing.
     */
    private static int count(RecyclerView recycler) {
        return recycler.getAdapter() == null ? 0 : recycler.getAdapter().getItemCount();
    }

    /**
     * Selecting through the static bottom navigation runs its listener the way a user's tap would,
     * and idleFor(600) then lets the tab switch settle.
     */
    private static void show(MainActivity main, int navItem) {
        DashboardFragment.bottomNav.setSelectedItemId(navItem);
        idleFor(600);
    }


    /** Taps the first item of a list and returns what starts the details screen it opens. */
    private static Intent tapFirst(MainActivity main, RecyclerView recycler, Class<?> details) {
        // findViewHolderForAdapterPosition returns null for a list that was never laid out, so the
        // layout has to come first.
        TestHost.layout(recycler);
        recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.my_image_view).performClick();
        idleFor(100);
        // getNextStartedActivity removes the intent it returns, so each tap's intent is read
        // exactly once and a later call sees the next one.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(details.getName(), started.getComponent().getClassName());
        return started;
    }

    /** Taps the first wallpaper of a list and returns the list the details screen was given. */
    private static java.util.List<Wallpaper> tapFirst(MainActivity main, RecyclerView recycler) {
        tapFirst(main, recycler, WallPaperDetailsActivity.class);
        // The details screen gets its wallpapers through the static AppConfig.wallpapers rather
        // than the intent, so that field is the list it was given.
        return AppConfig.wallpapers;
    }

    /** Taps the first GIF of a list and returns the GIF the details screen was started on. */
    private static ContentItem tapFirstGif(MainActivity main, RecyclerView recycler) {
        // The intent carries only a "pos" index into AppConfig.items. If the extra is missing, the
        // default -1 makes get throw.
        return AppConfig.items.get(tapFirst(main, recycler, GIFsDetailsActivity.class).getIntExtra("pos", -1));
    }

    /** Shows a tab of the GIF screen and returns its list. */
    private static RecyclerView gifTab(Fragment gifs, int position) {
        ((ViewPager) gifs.getView().findViewById(R.id.vp_gifs)).setCurrentItem(position);
        idleFor(600);
        // The GIF screen's inner pager tags its pages the same way, keyed by vp_gifs and looked up
        // in the GIF fragment's child manager.
        return list(gifs.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_gifs + ":" + position), R.id.rv_wall);
    }

    /** Scrolls a short view of a list to its end and waits out the GIF lists' 500 ms before they page. */
    private static void scrollToEnd(RecyclerView recycler) {
        // A 100-pixel-high list shows only a few rows, so the large scrollBy reaches its last row;
        // a list laid out at full size could page by itself.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 100);
        recycler.scrollBy(0, 100000);
        // 600 ms is longer than the 500 ms delay named above, so the page request has been made by
        // the time this returns.
        idleFor(600);
    }

    /** Waits until the tasks queued so far have run and handed on their results. */
    private static void drainTasks() {
        // AsyncTask.execute(Runnable) queues on the serial executor, so this latch is counted down
        // only after every task queued before it has run.
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.execute(done::countDown);
        await(() -> done.getCount() == 0);
    }

    private static void assertAllOfType(java.util.List<Wallpaper> wallpapers, String type) {
        // An empty list would pass the loop below without checking anything, so emptiness fails on
        // its own.
        assertFalse(wallpapers.isEmpty());
        for (Wallpaper wallpaper : wallpapers) {
            assertEquals(type, wallpaper.getType());
        }
    }

    /**
     * Home rows fill online, the "all" buttons switch to their tabs, taps open details, a category
     * or the recent list, and the rows still fill offline.
     */
    @Test
    public void homeShowsItsRowsOnlineAndOfflineAndItsButtonsAndTapsGoTheirWay() {
        MainActivity main = start();
        HomeFragment home = tab(main, 0);
        await(() -> count(list(home, R.id.rv_home_latest)) > 0);
        assertTrue(((ViewPager) home.getView().findViewById(R.id.infinitViewPager)).getAdapter().getCount() > 0);
        assertTrue(count(list(home, R.id.rv_home_popular)) > 0);
        assertTrue(count(list(home, R.id.rv_home_cat)) > 0);
        assertEquals(View.VISIBLE, home.getView().findViewById(R.id.ll_latest).getVisibility());

        // The buttons map to pager pages: latest to 1, popular to 3 and categories to 2, matching
        // the positions used by tab().
        home.getView().findViewById(R.id.button_latest_all).performClick();
        assertEquals(1, DashboardFragment.pager.getCurrentItem());
        home.getView().findViewById(R.id.button_popular_all).performClick();
        assertEquals(3, DashboardFragment.pager.getCurrentItem());
        home.getView().findViewById(R.id.button_cat_all).performClick();
        assertEquals(2, DashboardFragment.pager.getCurrentItem());

        RecyclerView latest = list(home, R.id.rv_home_latest);
        TestHost.layout(latest);
        latest.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.my_image_view).performClick();
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(WallPaperDetailsActivity.class.getName(), details.getComponent().getClassName());

        RecyclerView categories = list(home, R.id.rv_home_cat);
        TestHost.layout(categories);
        // Tapping a category replaces the frame_layout content with a CategoryFragment on top of
        // the dashboard.
        TestHost.tap(categories, categories.getChildAt(0));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof CategoryFragment);
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // The title reads Categories, matching page 2, which button_cat_all selected last.
        assertEquals(main.getString(R.string.categories), title(main));

        home.getView().findViewById(R.id.button_recent_all).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof RecentTab);
        assertEquals(main.getString(R.string.recent_wallpaper), title(main));

        // After offline(), a freshly built activity must fill the latest and category rows without
        // the server.
        offline();
        MainActivity offlineMain = start();
        HomeFragment offlineHome = tab(offlineMain, 0);
        await(() -> count(list(offlineHome, R.id.rv_home_latest)) > 0);
        assertTrue(count(list(offlineHome, R.id.rv_home_cat)) > 0);
    }

    /**
     * The wall-type button shows its hint, cycles Portrait, Landscape, Square and back to
     * Portrait, and the home row and latest tab reload with the chosen type.
     */
    @Test
    public void wallTypeButtonCyclesWithItsHintAndTheTabsFollow() {
        MainActivity main = start();
        HomeFragment home = tab(main, 0);
        await(() -> count(list(home, R.id.rv_home_latest)) > 0);
        // The hint is looked for in the whole window only after more than two seconds have passed.
        idleFor(2100);
        assertTrue(TestHost.anyView(main.getWindow().getDecorView(), ShowcaseView.class::isInstance));

        // The latest tab is loaded before the type changes, so the switch below reloads a grid
        // that already has an adapter.
        show(main, R.id.nav_bottom_latest);
        WallpaperFragment2 latestTab = tab(main, 1);
        RecyclerView grid = list(latestTab, R.id.rv_wall);
        await(() -> count(grid) > 1);
        show(main, R.id.nav_bottom_home);
        UserSession session = new UserSession(main);
        View button = home.getView().findViewById(R.id.fab_wallType);
        // One press moves the stored type from its Portrait start to Landscape. The home row then
        // reloads, and every wallpaper it hands over must be Landscape.
        button.performClick();
        assertEquals("Landscape", session.getWallType());
        await(() -> count(list(home, R.id.rv_home_latest)) > 0);
        assertAllOfType(tapFirst(main, list(home, R.id.rv_home_latest)), "Landscape");

        // The reload meets a server slower than the tab's 500 ms wait: page 1 is asked for once.
        CountDownLatch slowServer = new CountDownLatch(1);
        // This task blocks the serial executor until the latch opens, so any request queued behind
        // it waits like a slow server would.
        AsyncTask.execute(() -> {
            try {
                slowServer.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        show(main, R.id.nav_bottom_latest);
        // 1100 ms covers two 500 ms waits, so a repeated page request would be queued before the
        // latch opens.
        idleFor(1100);
        slowServer.countDown();
        drainTasks();
        java.util.List<Wallpaper> reloaded = tapFirst(main, grid);
        assertAllOfType(reloaded, "Landscape");
        // The number of distinct ids equals the list size, so no wallpaper was added twice. For
        // example, page 1 loaded twice would give each id twice.
        assertEquals(reloaded.size(), reloaded.stream().map(Wallpaper::getId).distinct().count());

        // After the reload a tap still picks a colour once.
        idleFor(1100);
        // A second wait and drain flushes any late reload, so the colour tap below is not
        // overtaken by it.
        drainTasks();
        RecyclerView colours = list(latestTab, R.id.rv_wall_colors);
        TestHost.layout(colours);
        TestHost.tap(colours, colours.getChildAt(0));
        latestTab.getView().findViewById(R.id.button_colors_go).performClick();
        drainTasks();
        for (Wallpaper wallpaper : tapFirst(main, grid)) {
            // Both sides are wrapped in commas so that a whole id matches. For example, ",3,12,"
            // contains ",12," but not ",1,".
            assertTrue(("," + wallpaper.getColors() + ",").contains("," + AppConfig.colors.get(0).getId() + ","));
        }
        button.performClick();
        assertEquals("Square", session.getWallType());
        button.performClick();
        assertEquals("Portrait", session.getWallType());

        // With sharing and favourites off, a newly built activity hides the wall-type button. Both
        // flags are static, so they are set back at the end.
        AppConfig.allowShare = false;
        AppConfig.allowFavorite = false;
        MainActivity single = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment singleHome = tab(single, 0);
        assertEquals(View.GONE, singleHome.getView().findViewById(R.id.fab_wallType).getVisibility());
        AppConfig.allowShare = true;
        AppConfig.allowFavorite = true;
    }

    private static SearchView searchBox(MainActivity main) {
        // Rebuilding the options menu and idling makes the toolbar menu match the fragment now
        // shown before the search item is read.
        main.invalidateOptionsMenu();
        shadowOf(Looper.getMainLooper()).idle();
        androidx.appcompat.widget.Toolbar toolbar = main.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.menu_search).getActionView();
        // Expanding the SearchView lets setQuery act on it as on a typed query.
        search.setIconified(false);
        return search;
    }

    /**
     * Wallpaper tabs page with ad slots, filter by colour, read the cache offline and open
     * details.
     */
    @Test
    public void wallpaperTabsPageWithAdSlotsFilterByColourReadTheCacheAndOpenDetails() {
        start();
        // The flags are set after the first start() and before a second activity is built, so the
        // second activity is created after the new values are in place.
        AppConfig.isShared = true;
        AppConfig.pageSize = 3;
        MainActivity main = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup().get();
        show(main, R.id.nav_bottom_latest);
        WallpaperFragment2 latest = tab(main, 1);
        RecyclerView grid = list(latest, R.id.rv_wall);
        await(() -> count(grid) > 1);
        // With a page size of 3, positions 0 to 2 hold wallpapers and position 3 has a view type
        // of 1000 or more, the ad slot.
        assertTrue(grid.getAdapter().getItemViewType(3) >= 1000);
        int firstPage = count(grid);
        TestHost.layout(grid);
        grid.scrollBy(0, 100000);
        // Scrolling to the end and waiting past the paging delay must add rows beyond the first
        // page.
        idleFor(1100);
        await(() -> count(grid) > firstPage);

        RecyclerView colours = list(latest, R.id.rv_wall_colors);
        TestHost.layout(colours);
        TestHost.tap(colours, colours.getChildAt(0));
        latest.getView().findViewById(R.id.button_colors_go).performClick();
        idleFor(600);
        // The colour filter replaces the paged rows with a shorter list, so its count is between 1
        // and the first page's count.
        await(() -> count(grid) > 1 && count(grid) < firstPage);
        java.util.List<Wallpaper> handed = tapFirst(main, grid);
        String colour = AppConfig.colors.get(0).getId();
        assertTrue(("," + handed.get(handed.size() - 1).getColors() + ",").contains("," + colour + ","));

        offline();
        MainActivity offlineMain = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup().get();
        show(offlineMain, R.id.nav_bottom_popular);
        // Offline, the popular tab (page 3) of a new activity must show cached rows and still hand
        // a non-empty list to details.
        WallpaperFragment2 cached = tab(offlineMain, 3);
        await(() -> count(list(cached, R.id.rv_wall)) > 1);
        assertFalse(tapFirst(offlineMain, list(cached, R.id.rv_wall)).isEmpty());
    }

    /**
     * Paging while offline shows the cached rows, and pressing go once the network is back reloads
     * the first page.
     */
    @Test
    public void latestTabPagedOfflineShowsTheCacheAndReloadsOnceBackOnline() {
        MainActivity main = start();
        show(main, R.id.nav_bottom_latest);
        WallpaperFragment2 latest = tab(main, 1);
        RecyclerView grid = list(latest, R.id.rv_wall);
        await(() -> count(grid) > 1);
        int firstPage = count(grid);
        WallpaperDbHelper db = new WallpaperDbHelper(main);
        // One more wallpaper is stored under "latest" so that the cache differs from the first
        // page, and the rows matching the tab's query are then counted.
        db.addWallpaper(TestApi.wallpapers("get_latest", 2, "Portrait", "", "").get(0), "latest");
        int cached = db.queryWallpapers("latest", "", "Portrait", "").size();
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is saved before offline() so that it can be restored through the
        // shadow below.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        offline();
        TestHost.layout(grid);
        grid.scrollBy(0, 100000);
        idleFor(1100);
        // The offline page ends with one row more than the cached wallpapers.
        await(() -> count(grid) == cached + 1);

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // With no colour chosen, go reloads the list; after the tasks drain, the grid is back to
        // the size of the first online page.
        latest.getView().findViewById(R.id.button_colors_go).performClick();
        drainTasks();
        await(() -> count(grid) == firstPage);
    }

    /** Shows a fragment as the first page of a pager, which marks it visible before its view is made. */
    private static Fragment firstPage(final Fragment page) {
        AppCompatActivity activity = (AppCompatActivity) TestHost.activity();
        ViewPager pager = new ViewPager(activity);
        pager.setId(R.id.vp_gifs);
        activity.setContentView(pager);
        // The adapter hands back the same fragment instance for its single page, so the caller can
        // poll that instance after the pager adds it.
        pager.setAdapter(new FragmentPagerAdapter(activity.getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return page;
            }

            @Override
            public int getCount() {
                return 1;
            }
        });
        // Idling lets the pager attach the page and create its view before the caller reads it.
        idleFor(600);
        return page;
    }

    /**
     * Categories, the latest list and the favourites list each fill when they are the first page
     * of a pager. The favourites count is checked after one GIF is saved.
     */
    @Test
    public void tabsShownFirstInAPagerLoadOnceTheirViewIsMade() {
        Fragment categories = firstPage(new CategoriesFragment());
        await(() -> count(list(categories, R.id.rv_cat)) == 4);
        Fragment latest = firstPage(WallpaperFragment2.newInstance(0));
        await(() -> count(list(latest, R.id.rv_wall)) > 1);
        new WallpaperDbHelper(RuntimeEnvironment.getApplication()).addGif(TestApi.gifs("get_latest_gif", 1).get(0));
        Fragment favourites = firstPage(WallpapersFragment.newInstance(3));
        await(() -> count(list(favourites, R.id.rv_wall)) == 2);
    }

    /**
     * Two wallpapers are viewed, third then first, and the recent list must put the first one
     * viewed last at the top.
     */
    @Test
    public void recentListShowsTheWallpapersSeenNewestFirst() {
        MainActivity main = start();
        java.util.List<Wallpaper> seen = TestApi.wallpapers("get_latest", 1, "Portrait", "", "");
        WallpaperDbHelper db = new WallpaperDbHelper(main);
        db.addRecent(seen.get(2));
        db.addRecent(seen.get(0));
        HomeFragment home = tab(main, 0);
        home.getView().findViewById(R.id.button_recent_all).performClick();
        idleFor(600);
        RecentTab recent = (RecentTab) main.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        await(() -> count(list(recent, R.id.rv_wall)) == 3);
        java.util.List<Wallpaper> handed = tapFirst(main, list(recent, R.id.rv_wall));
        assertEquals(seen.get(0).getId(), handed.get(0).getId());
        assertEquals(seen.get(2).getId(), handed.get(1).getId());
    }

    /**
     * The categories tab lists four, a search narrows them, a tap opens one, and back from GIFs
     * returns to it.
     */
    @Test
    public void categoriesTabListsFiltersAndOpensACategory() {
        MainActivity main = start();
        show(main, R.id.nav_bottom_cat);
        CategoriesFragment categories = tab(main, 2);
        RecyclerView grid = list(categories, R.id.rv_cat);
        await(() -> count(grid) == 4);
        // The upper-case query "ACE" still leaves only the category titled Space.
        searchBox(main).setQuery("ACE", false);
        await(() -> count(grid) == 1);
        TestHost.layout(grid);
        TestHost.tap(grid, grid.getChildAt(0));
        shadowOf(Looper.getMainLooper()).idle();
        CategoryFragment category = (CategoryFragment) main.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        assertEquals("Space", title(main));
        await(() -> count(list(category, R.id.rv_wall)) > 1);
        for (Wallpaper wallpaper : tapFirst(main, list(category, R.id.rv_wall))) {
            // Every wallpaper of the opened category carries cid "3".
            assertEquals("3", wallpaper.getCid());
        }
        // Opening GIFs from the menu and pressing back restores the category screen and its title.
        shadowOf(main).clickMenuItem(R.id.menu_gifs);
        shadowOf(Looper.getMainLooper()).idle();
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Space", title(main));
    }

    /**
     * Submitting a query starts SearchWallActivity and stores the text in
     * AppConfig.selectedCategory, both on home and on the rated tab.
     */
    @Test
    public void searchBoxesOnHomeAndTabsOpenTheSearch() {
        MainActivity main = start();
        searchBox(main).setQuery("night", true);
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchWallActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("night", AppConfig.selectedCategory);

        show(main, R.id.nav_bottom_rated);
        searchBox(main).setQuery("sky", true);
        assertEquals(SearchWallActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("sky", AppConfig.selectedCategory);
    }

    /**
     * GIF lists page to their end, open details by position, save favourites and read the cache
     * offline, and back restores the popular tab unchanged.
     */
    @Test
    public void gifListsAndFavouritesPageOpenDetailsAndReadTheCache() {
        MainActivity main = start();
        show(main, R.id.nav_bottom_popular);
        RecyclerView popular = list(tab(main, 3), R.id.rv_wall);
        await(() -> count(popular) > 1);
        int popularCount = count(popular);
        assertTrue(AppConfig.allowDownload);
        main.invalidateOptionsMenu();
        shadowOf(Looper.getMainLooper()).idle();
        androidx.appcompat.widget.Toolbar toolbar = main.findViewById(R.id.toolbar);
        // performIdentifierAction returns true only when the menu handled the GIF item.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.menu_gifs, 0));
        shadowOf(Looper.getMainLooper()).idle();
        Fragment gifs = main.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        assertEquals(main.getString(R.string.gifs), title(main));
        Fragment latest = gifs.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_gifs + ":0");
        RecyclerView grid = list(latest, R.id.rv_wall);
        await(() -> count(grid) > 1);
        // A page and the progress row; a list laid out in full may load its next page by itself.
        int firstPage = TestApi.gifs("get_latest_gif", 1).size() + 1;
        scrollToEnd(grid);
        // The first scroll must bring a second page; the second scroll must set reachedEnd on the
        // latest GIF fragment.
        await(() -> count(grid) > firstPage);
        scrollToEnd(grid);
        await(() -> ((WallpaperFragment) latest).reachedEnd);
        ContentItem first = tapFirstGif(main, grid);

        RecyclerView rated = gifTab(gifs, 2);
        await(() -> count(rated) > 1);
        scrollToEnd(rated);
        await(() -> count(rated) > firstPage);

        // Saving the tapped GIF gives the favourites tab, page 3 of the GIF pager, the two rows
        // awaited below.
        new WallpaperDbHelper(main).addGif(first);
        RecyclerView favourites = gifTab(gifs, 3);
        await(() -> count(favourites) == 2);
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.popular), title(main));
        // Back from GIFs must leave the popular list with the same count it had before, not
        // reloaded or appended.
        assertEquals(popularCount, count(list(tab(main, 3), R.id.rv_wall)));

        offline();
        MainActivity offlineMain = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(offlineMain).clickMenuItem(R.id.menu_gifs);
        idleFor(600);
        Fragment offlineGifs = offlineMain.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        RecyclerView cached = gifTab(offlineGifs, 0);
        // Offline, GIF page 0 shows two rows, and its first row is the GIF saved above.
        await(() -> count(cached) == 2);
        assertEquals(first.getId(), tapFirstGif(offlineMain, cached).getId());
        RecyclerView cachedFavourites = gifTab(offlineGifs, 3);
        await(() -> count(cachedFavourites) == 2);
        assertEquals(first.getId(), tapFirstGif(offlineMain, cachedFavourites).getId());
    }
}
