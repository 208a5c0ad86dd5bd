package com.Mobile;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.Mobile.callback.ItemsCallback;
import com.Mobile.callback.ListingCallback;
import com.Mobile.model.ContentItem;
import com.Mobile.model.Wallpaper;
import com.Mobile.task.GifTask;
import com.Mobile.task.WallpaperPageTask;
import com.Mobile.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import wallpaperapi.WallpaperApiServer;

/**
 * Starts the API's replacement once on 127.0.0.1 and points AppConfig.apiUrl at it through the
 * wallpaper.api setting, before AppConfig is first loaded.
 */
public final class TestApi {

    public static final WallpaperApiServer SERVER;

    static {
        try {
            SERVER = WallpaperApiServer.start(0);
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
        System.setProperty("wallpaper.api", SERVER.apiUrl());
    }

    private TestApi() {
    }

    /** Runs the main looper until the condition holds; AsyncTask work runs on its own threads. */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** One page of a wallpaper listing, fetched by the app's own task. */
    public static ArrayList<Wallpaper> wallpapers(String method, int page, String type, String cat, String colors) {
        final List<ArrayList<Wallpaper>> got = new ArrayList<>();
        new WallpaperPageTask(new ListingCallback() {
            public void onListingLoaded(String result, String success, String msg, ArrayList<Wallpaper> items, int total) {
                got.add(items);
            }

            public void onComplete() {
            }
        }, new AppUtils(RuntimeEnvironment.getApplication()).buildRequest(method, page, "", type, cat, "", "", "", "", "", "", "", colors, "")).execute();
        await(() -> !got.isEmpty());
        return got.get(0);
    }

    /** One page of a GIF listing, fetched by the app's own task. */
    public static ArrayList<ContentItem> gifs(String method, int page) {
        final List<ArrayList<ContentItem>> got = new ArrayList<>();
        new GifTask(new ItemsCallback() {
            public void onItemsLoaded(String result, String success, String msg, ArrayList<ContentItem> items, int total) {
                got.add(items);
            }

            public void onComplete() {
            }
        }, new AppUtils(RuntimeEnvironment.getApplication()).buildRequest(method, page, "", "", "", "", "", "", "", "", "", "", "", "")).execute();
        await(() -> !got.isEmpty());
        return got.get(0);
    }
}
