package com.Mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.squareup.picasso.PicassoProvider;

import java.io.File;
import java.time.Duration;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part that a device gives and Robolectric doesn't: a native library folder, which
 * Fresco's SoLoader reads on start, and the content providers the manifest declares (Robolectric
 * creates none). Also a plain activity to hold views, and a finger for taps.
 */
public final class TestHost {

    private TestHost() {
    }

    public static void startHost() {
        Context context = RuntimeEnvironment.getApplication();
        File dir = new File(context.getCacheDir(), "lib");
        dir.mkdirs();
        context.getApplicationInfo().nativeLibraryDir = dir.getAbsolutePath();
        Robolectric.setupContentProvider(PicassoProvider.class, context.getPackageName() + ".com.squareup.picasso");
    }

    /** A plain activity, with Fresco started as the app starts it. */
    public static Activity activity() {
        startHost();
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(RuntimeEnvironment.getApplication());
        }
        return Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /**
     * Lets the messages shown so far time out, as time passing would. Material's message queue
     * outlives the looper, which is reset between tests: a message left showing would never time
     * out, and the next test's message would wait behind it, held only weakly, and could be lost.
     */
    public static void letMessagesTimeOut() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** Measures and lays out a list at a phone's size so that its rows are bound. */
    public static void layout(RecyclerView recycler) {
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the centre of a child of the list, as a finger would. */
    public static void tap(RecyclerView recycler, View child) {
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        recycler.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        recycler.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the view or one inside it matches, as an eye scanning the screen would find it. */
    public static boolean anyView(View view, Predicate<View> match) {
        if (match.test(view)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (anyView(((ViewGroup) view).getChildAt(i), match)) {
                    return true;
                }
            }
        }
        return false;
    }
}
