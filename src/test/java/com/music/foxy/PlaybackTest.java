/*
 * Robolectric tests that sign in, then drive MainActivity's audio list through row taps,
 * player-control clicks and popup-menu picks. They check the playing panel, the row marks, toasts,
 * the snackbar, the player notification, DownloadManager requests, cached files in the app's files
 * directory, and DatabaseController's cached and excluded records. Playback time is advanced by
 * idling the main looper, and endTrack idles just past the 3:00 length the first test reads so
 * that the current track ends. Each action helper settles through RobolectricHost before the test
 * asserts. MusicService is reached by binding to it, so a test can hand it a notification action's
 * intent directly.
 */
package com.music.foxy;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.widget.PopupMenu;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.music.foxy.activity.MainActivity;
import com.music.foxy.controller.DatabaseController;
import com.music.foxy.service.MusicService;
import com.music.foxy.util.SharedPrefsUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlaybackTest extends FoxyTestBase {
    /**
     * The eight titles of my music in row order, from row 0 to row 7; the shuffle test only checks
     * that the chosen title is among them.
     */
    private static final String[] MY_TITLES = {"Morning Light", "Night Drive", "Paper Boats", "Northern Wind",
            "City of Glass", "Slow River", "Golden Hour", "Static Hearts"};

    /** A tap plays the list from the row: panel, playing mark, notification, controls, close action. */
    @Test
    public void tapPlaysListWithPanelNotificationAndControls() {
        MainActivity main = signIn().get();
        // Tapping row 1 starts the list from that row, so the bar shows row 1's title and artist.
        tap(main, 1);
        assertEquals("Night Drive", text(main, R.id.bar_title));
        assertEquals("Neon Coast", text(main, R.id.bar_artist));
        // Index 0 of the relative compound drawables is the start drawable: the playing row's
        // title carries a mark there, and row 0, not playing, has none.
        assertNotNull(rowTitle(main, 1).getCompoundDrawablesRelative()[0]);
        assertNull(rowTitle(main, 0).getCompoundDrawablesRelative()[0]);
        // The player notification is read by id 1337 through the NotificationManager shadow and
        // kept for its close action below.
        Notification notification = shadowOf(notifications()).getNotification(1337);
        assertEquals("Night Drive", notification.extras.getString(Notification.EXTRA_TITLE));
        // Idling 5500 ms advances playback; the position reads 0:05, so part-seconds are dropped,
        // against a 3:00 duration.
        ShadowLooper.idleMainLooper(5500, TimeUnit.MILLISECONDS);
        assertEquals("0:05 3:00", text(main, R.id.position_text) + " " + text(main, R.id.duration_text));

        // The panel button toggles: one click pauses and its label becomes Play, and a second
        // click resumes, after which the bar's own button reads Pause.
        click(main, R.id.play_pause);
        assertEquals("Play", text(main, R.id.play_pause));
        click(main, R.id.play_pause);
        assertEquals("Pause", text(main, R.id.bar_play_pause));
        // Next moves both the bar and the mark to row 2; previous then returns to row 1.
        click(main, R.id.next);
        assertEquals("Paper Boats", text(main, R.id.bar_title));
        assertNotNull(rowTitle(main, 2).getCompoundDrawablesRelative()[0]);
        click(main, R.id.previous);
        assertEquals("Night Drive", text(main, R.id.bar_title));

        // The fourth notification action is close; its saved intent goes straight to
        // onStartCommand on the bound service with flags 0 and start id 1, instead of being sent
        // as a PendingIntent.
        Intent close = shadowOf(notification.actions[3].actionIntent).getSavedIntent();
        service().onStartCommand(close, 0, 1);
        RobolectricHost.settle();
        // Closing from the notification finishes MainActivity.
        assertTrue(main.isFinishing());
    }

    /** A GEO or OWN locked track shows its toast and the next row plays; a player error shows the snackbar. */
    @Test
    public void lockedTracksSkipToNextRowAndErrorShowsSnackbar() {
        MainActivity main = signIn().get();
        // Row 3 is region-locked: its toast names the track, and playback moves straight on to row
        // 4.
        tap(main, 3);
        assertEquals("Northern Wind is not available in your region", ShadowToast.getTextOfLatestToast());
        assertEquals("City of Glass", text(main, R.id.bar_title));

        // The search view comes from the options menu's search item; submitting "st" filters the
        // list, whose row 3 is then an owner-locked track, so its toast shows and the next
        // filtered row plays.
        SearchView search = (SearchView) shadowOf(main).getOptionsMenu().findItem(R.id.action_search).getActionView();
        search.setQuery("st", true);
        RobolectricHost.settle();
        tap(main, 3);
        assertEquals("Lost Signal is locked by its owner", ShadowToast.getTextOfLatestToast());
        assertEquals("Open Road", text(main, R.id.bar_title));

        // From here on, every data source gets a length of 180000 ms, no prepare delay and an
        // error at 1000 ms (what 1, extra 0).
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(180000, 0);
            info.scheduleErrorAtOffset(1000, 1, 0);
            return info;
        });
        tap(main, 0);
        // Idling 1500 ms passes the 1000 ms error offset, after which the snackbar text appears
        // among the texts under the content view.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertTrue(texts(main.findViewById(android.R.id.content)).contains("Error playing the track"));
    }

    /** At a track's end repeat replays it, neither plays the next row, shuffle another track; destroying MainActivity cancels the notification. */
    @Test
    public void trackEndFollowsRepeatAndShuffle() {
        ActivityController<MainActivity> controller = signIn();
        MainActivity main = controller.get();
        // With repeat on, row 0 plays again when it ends.
        tap(main, 0);
        click(main, R.id.repeat);
        endTrack();
        assertEquals("Morning Light", text(main, R.id.bar_title));
        // The second click turns repeat off, so row 0's end moves on to row 1.
        click(main, R.id.repeat);
        endTrack();
        assertEquals("Night Drive", text(main, R.id.bar_title));
        // With shuffle on, the end picks another track: the title differs from row 1 yet is still
        // one of my music's titles.
        click(main, R.id.shuffle);
        endTrack();
        assertNotEquals("Night Drive", text(main, R.id.bar_title));
        assertTrue(Arrays.asList(MY_TITLES).contains(text(main, R.id.bar_title)));
        // Destroying the activity through its controller removes notification 1337.
        controller.destroy();
        assertNull(shadowOf(notifications()).getNotification(1337));
    }

    /** The track menu plays, adds, removes and downloads; the download's end shows the snackbar with Open. */
    @Test
    public void trackMenuPlaysAddsRemovesAndDownloads() {
        MainActivity main = signIn().get();
        // Row 0 belongs to my music and nothing is cached without the storage permission, so of
        // these three items only Remove is visible.
        Menu menu = menu(main, 0).getMenu();
        assertTrue(menu.findItem(R.id.action_remove_from_my_music).isVisible());
        assertFalse(menu.findItem(R.id.action_add_to_my_music).isVisible());
        assertFalse(menu.findItem(R.id.action_remove_from_cache).isVisible());
        // pick hands the chosen item to the menu's listener, and Play starts row 0.
        pick(main, 0, R.id.action_play);
        assertEquals("Morning Light", text(main, R.id.bar_title));

        // Removing row 7 shows a toast and drops the row from the list, leaving 7 rows.
        pick(main, 7, R.id.action_remove_from_my_music);
        assertEquals("Removed from my music", ShadowToast.getTextOfLatestToast());
        assertEquals(7, audioList(main).getChildCount());
        assertFalse(rows(audioList(main)).toString().contains("Static Hearts"));

        // Download enqueues exactly one request, whose destination for row 0 ends in /Music/
        // followed by "artist - title.mp3".
        pick(main, 0, R.id.action_download);
        DownloadManager downloads = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        DownloadManager.Request request = shadowOf(downloads).getRequest(0);
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/Music/The Lanterns - Morning Light.mp3"));
        // The test marks the request successful and broadcasts ACTION_DOWNLOAD_COMPLETE with id 0
        // for this first request; the snackbar's message and its Open action then appear together.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        RobolectricHost.settle();
        assertTrue(texts(main.findViewById(android.R.id.content)).contains("Download complete|Open"));

        // In Special for you, row 0 is not in my music, so its menu offers Add.
        clickText(main, "Special for you");
        assertTrue(menu(main, 0).getMenu().findItem(R.id.action_add_to_my_music).isVisible());
        pick(main, 0, R.id.action_add_to_my_music);
        assertEquals("Added to my music", ShadowToast.getTextOfLatestToast());
        clickText(main, "My music");
        // The added track then heads my music at row 0.
        assertTrue(rows(audioList(main)).get(0).startsWith("Blue Hours|Oak & Ash"));
    }

    /** Playing caches the track; its menu offers Remove from cache, Saved lists it, removing uncaches it. */
    @Test
    public void playingCachesTrackShownInSavedAndRemovable() {
        // Granting the storage permission before sign-in lets playback store the track.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = signIn().get();
        tap(main, 0);
        // The cached copy lives in the files directory under the track id 101, and the database's
        // first cached record has that same id.
        File file = new File(main.getFilesDir(), "101");
        assertTrue(file.length() > 0);
        assertEquals("101", DatabaseController.getInstance().getAllCachedFiles().get(0).id);
        // Once row 0 is cached, its menu shows Remove from cache.
        assertTrue(menu(main, 0).getMenu().findItem(R.id.action_remove_from_cache).isVisible());

        ((Spinner) main.findViewById(R.id.spinner)).setSelection(1);
        RobolectricHost.settle();
        // Spinner entry 1 lists saved tracks, which here is only the one track played.
        assertEquals(1, audioList(main).getChildCount());
        assertTrue(rows(audioList(main)).get(0).startsWith("Morning Light|The Lanterns"));
        // Removing from cache clears both the database record and the file.
        pick(main, 0, R.id.action_remove_from_cache);
        assertTrue(DatabaseController.getInstance().getAllCachedFiles().isEmpty());
        assertFalse(file.exists());
    }

    /** Nothing is cached without the permission, nor with caching disabled. */
    @Test
    public void cachingNeedsPermissionAndEnabledSetting() {
        // No permission is granted here, so playing row 0 writes no file.
        MainActivity main = signIn().get();
        tap(main, 0);
        assertFalse(new File(main.getFilesDir(), "101").exists());
        // Even with caching allowed forced true, isCachingEnabled set to false keeps row 1 (id
        // 102) from being cached.
        SharedPrefsUtils.getInstance().writeBoolean("isCachingAllowed", true);
        SharedPrefsUtils.getInstance().writeBoolean("isCachingEnabled", false);
        tap(main, 1);
        assertFalse(new File(main.getFilesDir(), "102").exists());
        assertTrue(DatabaseController.getInstance().getAllCachedFiles().isEmpty());
    }

    /** Exclude stores the track and playback skips it; Settings counts it, Delete removes it and the open list plays it again. */
    @Test
    public void excludedTrackIsSkippedUntilDeleted() {
        MainActivity main = signIn().get();
        // Excluding the playing row 1 stores it as an excluded audio, and playback moves on to row
        // 2.
        tap(main, 1);
        click(main, R.id.exclude);
        assertEquals("Night Drive", DatabaseController.getInstance().getExcludedAudios().get(0).title);
        assertEquals("Paper Boats", text(main, R.id.bar_title));
        // When playback starts from row 0, the track's end skips the excluded row 1 and lands on
        // row 2.
        tap(main, 0);
        endTrack();
        assertEquals("Paper Boats", text(main, R.id.bar_title));

        clickText(main, "Settings");
        RecyclerView settings = main.findViewById(R.id.settings_list);
        // Settings row 0 shows the count of excluded tracks in brackets.
        assertTrue(rows(settings).get(0).startsWith("Excluded tracks (1)"));
        settings.getChildAt(0).performClick();
        RobolectricHost.settle();
        RecyclerView excluded = main.findViewById(R.id.excluded_audio_list);
        assertEquals(Arrays.asList("Night Drive|Neon Coast"), rows(excluded));
        // Tapping the excluded track asks for confirmation; the positive button removes it from
        // the list and from the database.
        excluded.getChildAt(0).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        RobolectricHost.settle();
        assertEquals(0, excluded.getChildCount());
        assertTrue(DatabaseController.getInstance().getExcludedAudios().isEmpty());

        // Two backs leave the excluded list and Settings; back in the list, row 0's end plays row
        // 1 again.
        main.onBackPressed();
        main.onBackPressed();
        RobolectricHost.settle();
        tap(main, 0);
        endTrack();
        assertEquals("Night Drive", text(main, R.id.bar_title));
    }

    /** Recheck permissions, the Cache music switch and Clear cache. */
    @Test
    public void settingsRecheckToggleAndClearCache() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = signIn().get();
        tap(main, 0);
        File file = new File(main.getFilesDir(), "101");
        assertEquals(1, DatabaseController.getInstance().getAllCachedFiles().size());
        clickText(main, "Settings");
        RecyclerView settings = main.findViewById(R.id.settings_list);
        SharedPrefsUtils prefs = SharedPrefsUtils.getInstance();

        // Settings row 1 rechecks permissions: with the permission granted it shows a toast, and
        // after the flag is forced false a recheck writes it back true.
        settings.getChildAt(1).performClick();
        assertEquals("Permissions granted", ShadowToast.getTextOfLatestToast());
        prefs.writeBoolean("isCachingAllowed", false);
        settings.getChildAt(1).performClick();
        assertTrue(prefs.getBoolean("isCachingAllowed", false));

        // Row 2's switch mirrors isCachingEnabled, and each click on the row flips both.
        Switch cacheSwitch = settings.getChildAt(2).findViewById(R.id.setting_switch);
        assertTrue(cacheSwitch.isChecked());
        settings.getChildAt(2).performClick();
        assertFalse(cacheSwitch.isChecked());
        assertFalse(prefs.getBoolean("isCachingEnabled", true));
        settings.getChildAt(2).performClick();
        assertTrue(cacheSwitch.isChecked() && prefs.getBoolean("isCachingEnabled", false));

        // Row 3 clears the cache only after a confirmation; confirming removes every cached record
        // and the file.
        settings.getChildAt(3).performClick();
        assertEquals("Delete all cached tracks?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        RobolectricHost.settle();
        assertTrue(DatabaseController.getInstance().getAllCachedFiles().isEmpty());
        assertFalse(file.exists());
    }

    private static void tap(Activity main, int row) {
        audioList(main).getChildAt(row).performClick();
        RobolectricHost.settle();
    }

    private static void click(Activity main, int id) {
        main.findViewById(id).performClick();
        RobolectricHost.settle();
    }

    /**
     * Idles 181000 ms, 1 s past the 180000 ms (3:00) length, so the current track reaches its end.
     */
    private static void endTrack() {
        ShadowLooper.idleMainLooper(181000, TimeUnit.MILLISECONDS);
        RobolectricHost.settle();
    }

    private static String text(Activity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * The title view of a row, which carries the playing mark as its start drawable.
     */
    private static TextView rowTitle(Activity main, int row) {
        return audioList(main).getChildAt(row).findViewById(R.id.audio_title);
    }

    /**
     * Clicks the row's options button and returns the popup that ShadowPopupMenu recorded last.
     */
    private static PopupMenu menu(Activity main, int row) {
        audioList(main).getChildAt(row).findViewById(R.id.audio_options).performClick();
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    private static void pick(Activity main, int row, int item) {
        PopupMenu menu = menu(main, row);
        // The popup is never shown on screen, so the item goes straight to its click listener.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
        RobolectricHost.settle();
    }

    /** Clicks the view showing exactly this text, such as a drawer row. */
    private static void clickText(Activity main, String text) {
        // The drawer is opened first so that its rows can be found and clicked.
        openDrawer(main);
        find(main, text).performClick();
        RobolectricHost.settle();
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static MusicService service() {
        // A one-slot array lets the anonymous connection hand the service back to this method.
        MusicService[] service = new MusicService[1];
        RuntimeEnvironment.getApplication().bindService(new Intent(RuntimeEnvironment.getApplication(), MusicService.class),
                new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName name, IBinder binder) {
                        service[0] = ((MusicService.MusicServiceBinder) binder).getService();
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                    }
                }, Context.BIND_AUTO_CREATE);
        // Settling lets onServiceConnected run before the slot is read; BIND_AUTO_CREATE creates
        // the service if it isn't running.
        RobolectricHost.settle();
        return service[0];
    }
}
