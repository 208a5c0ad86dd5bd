/*
 * Runs in a fixed order: both settings branches end in askConsent, and only the consent callback
 * starts MainActivity, so the main screen never opens before the settings step has ended and
 * consent is settled.
 */
package com.Mobile.wallpaperwwe;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.Mobile.callback.CompleteCallback;
import com.Mobile.callback.ResultCallback;
import com.Mobile.task.AppInfoTask;
import com.Mobile.utils.AppUtils;
import com.Mobile.utils.ConsentHelper;
import com.Mobile.utils.WallpaperDbHelper;
import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * The launcher: starts Fresco, loads the app settings (from the server when online, storing them;
 * from the stored copy offline), asks for consent, then opens the main screen with the category
 * a notification may have named.
 */
public class SplashActivity extends AppCompatActivity {

    private WallpaperDbHelper database;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // The check starts Fresco only once per process, even when this screen opens again.
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(getApplicationContext());
        }
        database = new WallpaperDbHelper(this);
        AppUtils utils = new AppUtils(this);
        if (utils.isNetworkAvailable()) {
            new AppInfoTask(new ResultCallback() {
                @Override
                public void onResult(String result, String success, String message) {
                    // A result of "1" leads to storing the settings; any other result falls back
                    // to the stored copy, just as being offline does.
                    if (result.equals("1")) {
                        database.saveAbout();
                    } else {
                        database.loadAbout();
                    }
                    askConsent();
                }

                // Nothing is done here; moving on happens in onResult.
                @Override
                public void onComplete() {
                }
            }, utils.buildRequest("get_app_details", 0, "", "", "", "", "", "", "", "", "", "", "", "")).execute();
        } else {
            database.loadAbout();
            askConsent();
        }
    }

    private void askConsent() {
        new ConsentHelper(this, new CompleteCallback() {
            @Override
            public void onComplete() {
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                // The notification's category is forwarded as is, even when absent; MainActivity
                // opens it only when the id is non-empty and not "0".
                intent.putExtra("cid", getIntent().getStringExtra("cid"));
                intent.putExtra("cname", getIntent().getStringExtra("cname"));
                startActivity(intent);
                // Finishing keeps Back on the main screen from returning here.
                finish();
            }
        }).requestConsent();
    }
}
