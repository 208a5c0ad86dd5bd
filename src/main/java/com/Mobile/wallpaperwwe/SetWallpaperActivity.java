/*
 * Previews the downloaded wallpaper from AppConfig.cacheFile and, on the button, streams
 * AppConfig.fileUri to the WallpaperManager; both fields must be set before this screen starts.
 */
package com.Mobile.wallpaperwwe;

import android.app.WallpaperManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.Mobile.utils.AppConfig;

import java.io.InputStream;

/**
 * Shows the wallpaper the details screen downloaded (AppConfig.cacheFile, AppConfig.fileUri) and
 * sets it as the device wallpaper.
 */
public class SetWallpaperActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_wallpaper);
        ((ImageView) findViewById(R.id.iv_set_wallpaper)).setImageBitmap(BitmapFactory.decodeFile(AppConfig.cacheFile.getAbsolutePath()));
        findViewById(R.id.button_set_wallpaper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setWallpaper();
            }
        });
    }

    private void setWallpaper() {
        // The resource form closes the stream whether setStream succeeds or throws.
        try (InputStream inputStream = getContentResolver().openInputStream(AppConfig.fileUri)) {
            WallpaperManager.getInstance(this).setStream(inputStream);
            Toast.makeText(this, getString(R.string.wallpaper_set), Toast.LENGTH_SHORT).show();
            // The screen closes only once the wallpaper is set.
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
        }
    }
}
