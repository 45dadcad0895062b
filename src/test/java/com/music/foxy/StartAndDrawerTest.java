/*
 * Robolectric tests of how MainActivity starts and of its shell. They cover sign-in with and
 * without the storage permission, the update gate keyed on the stored "current_version_v2", the
 * navigation drawer's header and items, the order of back-button handling, and the banner and
 * interstitial ad timer. Intents from Rate me and Update are checked against STORE by assertStore,
 * and the text shared by Share is compared with STORE directly. The SharedPrefsUtils singleton is
 * read and written directly to set up and check state.
 */
package com.music.foxy;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.music.foxy.activity.LoginActivity;
import com.music.foxy.activity.MainActivity;
import com.music.foxy.util.SharedPrefsUtils;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartAndDrawerTest extends FoxyTestBase {
    /**
     * The store address expected from Rate me and Update and in the shared text.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.music.foxy";
    private final SharedPrefsUtils prefs = SharedPrefsUtils.getInstance();

    /** Sign-in opens my music; a denied storage permission stores no caching and explains. */
    @Test
    public void signInListsMyMusicAndAsksPermission() {
        MainActivity main = signIn().get();
        assertEquals(8, audioList(main).getChildCount());
        assertTrue(rows(audioList(main)).get(0).startsWith("Morning Light|The Lanterns|3:35"));
        // Passing true as the default means only a stored false passes, so a denied permission
        // writes caching off.
        assertFalse(prefs.getBoolean("isCachingAllowed", true));
        // The denial is explained in the Write Permission dialog.
        assertEquals("Write Permission", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    /** A stored version above 12 shows the update dialog (Update: store, Cancel: finish); 12 lets the list show. */
    @Test
    public void updateGate() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        signIn();
        // With the permission granted, sign-in stores true instead; the default of false proves
        // the value was written.
        assertTrue(prefs.getBoolean("isCachingAllowed", false));
        // A stored version of 13, above 12, makes the next MainActivity show the update dialog
        // before any audio list exists.
        prefs.writeInt("current_version_v2", 13);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(audioList(main));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.update_message), shadowOf(dialog).getMessage());
        // Update opens the store but leaves the activity running, and the drawer's my audio still
        // loads the 8 rows.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        RobolectricHost.settle();
        assertStore(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
        openDrawer(main);
        find(main, main.getString(R.string.my_audio)).performClick();
        RobolectricHost.settle();
        assertEquals(8, audioList(main).getChildCount());

        // At 12, no dialog blocks start, and the list appears.
        prefs.writeInt("current_version_v2", 12);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RobolectricHost.settle();
        assertEquals(8, audioList(main).getChildCount());

        prefs.writeInt("current_version_v2", 13);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Cancel finishes the activity once the main looper runs.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.isFinishing());
    }

    /** The drawer's header, Rate me, Share, selected item and Log out. */
    @Test
    public void drawer() {
        MainActivity main = signIn().get();
        openDrawer(main);
        // The header's user name is shown once the drawer is open.
        assertTrue(find(main, "Alex").isShown());
        find(main, "Rate me").performClick();
        assertStore(shadowOf(main).getNextStartedActivity());
        // Share starts a chooser that wraps an intent whose text is STORE.
        find(main, "Share").performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(STORE, share.getStringExtra(Intent.EXTRA_TEXT));

        TextView playlists = find(main, "Playlists");
        playlists.performClick();
        RobolectricHost.settle();
        // The selected item gets a light gray background, and its name becomes the title.
        assertEquals(Color.LTGRAY, ((ColorDrawable) playlists.getBackground()).getColor());
        assertEquals("Playlists", main.getTitle().toString());

        openDrawer(main);
        // Log out starts LoginActivity and finishes MainActivity; LoginActivity then builds with
        // its sign-in button.
        find(main, "Log out").performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertNotNull(login.findViewById(R.id.sign_in_button));
    }

    /** Back closes the drawer, collapses the panel, pops, then exits on a second back in 2 s. */
    @Test
    public void back() {
        MainActivity main = signIn().get();
        SlidingUpPanelLayout panel = main.findViewById(R.id.slidinglayout);
        openDrawer(main);
        // The panel is expanded under the open drawer. The first back only closes the drawer, so
        // the header is gone and the panel stays expanded; the second back collapses the panel.
        main.findViewById(R.id.now_playing_bar).performClick();
        main.onBackPressed();
        assertNull(find(main, "Alex"));
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, panel.getPanelState());
        main.onBackPressed();
        assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED, panel.getPanelState());

        openDrawer(main);
        find(main, "Playlists").performClick();
        RobolectricHost.settle();
        // Back from Playlists returns to my music with its 8 rows.
        main.onBackPressed();
        RobolectricHost.settle();
        assertEquals(8, audioList(main).getChildCount());

        // At the root the first back only shows a toast. After 2001 ms that window has passed, so
        // the next back shows the toast again, and a back right after it finishes the activity.
        main.onBackPressed();
        assertEquals(main.getString(R.string.back_again_to_exit), ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(2001, TimeUnit.MILLISECONDS);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /** The banner's height is added to the playing panel and removed when it closes; the interstitial timer ends with the activity. */
    @Test
    public void bannerHeightJoinsPanel() {
        // Counts the ad-timer threads before sign-in, so the end can check that this activity's
        // timer thread is gone.
        long timers = adTimers();
        ActivityController<MainActivity> controller = signIn();
        MainActivity main = controller.get();
        audioList(main).getChildAt(0).performClick();
        RobolectricHost.settle();
        int bar = (int) main.getResources().getDimension(R.dimen.bottom_sheet_height);
        View ad = main.findViewById(R.id.ad_view);
        // The panel grows by the banner's height on top of the bar height, and the banner sits
        // right under the bar.
        assertEquals(bar + ad.getHeight(), panelHeight(main));
        assertTrue(ad.getHeight() > 0);
        assertEquals(main.findViewById(R.id.now_playing_bar).getBottom(), ad.getTop());
        // Clicking the banner closes it, and the panel shrinks back to the bar height.
        ad.performClick();
        assertEquals(bar, panelHeight(main));
        controller.pause().stop().destroy();
        // The timer thread may take a while to stop, so the test settles until the count is back
        // to the starting one.
        settleUntil(() -> adTimers() == timers);
        assertEquals(timers, adTimers());
    }

    /** Threads running MainActivity's interstitial timer. */
    private static long adTimers() {
        // Counts live threads that have any stack frame whose method name contains startAdThread.
        return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack)
                .anyMatch(frame -> frame.getMethodName().contains("startAdThread"))).count();
    }

    private static int panelHeight(Activity main) {
        // Idles 100 ms first, then measures the visible panel as the layout's height less the
        // panel content's top.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        View layout = main.findViewById(R.id.slidinglayout);
        return layout.getHeight() - main.findViewById(R.id.content_slidingpanel).getTop();
    }

    private static void assertStore(Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(STORE, intent.getDataString());
    }
}
