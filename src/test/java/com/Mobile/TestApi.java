package com.Mobile;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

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
}
