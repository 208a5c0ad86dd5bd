/*
 * Runs the app end to end under Robolectric as a standalone program and saves what its main screen
 * shows. main starts a local WallpaperApiServer, puts its URL in the "wallpaper.api" system
 * property, runs the nested Run test through JUnit and exits with the result. Run's test launches
 * the package's launcher activity and clicks the first item of the consent dialog if one appears.
 * It then builds the activity the splash starts and waits until the home progress bar is gone.
 * Finally it renders the window to main.png and writes the visible texts to screen.txt and the
 * console. waitFor drives the paused main looper and real time together, so both posted tasks and
 * background threads can finish.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Mobile.TestHost;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import wallpaperapi.WallpaperApiServer;

/**
 * The start, the host's part only: starts the API's replacement on 127.0.0.1, launches the
 * activity the manifest names as the launcher in Robolectric (the app's host here), answers the
 * consent form with its first choice as a user would, follows the app into its main screen and
 * saves what that screen shows: target/start/main.png and the texts on it in
 * target/start/screen.txt (also printed).
 */
public class StartApp {

    public static void main(String[] args) throws Exception {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // Port 0 is the usual way to ask for any free port, so several runs do not clash over a
        // fixed one.
        WallpaperApiServer server = WallpaperApiServer.start(0);
        // The property is set before runClasses, so it already exists when the Robolectric test
        // starts.
        System.setProperty("wallpaper.api", server.apiUrl());
        Result result = JUnitCore.runClasses(Run.class);
        // The server is stopped once the tests are done, before the failures are printed.
        server.stop();
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // The exit status is 0 only when every test passed, so a build step can check the run.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public static class Run {

        /** Lets the app's threads and main looper run, a frame at a time, until done holds. */
        private static void waitFor(BooleanSupplier done) throws InterruptedException {
            // The 30 s deadline is measured on the wall clock, not on the looper's simulated
            // clock.
            long end = System.currentTimeMillis() + 30000;
            while (!done.getAsBoolean()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("the app did not get there in 30 s");
                }
                // idleFor advances the paused main looper by 16 ms and runs the tasks due by then.
                // Thread.sleep gives real threads such as network calls time to finish. About 2 s
                // of waiting takes roughly 125 rounds.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
                Thread.sleep(16);
            }
        }

        /**
         * A depth-first walk in child order. An invisible or gone view is skipped with its whole
         * subtree. Every visible TextView with text is printed, including subclasses such as
         * buttons.
         */
        private static void texts(View view, PrintWriter out) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                out.println(((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts(((ViewGroup) view).getChildAt(i), out);
                }
            }
        }

        @Test
        public void start() throws Exception {
            TestHost.startHost();
            Application app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // setup() takes the activity through create, start, resume and visible, as a real
            // launch would.
            Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
            // This wait ends on whichever comes first: a consent dialog, or the splash already
            // starting the next screen without asking.
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null || shadowOf(splash).peekNextStartedActivity() != null);
            AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
            // Only a shown dialog is answered, by clicking its first list item.
            if (consent != null) {
                shadowOf(consent).clickOnItem(0);
            }
            waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
            // getNextStartedActivity consumes the intent, whereas the peek calls above leave it in
            // place.
            Intent next = shadowOf(splash).getNextStartedActivity();
            Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            View home = main.getWindow().getDecorView();
            // The null check is needed because pb_home may not be inflated yet when the first
            // rounds run.
            waitFor(() -> home.findViewById(com.Mobile.wallpaperwwe.R.id.pb_home) != null
                    && home.findViewById(com.Mobile.wallpaperwwe.R.id.pb_home).getVisibility() == View.GONE);
            // Three more seconds of looper time let work posted after the progress bar hides, such
            // as image loads, settle before the capture.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

            int width = main.getResources().getDisplayMetrics().widthPixels;
            int height = main.getResources().getDisplayMetrics().heightPixels;
            // The decor view is measured and laid out at exactly the display size. With the
            // qualifiers w411dp-h891dp-xxhdpi at density 3, that is about 1233 by 2673 pixels.
            home.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            home.layout(0, 0, width, height);
            Bitmap screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            home.draw(new Canvas(screen));
            File folder = new File("target/start");
            // mkdirs does nothing when the folder exists. The path is relative to the working
            // directory.
            folder.mkdirs();
            try (FileOutputStream png = new FileOutputStream(new File(folder, "main.png"))) {
                // PNG is lossless, so the quality value of 100 is ignored.
                screen.compress(Bitmap.CompressFormat.PNG, 100, png);
            }
            try (PrintWriter out = new PrintWriter(new File(folder, "screen.txt"), "UTF-8")) {
                texts(home, out);
            }
            // Auto-flush makes each line appear at once. This writer is left unclosed, since
            // closing it would close System.out.
            PrintWriter console = new PrintWriter(System.out, true);
            console.println("Screen of " + main.getClass().getName() + ", saved in target/start/main.png:");
            texts(home, console);
        }
    }
}
