/*
 * These tests drive the wallpaper and GIF detail screens, the set-as screen and the two search
 * screens through Robolectric against the TestApi server. They check what the views show, what
 * reaches the local cache helper and what the server records. The screens read their items from
 * the shared lists AppConfig.wallpapers and AppConfig.items. Each open helper fills the list first
 * and then launches the activity with a position in the intent. Network results come back
 * asynchronously, so assertions on them poll with await. tearDown resets the static premium flag
 * and calls TestHost.letMessagesTimeOut, so state from one test does not carry into the next.
 */
package com.Mobile.wallpaperwwe;

import static com.Mobile.TestApi.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.Mobile.TestApi;
import com.Mobile.TestHost;
import com.Mobile.callback.StatusCallback;
import com.Mobile.model.ContentItem;
import com.Mobile.model.Wallpaper;
import com.Mobile.task.UserProfileTask;
import com.Mobile.utils.AppConfig;
import com.Mobile.utils.AppUtils;
import com.Mobile.utils.WallpaperDbHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DetailsTest {

    private Application app;

    @Before
    public void setUp() {
        // Requires the test server to be up before any screen is built. Write-storage permission
        // is granted up front, so download and share go ahead without a permission request.
        assertNotNull(TestApi.SERVER);
        TestHost.activity();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // The flag is static and the report test sets it to true, so it is put back here.
        AppConfig.isPremium = false;
        TestHost.letMessagesTimeOut();
    }

    private WallPaperDetailsActivity openWallpaper(int pos, int page) {
        // Clears the list before refilling it with page 1 of get_latest for Portrait, so positions
        // match the server's order.
        AppConfig.wallpapers.clear();
        AppConfig.wallpapers.addAll(TestApi.wallpapers("get_latest", 1, "Portrait", "", ""));
        return showWallpaper(pos, page);
    }

    private WallPaperDetailsActivity showWallpaper(int pos, int page) {
        // "pos" indexes AppConfig.wallpapers, and "page" is passed through with it. setup() takes
        // the activity through create, start and resume before returning.
        Intent intent = new Intent(app, WallPaperDetailsActivity.class).putExtra("pos", pos).putExtra("pos_type", 0)
                .putExtra("page", page).putExtra("wallType", "Portrait").putExtra("color_ids", "");
        return Robolectric.buildActivity(WallPaperDetailsActivity.class, intent).setup().get();
    }

    private GIFsDetailsActivity openGif(int pos) {
        AppConfig.items.clear();
        AppConfig.items.addAll(TestApi.gifs("get_latest_gif", 1));
        return showGif(pos);
    }

    private GIFsDetailsActivity showGif(int pos) {
        Intent intent = new Intent(app, GIFsDetailsActivity.class).putExtra("pos", pos);
        return Robolectric.buildActivity(GIFsDetailsActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean shows(View view, String text) {
        // Walks the whole view tree and matches any TextView whose text contains the fragment.
        return TestHost.anyView(view, v -> v instanceof TextView && ((TextView) v).getText().toString().contains(text));
    }

    private static void awaitMessage(Activity activity, int id) {
        String text = activity.getString(id);
        // Polls until the resource string appears in any TextView of the window.
        await(() -> shows(activity.getWindow().getDecorView(), text));
    }

    private static Intent awaitStarted(Activity activity) {
        // A one-element array lets the lambda keep the intent it found while await polls for the
        // next started activity.
        final Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void wallpaperDetailsShowTheTappedOneSwipeAndLoadTheNextPage() {
        WallPaperDetailsActivity activity = openWallpaper(1, 2);
        Wallpaper wallpaper = AppConfig.wallpapers.get(1);
        ViewPager pager = activity.findViewById(R.id.vp_wall_details);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(wallpaper.getCategoryName(), text(activity, R.id.tv_details_cat));
        assertEquals(Float.parseFloat(wallpaper.getRateAvg()), ((RatingBar) activity.findViewById(R.id.rating_wall_details)).getRating(), 0.1f);
        // Resolution is only known once the image details load, so the test waits for it before
        // reading the other fields.
        await(() -> text(activity, R.id.tv_details_resolution).equals("1080x1920"));
        // The screen shows one less than the list's view count: if the list says 11, the text is
        // "10".
        assertEquals("" + (Integer.parseInt(wallpaper.getTotalViews()) - 1), text(activity, R.id.tv_wall_details_views));
        assertTrue(text(activity, R.id.tv_details_size).endsWith("KB"));
        assertEquals(wallpaper.getTotalDownloads(), text(activity, R.id.tv_wall_details_downloads));
        assertEquals(wallpaper.getTags().split(",").length, ((RecyclerView) activity.findViewById(R.id.rv_tags)).getAdapter().getItemCount());
        WallpaperDbHelper db = new WallpaperDbHelper(activity);
        // Opening the screen records the shown wallpaper as the most recent entry.
        assertEquals(wallpaper.getId(), db.getRecentWallpapers("Portrait", "", null).get(0).getId());

        // Idling the main looper lets the page-change handling run, so the category text and the
        // recent list follow the swipe.
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AppConfig.wallpapers.get(2).getCategoryName(), text(activity, R.id.tv_details_cat));
        assertEquals(AppConfig.wallpapers.get(2).getId(), db.getRecentWallpapers("Portrait", "", null).get(0).getId());

        int loaded = AppConfig.wallpapers.size();
        // Moving to the last loaded item makes the screen fetch the next page. The first appended
        // item is expected to have id "8".
        pager.setCurrentItem(loaded - 1);
        await(() -> AppConfig.wallpapers.size() > loaded);
        assertEquals("8", AppConfig.wallpapers.get(loaded).getId());

        // With the network off, swiping back still shows the download count held in the list.
        MainTest.offline();
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AppConfig.wallpapers.get(1).getTotalDownloads(), text(activity, R.id.tv_wall_details_downloads));
    }

    @Test
    public void favouritesFromDetailsAreKeptInTheCache() {
        WallPaperDetailsActivity activity = openWallpaper(0, 0);
        WallpaperDbHelper db = new WallpaperDbHelper(activity);
        View favourite = activity.findViewById(R.id.button_wall_fav);
        // Each click toggles the cache entry, so the second click removes the favourite the first
        // one added.
        favourite.performClick();
        assertTrue(db.isFav(AppConfig.wallpapers.get(0).getId()));
        favourite.performClick();
        assertFalse(db.isFav(AppConfig.wallpapers.get(0).getId()));

        GIFsDetailsActivity gifActivity = openGif(0);
        View gifFavourite = gifActivity.findViewById(R.id.button_wall_fav);
        gifFavourite.performClick();
        assertTrue(db.isGifSaved(AppConfig.items.get(0).getId()));
        gifFavourite.performClick();
        assertFalse(db.isGifSaved(AppConfig.items.get(0).getId()));
    }

    @Test
    public void downloadSavesOnceAndRaisesTheCount() {
        WallPaperDetailsActivity activity = openWallpaper(2, 0);
        // Waits until the size text is filled, which shows the image details are loaded before
        // downloading.
        await(() -> !text(activity, R.id.tv_details_size).isEmpty());
        int downloads = Integer.parseInt(AppConfig.wallpapers.get(2).getTotalDownloads());
        activity.findViewById(R.id.ll_download).performClick();
        awaitMessage(activity, R.string.wallpaper_saved);
        // The saved file is expected under Wallpapers/Wallpapers, named by the wallpaper id with
        // ".jpg".
        File saved = new File(android.os.Environment.getExternalStorageDirectory(), "Wallpapers/Wallpapers/" + AppConfig.wallpapers.get(2).getId() + ".jpg");
        assertTrue(saved.length() > 0);
        await(() -> text(activity, R.id.tv_wall_details_downloads).equals("" + (downloads + 1)));
        // Lets the "saved" message expire, so the next wait only passes on the new "already saved"
        // message.
        TestHost.letMessagesTimeOut();
        activity.findViewById(R.id.ll_download).performClick();
        awaitMessage(activity, R.string.wallpaper_already_saved);
    }

    /** A picture's address on a server that sends the start of it and then drops the connection. */
    private static String cutShort(String name) throws IOException {
        // Port 0 asks for any free port. Binding to loopback keeps the server local, and 50 is the
        // connection backlog.
        final ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(() -> {
            while (true) {
                try (Socket socket = server.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    // Reads and discards request headers up to the blank line that ends them.
                    for (String line = request.readLine(); line != null && !line.isEmpty(); line = request.readLine()) {
                    }
                    OutputStream out = socket.getOutputStream();
                    // The chunk header announces hex 2000, which is 8192 bytes, but only 4096 zero
                    // bytes follow before the socket closes, so the body is incomplete.
                    out.write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n2000\r\n".getBytes());
                    out.write(new byte[4096]);
                    out.flush();
                } catch (IOException e) {
                    // Only this connection is lost; the next one is served.
                }
            }
        });
        // As a daemon, the endless accept loop does not keep the test JVM running.
        thread.setDaemon(true);
        thread.start();
        return "http://127.0.0.1:" + server.getLocalPort() + "/" + name;
    }

    @Test
    public void aDownloadCutShortLeavesNoFileToPassForSaved() throws IOException {
        AppConfig.wallpapers.clear();
        // The only wallpaper points at the cut-short server, so the download must fail partway
        // through.
        AppConfig.wallpapers.add(new Wallpaper("1", "1", "Nature", cutShort("cut.jpg"), "", "1", "5", "1", "4.0", "0", "sky", "Portrait"));
        WallPaperDetailsActivity activity = showWallpaper(0, 0);
        activity.findViewById(R.id.ll_download).performClick();
        awaitMessage(activity, R.string.please_try_again);
        // A failed download must leave no partial file at the checked path.
        assertFalse(new File(android.os.Environment.getExternalStorageDirectory(), "Wallpapers/Wallpapers/cut.jpg").exists());

        AppConfig.items.clear();
        AppConfig.items.add(new ContentItem("1", cutShort("cut.gif"), "10", "1", "4.0", "2", "fun"));
        GIFsDetailsActivity gifActivity = showGif(0);
        gifActivity.findViewById(R.id.ll_download).performClick();
        awaitMessage(gifActivity, R.string.please_try_again);
        assertFalse(new File(android.os.Environment.getExternalStorageDirectory(), "Wallpapers/GIFs/cut.gif").exists());
    }

    @Test
    public void shareHandsTheFileToAChooser() {
        WallPaperDetailsActivity activity = openWallpaper(3, 0);
        activity.findViewById(R.id.ll_share).performClick();
        Intent chooser = awaitStarted(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real share intent, whose stream URI must point at a non-empty
        // file.
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(new File(stream.getPath()).length() > 0);
    }

    @Test
    public void setAsMakesTheDeviceWallpaperAndAGifOpensTheLivePicker() {
        WallPaperDetailsActivity activity = openWallpaper(4, 0);
        // With the permission denied, the first set-as click only requests it and starts nothing
        // else.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.ll_setas).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(activity).getNextStartedActivity(); // the permission screen the request opened
        // After granting, the second click must reach SetWallpaperActivity.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.ll_setas).performClick();
        Intent started = awaitStarted(activity);
        assertEquals(SetWallpaperActivity.class.getName(), started.getComponent().getClassName());
        SetWallpaperActivity setActivity = Robolectric.buildActivity(SetWallpaperActivity.class, started).setup().get();
        setActivity.findViewById(R.id.button_set_wallpaper).performClick();
        // The shadow WallpaperManager holds the bitmap set for the home screen.
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertEquals(activity.getString(R.string.wallpaper_set), ShadowToast.getTextOfLatestToast());

        GIFsDetailsActivity gifActivity = openGif(1);
        // For a GIF, set-as writes the file to AppConfig.gifFolder and opens the live-wallpaper
        // picker aimed at the app's service.
        gifActivity.findViewById(R.id.ll_setas).performClick();
        Intent picker = awaitStarted(gifActivity);
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.getAction());
        ComponentName service = picker.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        assertEquals(SetGIFAsWallpaperService.class.getName(), service.getClassName());
        assertTrue(new File(AppConfig.gifFolder, AppConfig.gifFileName).length() > 0);
    }

    @Test
    public void rateShowsAsksSubmitsAndSaysAlready() {
        WallPaperDetailsActivity activity = openWallpaper(5, 0);
        activity.findViewById(R.id.ll_rate).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        await(() -> ((TextView) dialog.findViewById(R.id.tv_rate_dialog)).getText().toString().equals(activity.getString(R.string.rate_this_wall)));
        RatingBar bar = dialog.findViewById(R.id.rating_add);
        // A zero rating is refused with a toast and nothing is sent.
        bar.setRating(0);
        dialog.findViewById(R.id.button_submit_rating).performClick();
        assertEquals(activity.getString(R.string.enter_rating), ShadowToast.getTextOfLatestToast());

        bar.setRating(4);
        dialog.findViewById(R.id.button_submit_rating).performClick();
        // The user rating leaves "0" once the server accepts the vote, and the bar then shows the
        // new average.
        await(() -> !AppConfig.wallpapers.get(5).getUserRating().equals("0"));
        await(() -> shows(activity.getWindow().getDecorView(), "Thanks for rating"));
        float average = Float.parseFloat(AppConfig.wallpapers.get(5).getRateAvg());
        assertEquals(average, ((RatingBar) activity.findViewById(R.id.rating_wall_details)).getRating(), 0.01f);

        // Reopening the dialog after voting shows the thanks title, and submitting again gets an
        // "already" reply.
        activity.findViewById(R.id.ll_rate).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.thanks_for_rating), ((TextView) again.findViewById(R.id.tv_rate_dialog)).getText().toString());
        again.findViewById(R.id.button_submit_rating).performClick();
        await(() -> shows(activity.getWindow().getDecorView(), "already"));
    }

    @Test
    public void reportNeedsTextAndPremium() {
        WallPaperDetailsActivity activity = openWallpaper(0, 0);
        // Counts reports before the test, so later checks see only the ones this test adds.
        int reports = TestApi.SERVER.reports().size();
        activity.findViewById(R.id.fav_report).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.report_wallpaper), ((TextView) sheet.findViewById(R.id.tv_report)).getText().toString());
        // An empty report is refused with a toast.
        sheet.findViewById(R.id.button_report_submit).performClick();
        assertEquals(activity.getString(R.string.enter_report), ShadowToast.getTextOfLatestToast());
        ((EditText) sheet.findViewById(R.id.et_report)).setText("Wrong category");
        // Without premium, a report with text opens the premium dialog and the server report count
        // stays unchanged.
        sheet.findViewById(R.id.button_report_submit).performClick();
        assertEquals(activity.getString(R.string.premium_title), shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(reports, TestApi.SERVER.reports().size());

        final String[] profile = new String[1];
        // Runs a user_profile request through UserProfileTask and waits for its status before
        // turning premium on.
        new UserProfileTask(new StatusCallback() {
            public void onStatus(String result, String success, String msg) {
                profile[0] = success;
            }

            public void onComplete() {
            }
        }, new AppUtils(app).buildRequest("user_profile", 0, "", "", "", "", "", "", "", "", "", "", "1", "")).execute();
        await(() -> profile[0] != null);
        AppConfig.isPremium = true;
        sheet.findViewById(R.id.button_report_submit).performClick();
        await(() -> TestApi.SERVER.reports().size() == reports + 1);
        // The new report reaches the server with report_type "Mobile".
        assertEquals("Mobile", TestApi.SERVER.reports().get(reports).get("report_type"));
    }

    @Test
    public void tappedTagOpensTheSearchForIt() {
        WallPaperDetailsActivity activity = openWallpaper(0, 0);
        RecyclerView tags = activity.findViewById(R.id.rv_tags);
        // Lays out the list so its child views exist and the second tag chip can be tapped.
        TestHost.layout(tags);
        TestHost.tap(tags, tags.getChildAt(1));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchWallActivity.class.getName(), started.getComponent().getClassName());
        // Tapping a tag stores it in AppConfig.selectedCategory, which the search screen then
        // reads.
        assertEquals(AppConfig.wallpapers.get(0).getTags().split(",")[1], AppConfig.selectedCategory);
    }

    @Test
    public void searchScreensListMatchesOpenDetailsAndSayWhenEmpty() {
        // Search screens read their query from AppConfig.selectedCategory, and the wallpaper
        // search also reads the wall type from the session.
        AppConfig.selectedCategory = "night";
        new com.Mobile.utils.UserSession(app).setWallType("Portrait");
        SearchWallActivity walls = Robolectric.buildActivity(SearchWallActivity.class).setup().get();
        RecyclerView list = walls.findViewById(R.id.rv_search);
        await(() -> list.getAdapter().getItemCount() == 3);
        TestHost.layout(list);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.my_image_view).performClick();
        Intent details = shadowOf(walls).getNextStartedActivity();
        assertEquals(WallPaperDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The opened position must index a wallpaper in the shared list whose tags contain the
        // query.
        assertTrue(AppConfig.wallpapers.get(details.getIntExtra("pos", -1)).getTags().contains("night"));

        AppConfig.selectedCategory = "rain";
        SearchGIFActivity gifs = Robolectric.buildActivity(SearchGIFActivity.class).setup().get();
        RecyclerView gifList = gifs.findViewById(R.id.rv_search);
        await(() -> gifList.getAdapter().getItemCount() == 2);
        TestHost.layout(gifList);
        gifList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.my_image_view).performClick();
        assertEquals(GIFsDetailsActivity.class.getName(), shadowOf(gifs).getNextStartedActivity().getComponent().getClassName());
        // The GIF search result replaces AppConfig.items, so index 0 now holds the first match, id
        // "2".
        assertEquals("2", AppConfig.items.get(0).getId());

        AppConfig.selectedCategory = "nothing-like-this";
        SearchWallActivity none = Robolectric.buildActivity(SearchWallActivity.class).setup().get();
        // A query with no matches shows the empty-search text.
        await(() -> none.findViewById(R.id.tv_empty_search).getVisibility() == View.VISIBLE);
    }

    @Test
    public void gifDetailsShowStatsRateReportAndDownload() {
        GIFsDetailsActivity activity = openGif(1);
        ContentItem gif = AppConfig.items.get(1);
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.vp_wall_details)).getCurrentItem());
        // This screen shows the resolution with a capital X.
        await(() -> text(activity, R.id.tv_details_resolution).equals("480X480"));
        assertEquals(gif.getTotalDownloads(), text(activity, R.id.tv_wall_details_downloads));
        assertEquals(Float.parseFloat(gif.getAverageRating()), ((RatingBar) activity.findViewById(R.id.rating_wall_details)).getRating(), 0.1f);

        activity.findViewById(R.id.ll_rate).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.rating_add)).setRating(5);
        dialog.findViewById(R.id.button_submit_rating).performClick();
        await(() -> !gif.getUserRating().equals("0"));
        activity.findViewById(R.id.ll_rate).performClick();
        // Reopening the rate dialog after voting shows the user's earlier 5 stars.
        assertEquals(5f, ((RatingBar) ShadowDialog.getLatestDialog().findViewById(R.id.rating_add)).getRating(), 0f);

        int reports = TestApi.SERVER.reports().size();
        activity.findViewById(R.id.fav_report).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.et_report)).setText("Broken");
        sheet.findViewById(R.id.button_report_submit).performClick();
        // The report here is not sent, since premium is off, so the server count stays unchanged.
        assertEquals(reports, TestApi.SERVER.reports().size());

        // Lets earlier messages expire, so the wait below only sees the new "GIF saved" message.
        TestHost.letMessagesTimeOut();
        int downloads = Integer.parseInt(gif.getTotalDownloads());
        activity.findViewById(R.id.ll_download).performClick();
        awaitMessage(activity, R.string.gif_saved);
        await(() -> gif.getTotalDownloads().equals("" + (downloads + 1)));
        TestHost.letMessagesTimeOut();
        activity.findViewById(R.id.ll_download).performClick();
        awaitMessage(activity, R.string.gif_already_saved);

        ViewPager pager = activity.findViewById(R.id.vp_wall_details);
        pager.setCurrentItem(2);
        // Waits for item 2's details to load before going offline and swiping back to check that
        // item 1 keeps its download count.
        await(() -> !AppConfig.items.get(2).getTotalDownloads().isEmpty());
        MainTest.offline();
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(gif.getTotalDownloads(), text(activity, R.id.tv_wall_details_downloads));
    }
}
