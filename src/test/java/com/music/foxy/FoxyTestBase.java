/*
 * Sets up and tears down each Robolectric test in subclasses. Before every test a StandInServer
 * starts on the sample data, and afterwards it is stopped. restartServer replaces the server
 * field, so stopHost stops whichever server is current. The helpers sign in, wait on asynchronous
 * answers and read screens by walking view trees recursively, either joining TextView texts or
 * finding a TextView by its exact text.
 */
package com.music.foxy;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.music.foxy.activity.LoginActivity;
import com.music.foxy.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import foxy.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-in server and the host for each test, and signs in from the launcher. */
@RunWith(RobolectricTestRunner.class)
public abstract class FoxyTestBase {
    protected StandInServer server;

    @Before
    public void startHost() throws Exception {
        // The relative path needs the working directory to be the project root.
        server = RobolectricHost.start(new File("stubs/foxy/server/sample-data.json"));
    }

    @After
    public void stopHost() {
        server.stop();
    }

    /** Restarts the stand-in server on the given data. */
    protected void restartServer(String data) throws Exception {
        // The new data is written to the app's cache directory, and the old server is stopped
        // before a new one starts on that file.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "data.json");
        Files.write(file.toPath(), data.getBytes());
        server.stop();
        server = RobolectricHost.start(file);
    }

    /** Signs in from the launcher and returns the MainActivity it opens. */
    protected ActivityController<MainActivity> signIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.sign_in_button).performClick();
        // Sign-in answers asynchronously, so this waits until the login screen asks to start an
        // activity. Robolectric does not launch that intent itself, so it is built into
        // MainActivity by hand after its target is checked.
        settleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        // Returns only once the first list load has ended, which shows as the refresh spinner
        // stopping.
        settleUntil(() -> !((SwipeRefreshLayout) main.get().findViewById(R.id.swiperefresh)).isRefreshing());
        return main;
    }

    /** Settles until the condition holds, for answers slower than one settle (a cold start). */
    protected static void settleUntil(BooleanSupplier condition) {
        // Gives up silently after 25 settles, so a condition that never holds surfaces as the
        // caller's own assertion failure.
        for (int i = 0; i < 25 && !condition.getAsBoolean(); i++) {
            RobolectricHost.settle();
        }
    }

    /** The texts of each row of a list, titles first. */
    protected static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(texts(list.getChildAt(i)));
        }
        return rows;
    }

    /**
     * A TextView yields its text. A group joins its children's non-empty texts with "|" depth
     * first, so a track row reads like "Track 1|Artist|1:05|...". Any other view yields "".
     */
    protected static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String child = texts(((ViewGroup) view).getChildAt(i));
                if (!child.isEmpty()) {
                    text.append(text.length() > 0 ? "|" : "").append(child);
                }
            }
        }
        return text.toString();
    }

    /** Opens the drawer from the toolbar's navigation button. */
    protected static void openDrawer(Activity main) {
        ViewGroup toolbar = main.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // Clicks every ImageButton among the toolbar's direct children; the navigation button
            // is one of them.
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
    }

    /** The last shown view with exactly this text, such as a drawer row; null if none. */
    protected static TextView find(Activity main, String text) {
        return find(main.getWindow().getDecorView(), text);
    }

    /**
     * Checks the view itself and then each child in order, and a later match replaces an earlier
     * one, so the last match in tree order wins. isShown excludes views that are hidden or have a
     * hidden ancestor.
     */
    private static TextView find(View view, String text) {
        TextView found = view instanceof TextView && view.isShown()
                && text.equals(((TextView) view).getText().toString()) ? (TextView) view : null;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView child = find(((ViewGroup) view).getChildAt(i), text);
            if (child != null) found = child;
        }
        return found;
    }

    protected static RecyclerView audioList(Activity activity) {
        return activity.findViewById(R.id.rcv_audio);
    }
}
