/*
 * Robolectric tests that drive the app as a user would: start() walks the splash screen, takes the
 * first choice on the consent dialog if one appears, and then opens MainActivity from the intent
 * the splash started. The tests check that settings load both online and offline, that the bottom
 * navigation and the pager stay in step, and that push notifications lead into a category, out to
 * a link, or show a picture. Tests share static state: AppConfig.appInfo, AppConfig.apiUrl, and
 * the static bottomNav and pager of DashboardFragment. setUp starts TestHost before each test.
 */
package com.Mobile.wallpaperwwe;

import static com.Mobile.TestApi.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.Mobile.TestApi;
import com.Mobile.TestHost;
import com.Mobile.fragments.CategoryFragment;
import com.Mobile.fragments.DashboardFragment;
import com.Mobile.utils.AppConfig;
import com.Mobile.utils.NotificationExtenderExample;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    private Application app;

    @Before
    public void setUp() {
        // Makes every test fail at setup if TestApi.SERVER is null.
        assertNotNull(TestApi.SERVER);
        TestHost.startHost();
        app = RuntimeEnvironment.getApplication();
    }

    public static void offline() {
        // A null active network makes ConnectivityManager report that no network is up, so the
        // app's connectivity checks see the device as offline.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    public static Intent awaitStarted(Activity activity) {
        // A one-element array lets the lambda store the intent it found, because a lambda cannot
        // assign a local variable. getNextStartedActivity removes the intent from the shadow's
        // queue.
        final Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /** The start as a user meets it: the splash, the consent form's first choice, the main screen. */
    public static MainActivity start(Intent splashIntent) {
        // Clears earlier dialogs so that getLatestAlertDialog cannot return a form left from a
        // previous start.
        ShadowAlertDialog.reset();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, splashIntent).setup().get();
        // Waits for either the consent dialog or a started activity. It uses peek rather than get
        // so the intent stays queued for awaitStarted below.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null || shadowOf(splash).peekNextStartedActivity() != null);
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        if (form != null) {
            // Item 0 is the first option the form offers; the first test expects it to store
            // PERSONALIZED.
            shadowOf(form).clickOnItem(0);
        }
        // Builds MainActivity from the exact intent the splash started, so any extras the splash
        // passes on, such as a pushed category, reach it.
        return Robolectric.buildActivity(MainActivity.class, awaitStarted(splash)).setup().get();
    }

    public static MainActivity start() {
        return start(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
    }

    public static String title(MainActivity activity) {
        return activity.getSupportActionBar().getTitle().toString();
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void startLoadsSettingsAsksConsentAndOpensTheMainScreen() {
        // Clears appInfo so that the assertion proves the splash loaded it again.
        AppConfig.appInfo = null;
        MainActivity main = start();
        assertEquals("Wallpapers", AppConfig.appInfo.getName());
        assertEquals(ConsentStatus.PERSONALIZED, ConsentInformation.getInstance(app).getConsentStatus());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof DashboardFragment);
        assertEquals(main.getString(R.string.home), title(main));

        offline();
        AppConfig.appInfo = null;
        // With no network and appInfo cleared, the splash must still move on to MainActivity and
        // fill in the app name.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), awaitStarted(splash).getComponent().getClassName());
        assertEquals("Wallpapers", AppConfig.appInfo.getName());
    }

    @Test
    public void bottomNavigationAndSwipingMoveBetweenTabs() {
        MainActivity main = start();
        // Tab mapping checked here: latest is page 1, categories is page 2, rated is page 4.
        DashboardFragment.bottomNav.setSelectedItemId(R.id.nav_bottom_latest);
        assertEquals(1, DashboardFragment.pager.getCurrentItem());
        assertEquals(main.getString(R.string.latest), title(main));
        DashboardFragment.pager.setCurrentItem(4);
        // Runs the posted main-looper work so the page change can reach the bottom navigation
        // before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.nav_bottom_rated, DashboardFragment.bottomNav.getSelectedItemId());
        assertEquals(main.getString(R.string.rated), title(main));
        DashboardFragment.bottomNav.setSelectedItemId(R.id.nav_bottom_cat);
        assertEquals(2, DashboardFragment.pager.getCurrentItem());
        assertEquals(main.getString(R.string.categories), title(main));
    }

    @Test
    public void pushWithACategoryStartsTheAppThereAndALinkOpensIt() {
        // external_link is the string "false" rather than a URL, so this push should open the app
        // in category 3, not a link.
        Intent push = new Intent(app, NotificationExtenderExample.class)
                .putExtra("title", "New wallpapers").putExtra("body", "Fresh in Space")
                .putExtra("additionalData", "{\"cat_id\":\"3\",\"cat_name\":\"Space\",\"external_link\":\"false\"}");
        // startCommand(0, 1) uses flags 0 and start id 1; the later pushes use ids 2 and 3.
        Robolectric.buildService(NotificationExtenderExample.class, push).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        await(() -> shadowOf(manager).size() == 1);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // The PendingIntent's saved intent must go to SplashActivity, so opening the push runs the
        // normal start through the splash and consent form.
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), opened.getComponent().getClassName());
        MainActivity main = start(opened);
        // Lets the fragment transaction run before the fragment in frame_layout is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        assertTrue(shown instanceof CategoryFragment);
        assertEquals("Space", title(main));
        RecyclerView grid = shown.getView().findViewById(R.id.rv_wall);
        // The grid fills from the test server asynchronously, so the test waits for more than one
        // item.
        await(() -> grid.getAdapter().getItemCount() > 1);

        // A real URL in external_link, with cat_id 0 and an empty name, should make the
        // notification open that address instead of the app.
        Intent linkPush = new Intent(app, NotificationExtenderExample.class).putExtra("title", "Look").putExtra("body", "Our site")
                .putExtra("additionalData", "{\"cat_id\":\"0\",\"cat_name\":\"\",\"external_link\":\"https://example.com/news\"}");
        Robolectric.buildService(NotificationExtenderExample.class, linkPush).create().startCommand(0, 2);
        // Waits until the notification at index 0 carries an ACTION_VIEW intent, which shows the
        // link push is now the first notification.
        await(() -> Intent.ACTION_VIEW.equals(shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent().getAction()));
        assertEquals("https://example.com/news", shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent().getDataString());
        // A picture served over http still shows when the API's address is https.
        String picture = TestApi.wallpapers("get_latest", 1, "Portrait", "", "").get(0).getImage();
        // Saves apiUrl so the finally block can restore it even when the wait fails, keeping the
        // https address from leaking into other tests.
        String api = AppConfig.apiUrl;
        AppConfig.apiUrl = api.replace("http://", "https://");
        try {
            Intent picturePush = new Intent(app, NotificationExtenderExample.class).putExtra("title", "New").putExtra("body", "A picture")
                    .putExtra("bigPicture", picture).putExtra("additionalData", "{\"cat_id\":\"3\",\"cat_name\":\"Space\",\"external_link\":\"false\"}");
            Robolectric.buildService(NotificationExtenderExample.class, picturePush).create().startCommand(0, 3);
            // Waits until the first notification's summary text equals this push's body, which
            // shows the picture notification was posted.
            await(() -> "A picture".equals(String.valueOf(shadowOf(manager).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT))));
        } finally {
            AppConfig.apiUrl = api;
        }
    }
}
