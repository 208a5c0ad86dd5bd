/*
 * Plays a saved GIF as a live wallpaper. setWallpaper hands the system picker this service; each
 * engine the system then creates decodes the file named in AppConfig at that moment and redraws it
 * on a Handler loop that runs only while the wallpaper is visible.
 */
package com.Mobile.wallpaperwwe;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Handler;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.Mobile.utils.AppConfig;

import java.io.File;

/**
 * A live wallpaper that plays the GIF the details screen saved: its folder is in
 * AppConfig.gifFolder and its file name in AppConfig.gifFileName.
 */
public class SetGIFAsWallpaperService extends WallpaperService {

    /** Opens the system's live-wallpaper picker at this service. */
    public static void setWallpaper(Context context) {
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        // The component extra makes the picker open on this wallpaper rather than on the list of
        // all live wallpapers.
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(context, SetGIFAsWallpaperService.class));
        context.startActivity(intent);
    }

    @Override
    public Engine onCreateEngine() {
        return new GifEngine(Movie.decodeFile(new File(AppConfig.gifFolder, AppConfig.gifFileName).getAbsolutePath()));
    }

    private class GifEngine extends Engine {
        private final Handler handler = new Handler();
        private final Movie movie;
        private boolean visible;
        private final Runnable drawFrame = new Runnable() {
            @Override
            public void run() {
                draw();
            }
        };

        GifEngine(Movie movie) {
            this.movie = movie;
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            // Removing first keeps at most one frame pending, so being shown twice in a row does
            // not start two drawing loops.
            handler.removeCallbacks(drawFrame);
            if (visible) {
                handler.post(drawFrame);
            }
        }

        @Override
        public void onDestroy() {
            handler.removeCallbacks(drawFrame);
            super.onDestroy();
        }

        /** Draws the frame for the current time, scaled to fill the screen, about 25 times a second. */
        private void draw() {
            SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = holder.lockCanvas();
            if (canvas != null) {
                if (movie != null && movie.width() > 0 && movie.height() > 0) {
                    canvas.save();
                    // Each axis is scaled on its own, so the GIF is stretched to the screen: 270
                    // by 480 on a 1080 by 1920 canvas scales by 4 both ways.
                    canvas.scale(canvas.getWidth() / (float) movie.width(), canvas.getHeight() / (float) movie.height());
                    // The clock modulo the duration loops the animation, so 10,500 ms into a 2,000
                    // ms GIF shows the frame at 500; the floor of 1 keeps a zero duration from
                    // dividing by zero.
                    movie.setTime((int) (SystemClock.uptimeMillis() % Math.max(1, movie.duration())));
                    movie.draw(canvas, 0, 0);
                    canvas.restore();
                }
                holder.unlockCanvasAndPost(canvas);
            }
            if (visible) {
                handler.postDelayed(drawFrame, 40);
            }
        }
    }
}
