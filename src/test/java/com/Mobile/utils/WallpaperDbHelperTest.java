/*
 * These tests drive the SQLite cache helper against Robolectric's application context. They cover
 * favourites, the recently viewed list, cached listings kept per table name, saved GIFs,
 * categories, colours, and the about row that mirrors AppConfig fields. setUp builds a new helper
 * before each test. The last test writes a version-3 schema by hand and then opens the helper, to
 * check that the upgrade keeps old rows and that the newer columns and tables can be used.
 */
package com.Mobile.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import com.Mobile.model.AppInfo;
import com.Mobile.model.BannerItem;
import com.Mobile.model.Category;
import com.Mobile.model.ContentItem;
import com.Mobile.model.Wallpaper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WallpaperDbHelperTest {

    /**
     * Helper under test, rebuilt in setUp so each test starts from a new instance.
     */
    private WallpaperDbHelper db;

    @Before
    public void setUp() {
        db = new WallpaperDbHelper(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds a wallpaper that differs only by the given fields. The id is turned into text and
     * placed in both addresses. The image address holds a space and a query string, so the
     * favourites test can check how the stored address is encoded.
     */
    private static Wallpaper wallpaper(int id, String type, String colors, int views, String rate) {
        return new Wallpaper("" + id, "1", "Nature", "http://host/images/a b" + id + ".jpg?x=1&y=2", "http://host/t" + id + ".jpg", colors, "" + views, "3", rate, "0", "sky", type);
    }

    /**
     * Keeps list order, so assertions on the result check sorting as well as membership.
     */
    private static List<String> ids(List<Wallpaper> list) {
        List<String> ids = new ArrayList<>();
        for (Wallpaper wallpaper : list) {
            ids.add(wallpaper.getId());
        }
        return ids;
    }

    @Test
    public void favouritesAreAddedCheckedAndRemoved() {
        Wallpaper wallpaper = wallpaper(5, "Portrait", "1,2", 10, "4.0");
        assertFalse(db.isFav("5"));
        db.addFav(wallpaper);
        db.addFav(wallpaper(6, "Portrait", "1", 1, "1.0"));
        assertTrue(db.isFav("5"));
        // Ids come back comma-joined in insertion order for type Portrait with an empty colour
        // filter.
        assertEquals("5,6", db.getFavIds("Portrait", ""));
        // Sorting by "id" puts the highest id first (6 then 5), so index 1 is wallpaper 5.
        Wallpaper stored = db.queryWallpapers("fav", "id", "Portrait", "").get(1);
        // Only the space is expected to be rewritten as %20; the "?" and "&" of the query string
        // stay as they were.
        assertEquals(wallpaper.getImage().replace(" ", "%20"), stored.getImage());
        assertEquals("1,2", stored.getColors());
        db.removeFav("5");
        assertFalse(db.isFav("5"));
    }

    @Test
    public void recentListIsNewestFirstAndTrimmed() {
        // After 25 adds, the list is capped at 20 and holds 6 to 25, newest first.
        for (int i = 1; i <= 25; i++) {
            db.addRecent(wallpaper(i, "Portrait", "1", i, "1.0"));
        }
        // Adding id 10 again moves it to the top without growing the list, so 25 drops to second
        // place and the size stays 20.
        db.addRecent(wallpaper(10, "Portrait", "1", 10, "1.0"));
        List<String> recent = ids(db.getRecentWallpapers("Portrait", "", null));
        assertEquals("10", recent.get(0));
        assertEquals("25", recent.get(1));
        assertEquals(20, recent.size());
        assertFalse(recent.contains("1") || recent.contains("5"));
        // The third argument caps the number of rows returned, here to 3.
        assertEquals(3, db.getRecentWallpapers("Portrait", "", "3").size());
    }

    @Test
    public void cachedListingsAreSortedAndFiltered() {
        db.addWallpaper(wallpaper(1, "Portrait", "1,2", 50, "2.0"), "latest");
        db.addWallpaper(wallpaper(2, "Portrait", "3", 70, "4.5"), "latest");
        db.addWallpaper(wallpaper(3, "Portrait", "2", 10, "3.0"), "latest");
        db.addWallpaper(wallpaper(4, "Landscape", "2", 99, "5.0"), "latest");
        // Re-adding id 3 with 99 views does not overwrite the first row: the "views" order below
        // still ranks it last with 10.
        db.addWallpaper(wallpaper(3, "Portrait", "2", 99, "3.0"), "latest");
        // Landscape wallpaper 4 is excluded by the type filter in every query here.
        assertEquals(List.of("3", "2", "1"), ids(db.queryWallpapers("latest", "id", "Portrait", "")));
        assertEquals(List.of("2", "1", "3"), ids(db.queryWallpapers("latest", "views", "Portrait", "")));
        assertEquals(List.of("2", "3", "1"), ids(db.queryWallpapers("latest", "rate", "Portrait", "")));
        // Colour filter "2" matches colours "1,2" and "2" but not "3", giving ids 3 and 1.
        assertEquals(List.of("3", "1"), ids(db.queryWallpapers("latest", "id", "Portrait", "2")));
        // Arguments are id, views, downloads, resolution and size; the colour filter "1" then
        // narrows the listing to wallpaper 1.
        db.updateWallpaperStats("1", "51", "9", "1080x1920", "1 MB");
        Wallpaper updated = db.queryWallpapers("latest", "id", "Portrait", "1").get(0);
        assertEquals("51", updated.getViews());
        assertEquals("1080x1920", updated.getRes());

        db.addWallpaper(wallpaper(8, "Portrait", "1", 1, "1.0"), "catlist");
        assertEquals(1, db.getWallpapersByCat("1", "Portrait", "1").size());
        // Wallpaper 8 has only colour "1", so filtering category "1" by colour "3" finds nothing.
        assertTrue(db.getWallpapersByCat("1", "Portrait", "3").isEmpty());
    }

    @Test
    public void gifFavouritesKeepTheirStats() {
        db.addGif(new ContentItem("7", "http://host/g 7.gif", "41", "2", "4.5", "3", "fun"));
        db.addGif(new ContentItem("9", "http://host/g9.gif", "1", "0", "0", "0", "cat"));
        assertTrue(db.isGifSaved("7"));
        assertEquals("7,9", db.getGifIds());
        // The views passed in are "41" but "42" is read back, so the stored view count is one
        // above the value given.
        db.incrementGifViews("7", "41", "4", "480x480", "12 KB");
        ContentItem gif = db.getGifs().get(0);
        assertEquals("http://host/g%207.gif", gif.getUrl());
        assertEquals("42", gif.getTotalViews());
        assertEquals("4", gif.getTotalDownloads());
        assertEquals("480x480", gif.getResolution());
        db.removeGif("7");
        assertFalse(db.isGifSaved("7"));
    }

    @Test
    public void categoriesColoursAndAboutRowAreKept() {
        // Clearing first makes index 0 the category added next.
        db.clearCategories();
        db.addCategory(new Category("4", "Space", "http://host/c4.jpg", "http://host/tc4.jpg", "12"));
        assertEquals("Space", db.getCategories().get(0).getName());
        assertEquals("http://host/c4.jpg", db.getCategories().get(0).getImage());
        db.clearColors();
        db.addColor(new BannerItem("2", "Red", "#E53935"));
        assertEquals("#E53935", db.getColors().get(0).getHex());

        // With no about row saved yet, loading reports false.
        assertFalse(db.loadAbout());
        AppConfig.appInfo = new AppInfo("Wallpapers", "logo.png", "desc", "1.0", "me", "123", "a@b.c", "site", "policy", "dev");
        AppConfig.allowShare = false;
        AppConfig.columnsPortrait = 4;
        db.saveAbout();
        // These fields are overwritten after saving, so the checks below prove that loadAbout
        // writes the saved values back into AppConfig.
        AppConfig.appInfo = null;
        AppConfig.allowShare = true;
        AppConfig.columnsPortrait = 5;
        assertTrue(db.loadAbout());
        assertEquals("Wallpapers", AppConfig.appInfo.getName());
        assertEquals("policy", AppConfig.appInfo.getPrivacy());
        assertFalse(AppConfig.allowShare);
        assertEquals(4, AppConfig.columnsPortrait);
    }

    @Test
    public void aVersion3DatabaseIsUpgradedInPlaceAndKeepsItsRows() {
        Context context = RuntimeEnvironment.getApplication();
        // The helper is closed and its file deleted, so the old-schema database below is the one
        // the next helper opens.
        db.close();
        context.deleteDatabase("hdwall.db");
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("hdwall.db"), null);
        String wallTable = "(id integer PRIMARY KEY AUTOINCREMENT,pid TEXT UNIQUE,cid TEXT,cname TEXT,img_thumb TEXT,img TEXT,views NUMERIC,total_rate TEXT,avg_rate TEXT,total_download TEXT,tags TEXT);";
        old.execSQL("create table about(name TEXT, logo TEXT, version TEXT, author TEXT, contact TEXT, email TEXT, website TEXT, desc TEXT, developed TEXT, privacy TEXT, ad_pub TEXT, ad_banner TEXT, ad_inter TEXT, isbanner TEXT, isinter TEXT, click TEXT);");
        old.execSQL("create table cat(id integer PRIMARY KEY AUTOINCREMENT,cid TEXT,cname TEXT,img_thumb TEXT,img TEXT,tot_wall TEXT);");
        old.execSQL("create table gif(id integer PRIMARY KEY AUTOINCREMENT,gid TEXT UNIQUE,image TEXT,views NUMERIC,total_rate TEXT,avg_rate TEXT,total_download TEXT,tags TEXT);");
        old.execSQL("create table catlist" + wallTable);
        old.execSQL("create table fav" + wallTable);
        old.execSQL("create table latest" + wallTable);
        // The old wall tables have no colour or type columns, and this fav row only fills pid,
        // img, img_thumb and views.
        old.execSQL("insert into fav(pid, img, img_thumb, views) values('5', 'a', 'b', 3)");
        old.setVersion(3);
        old.close();

        // Opening a database at version 3 runs the helper's upgrade on it.
        WallpaperDbHelper upgraded = new WallpaperDbHelper(context);
        assertTrue(upgraded.isFav("5"));
        upgraded.addFav(wallpaper(6, "Portrait", "1,2", 1, "1.0"));
        // Sorted newest first, the new row 6 comes back with its colours, so the upgraded fav
        // table stores them.
        assertEquals("1,2", upgraded.queryWallpapers("fav", "id", "Portrait", "").get(0).getColors());
        upgraded.addRecent(wallpaper(7, "Portrait", "2", 1, "1.0"));
        assertEquals("7", upgraded.getRecentWallpapers("Portrait", "", null).get(0).getId());
        // The old schema had no colours table, so this only passes if the upgrade creates it.
        upgraded.addColor(new BannerItem("2", "Red", "#E53935"));
        assertEquals("#E53935", upgraded.getColors().get(0).getHex());
    }
}
