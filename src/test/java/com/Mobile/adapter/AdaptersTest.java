/*
 * Exercises the app's list adapters, ItemClickListener and EndlessScrollListener under Robolectric
 * over hand-built data. Every test uses one RecyclerView filling a plain activity: show sets the
 * layout manager and adapter and lays the list out at phone size so rows are bound, and child then
 * reads the row bound at an adapter position. Row taps go through TestHost.tap so they pass the
 * touch listener as a finger's would, while buttons inside a row are clicked directly; favourites
 * and saved GIFs are then checked in WallpaperDbHelper.
 */
package com.Mobile.adapter;

import static com.Mobile.TestApi.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Mobile.TestHost;
import com.Mobile.model.BannerItem;
import com.Mobile.model.Category;
import com.Mobile.model.ContentItem;
import com.Mobile.model.Wallpaper;
import com.Mobile.utils.EndlessScrollListener;
import com.Mobile.utils.ItemClickListener;
import com.Mobile.utils.WallpaperDbHelper;
import com.Mobile.wallpaperwwe.R;
import com.like.LikeButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

    private Activity activity;
    private RecyclerView recycler;

    @Before
    public void setUp() {
        // A fresh activity and list for each test, so no touch or scroll listener carries over.
        activity = TestHost.activity();
        recycler = new RecyclerView(activity);
        activity.setContentView(recycler);
    }

    @After
    public void tearDown() {
        // Lets shown messages expire before the next test starts.
        TestHost.letMessagesTimeOut();
    }

    private View child(int position) {
        // Null, and so a NullPointerException here, for a position the last layout did not bind;
        // call it only after show or TestHost.layout.
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    private void show(RecyclerView.Adapter<?> adapter, RecyclerView.LayoutManager manager) {
        recycler.setLayoutManager(manager);
        recycler.setAdapter(adapter);
        TestHost.layout(recycler);
    }

    private static Wallpaper wallpaper(String id, String type) {
        // Only the id, the title built from it (shown in tv_wall_cat) and the last argument, the
        // wall type, vary between test wallpapers.
        return new Wallpaper(id, "1", "Nature " + id, "http://127.0.0.1:1/app/images/w" + id + ".jpg", "", "1", "5", "1", "4.0", "0", "sky", type);
    }

    @Test
    public void categoryGridFiltersAndReportsTheTappedCategory() {
        // Filtering is by case-blind substring: "aCE" matches only "Space".
        final FilterableCategoryAdapter adapter = new FilterableCategoryAdapter(activity, new ArrayList<>(Arrays.asList(
                new Category("1", "Nature", "n.jpg", "n.jpg", "3"), new Category("2", "City", "c.jpg", "c.jpg", "2"),
                new Category("3", "Space", "s.jpg", "s.jpg", "4"), new Category("4", "Abstract", "a.jpg", "a.jpg", "1"))));
        final String[] tapped = new String[1];
        recycler.addOnItemTouchListener(new ItemClickListener(activity, (view, position) -> tapped[0] = adapter.getCategoryId(position)));
        show(adapter, new GridLayoutManager(activity, 3));

        adapter.getFilter().filter("aCE");
        // The filter publishes its result through the main looper, so the count is awaited, then
        // the list is laid out again to bind the one row left.
        await(() -> adapter.getItemCount() == 1);
        TestHost.layout(recycler);
        assertEquals("Space", ((TextView) child(0).findViewById(R.id.tv_cat_title)).getText().toString());
        TestHost.tap(recycler, child(0));
        // Position 0 of the filtered list maps to id "3", so getCategoryId reads the filtered
        // list, not the full one.
        assertEquals("3", tapped[0]);

        adapter.getFilter().filter("");
        await(() -> adapter.getItemCount() == 4);
    }

    @Test
    public void colourPickerKeepsTapOrderAndShowsTicks() {
        final ColorAdapter adapter = new ColorAdapter(activity, new ArrayList<>(Arrays.asList(
                new BannerItem("1", "Red", "#E53935"), new BannerItem("2", "Green", "#43A047"), new BannerItem("3", "Blue", "#1E88E5"))));
        recycler.addOnItemTouchListener(new ItemClickListener(activity, (view, position) -> adapter.toggleSelection(position)));
        show(adapter, new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));

        TestHost.tap(recycler, child(2));
        TestHost.tap(recycler, child(0));
        // Ids are joined in tap order, not list order: tapping Blue and then Red gives "3,1".
        assertEquals("3,1", adapter.getSelectedColors());
        TestHost.layout(recycler);
        assertEquals(View.VISIBLE, child(0).findViewById(R.id.iv_color_tick).getVisibility());
        assertEquals(View.GONE, child(1).findViewById(R.id.iv_color_tick).getVisibility());
        // A second tap on a chosen colour removes it.
        TestHost.tap(recycler, child(2));
        assertEquals("1", adapter.getSelectedColors());
    }

    @Test
    public void wallpaperGridSizesCellsAdSlotsFooterTapsAndLikes() {
        int[][] sizes = new int[3][];
        String[] types = {"Portrait", "Landscape", "Square"};
        // Each wall type gets its own one-row grid, and the image's layout size is read after
        // binding.
        for (int i = 0; i < 3; i++) {
            ArrayList<Wallpaper> one = new ArrayList<>(Arrays.asList(wallpaper("1", types[i])));
            show(new WallpaperAdapter2(activity, types[i], one, position -> { }), new GridLayoutManager(activity, 3));
            View image = child(0).findViewById(R.id.my_image_view);
            sizes[i] = new int[]{image.getLayoutParams().width, image.getLayoutParams().height};
        }
        // Heights come from widths: Portrait is width times 1.55 and Landscape times 0.54, both
        // truncated, so a width of 300 gives 465 and 162; Square is as tall as it is wide.
        assertEquals((int) (sizes[0][0] * 1.55), sizes[0][1]);
        assertEquals((int) (sizes[1][0] * 0.54), sizes[1][1]);
        assertTrue(sizes[1][0] > sizes[0][0]);
        assertEquals(sizes[2][0], sizes[2][1]);

        ArrayList<Wallpaper> all = new ArrayList<>(Arrays.asList(wallpaper("7", "Portrait"), wallpaper("8", "Portrait"), wallpaper("9", "Portrait")));
        // The null at position 1 stands for an ad slot; with four entries the footer follows at
        // position 4.
        ArrayList<Wallpaper> shown = new ArrayList<>(Arrays.asList(all.get(0), null, all.get(1), all.get(2)));
        final List<Integer> selected = new ArrayList<>();
        final WallpaperAdapter2 adapter = new WallpaperAdapter2(activity, "Portrait", shown, selected::add);
        show(adapter, new GridLayoutManager(activity, 3));

        // Ad slots use view types from 1000 up.
        assertTrue(adapter.getItemViewType(1) >= 1000);
        assertTrue(child(1).findViewById(R.id.rl_native_ad) != null);
        assertTrue(adapter.isFullSpan(4));
        assertEquals(View.VISIBLE, child(4).findViewById(R.id.progressBar).getVisibility());
        adapter.hideFooter();
        TestHost.layout(recycler);
        assertEquals(View.GONE, child(4).findViewById(R.id.progressBar).getVisibility());

        child(2).findViewById(R.id.my_image_view).performClick();
        assertEquals(Integer.valueOf(2), selected.get(0));
        // Adapter positions count the ad slot and the full list does not: position 2 in [7, ad, 8,
        // 9] is found at index 1 of [7, 8, 9], id "8".
        assertEquals("8", all.get(adapter.findFirstMatch(selected.get(0), all)).getId());

        WallpaperDbHelper db = new WallpaperDbHelper(activity);
        LikeButton like = child(3).findViewById(R.id.button_wall_fav);
        // Each click on the like button flips the stored favourite for that row's wallpaper.
        like.performClick();
        assertTrue(db.isFav("9"));
        like.performClick();
        assertFalse(db.isFav("9"));

        shown.add(wallpaper("10", "Portrait"));
        adapter.notifyDataSetChanged();
        TestHost.layout(recycler);
        // A later page of data brings the footer back, now at position 5, even after hideFooter.
        assertEquals(View.VISIBLE, child(5).findViewById(R.id.progressBar).getVisibility());

        // A wallpaper far down a long list is still a wallpaper, not an ad slot.
        ArrayList<Wallpaper> many = new ArrayList<>();
        // Positions 0 to 1000 make 1001 rows, and the large scroll reaches the last one so it is
        // bound.
        for (int i = 0; i <= 1000; i++) {
            many.add(wallpaper("" + i, "Portrait"));
        }
        show(new WallpaperAdapter2(activity, "Portrait", many, position -> { }), new GridLayoutManager(activity, 3));
        recycler.scrollBy(0, 10000000);
        assertTrue(child(1000).findViewById(R.id.my_image_view) != null);
    }

    @Test
    public void gifGridShowsAdSlotsFooterAndSavesLikedGifs() {
        ArrayList<ContentItem> items = new ArrayList<>(Arrays.asList(
                new ContentItem("4", "http://127.0.0.1:1/g4.gif", "10", "1", "4.0", "2", "fun"), null,
                new ContentItem("6", "http://127.0.0.1:1/g6.gif", "12", "1", "3.0", "1", "cat")));
        final List<Integer> selected = new ArrayList<>();
        WallpaperAdapter adapter = new WallpaperAdapter(activity, items, selected::add);
        show(adapter, new GridLayoutManager(activity, 3));

        // The GIF grid keeps the same layout: an ad slot at 1 and the footer after the last item,
        // at 3.
        assertTrue(adapter.getItemViewType(1) >= 1000);
        assertTrue(adapter.isProgressPosition(3));
        assertEquals(View.VISIBLE, child(3).findViewById(R.id.progressBar).getVisibility());
        adapter.hideProgressBar();
        // Read without a new layout, so the hide reaches the bound footer row at once.
        assertEquals(View.GONE, child(3).findViewById(R.id.progressBar).getVisibility());

        child(2).findViewById(R.id.my_image_view).performClick();
        // Here the list given is the one shown, null included, so position 2 stays 2.
        assertEquals(2, adapter.findPosition(selected.get(0), items));

        WallpaperDbHelper db = new WallpaperDbHelper(activity);
        LikeButton like = child(2).findViewById(R.id.button_wall_fav);
        like.performClick();
        assertTrue(db.isGifSaved("6"));
        // Liking a GIF stores its URL too, read back through getGifs.
        assertEquals("http://127.0.0.1:1/g6.gif", db.getGifs().get(0).getUrl());
        like.performClick();
        assertFalse(db.isGifSaved("6"));

        ArrayList<ContentItem> many = new ArrayList<>();
        for (int i = 0; i <= 1000; i++) {
            many.add(new ContentItem("" + i, "http://127.0.0.1:1/g" + i + ".gif", "1", "1", "4.0", "0", "fun"));
        }
        // The same long-list check as for wallpapers.
        show(new WallpaperAdapter(activity, many, selected::add), new GridLayoutManager(activity, 3));
        recycler.scrollBy(0, 10000000);
        assertTrue(child(1000).findViewById(R.id.my_image_view) != null);
    }

    @Test
    public void homeRowShowsWallpapersAndReportsTaps() {
        ArrayList<Wallpaper> row = new ArrayList<>(Arrays.asList(wallpaper("1", "Portrait"), wallpaper("2", "Portrait")));
        final List<Integer> selected = new ArrayList<>();
        show(new WallAdapter(activity, "Portrait", row, selected::add), new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        assertEquals("Nature 2", ((TextView) child(1).findViewById(R.id.tv_wall_cat)).getText().toString());
        child(1).findViewById(R.id.my_image_view).performClick();
        // Only the clicked image reports, with its position.
        assertEquals(List.of(1), selected);
    }

    @Test
    public void endlessScrollAsksOncePerPage() {
        final ArrayList<String> tags = new ArrayList<>();
        for (int i = 0; i < 40; i++) {
            tags.add("tag" + i);
        }
        TagsAdapter adapter = new TagsAdapter(tags);
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        final List<Integer> pages = new ArrayList<>();
        recycler.addOnScrollListener(new EndlessScrollListener(manager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                pages.add(page);
            }
        });
        show(adapter, manager);
        // Laying out the first page does not ask for more.
        assertTrue(pages.isEmpty());
        recycler.scrollBy(0, 100000);
        recycler.scrollBy(0, -10);
        recycler.scrollBy(0, 100000);
        // Reaching the end, backing off 10 pixels and reaching it again asks only once, since the
        // item count has not grown.
        assertEquals(List.of(1), pages);

        for (int i = 40; i < 80; i++) {
            tags.add("tag" + i);
        }
        adapter.notifyDataSetChanged();
        TestHost.layout(recycler);
        recycler.scrollBy(0, 100000);
        // After 40 more items arrive, the next end of the list asks for page 2.
        assertEquals(List.of(1, 2), pages);
    }

    @Test
    public void tagsRowShowsEachTagAndReportsTaps() {
        final List<Integer> tapped = new ArrayList<>();
        recycler.addOnItemTouchListener(new ItemClickListener(activity, (view, position) -> tapped.add(position)));
        show(new TagsAdapter(new ArrayList<>(Arrays.asList("sky", "blue", "night"))), new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        // Each tag row is itself the TextView.
        assertEquals("blue", ((TextView) child(1)).getText().toString());
        TestHost.tap(recycler, child(2));
        // A tap on the third tag reports position 2 through ItemClickListener.
        assertEquals(List.of(2), tapped);
    }
}
