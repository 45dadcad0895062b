/*
 * Drives MainActivity's lists through the UI after signing in: my music paging and refresh, empty
 * and offline states, the toolbar spinner, search, playlists, friends, groups, recommendations and
 * expired sessions. A screen is reached by opening the drawer and clicking the row whose text
 * matches a string resource. Each click, scroll or drag is followed by RobolectricHost.settle, so
 * server answers arrive before the assertions. restart swaps in generated data with a chosen track
 * count, and ShadowConnectivityManager switches the network off and on.
 */
package com.music.foxy;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.Spinner;

import com.music.foxy.activity.LoginActivity;
import com.music.foxy.activity.MainActivity;
import com.music.foxy.controller.DatabaseController;
import com.music.foxy.model.AudioModel;
import com.music.foxy.util.SharedPrefsUtils;
import com.vk.sdk.VKSdk;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ListsTest extends FoxyTestBase {
    /** Rows show title, artist, duration; scrolling pages at offset = rows loaded until the total, pull-to-refresh reloads. */
    @Test
    public void myMusicPagesOnScrollAndRefreshes() throws Exception {
        // With 60 tracks the first page shows 50 rows. Scrolling to the end requests offset 50 and
        // brings the list to 60, the total.
        restart(60);
        MainActivity main = signIn().get();
        RecyclerView list = audioList(main);
        assertEquals(50, list.getChildCount());
        // A duration of 65 seconds shows as 1:05; "..." is the row's fourth text.
        assertEquals("Track 1|Artist|1:05|...", rows(list).get(0));
        scroll(list);
        assertEquals(60, list.getChildCount());
        // A pull refreshes only when the list is at its top, so it is scrolled back first. The
        // refresh then drops back to the first page of 50.
        list.scrollTo(0, 0);
        drag(main.findViewById(R.id.swiperefresh));
        RobolectricHost.settle();
        assertEquals(50, list.getChildCount());
        scroll(list);
        List<String> rows = rows(list);
        assertEquals(60, rows.size());
        assertTrue(rows.get(50).startsWith("Track 51|") && rows.get(59).startsWith("Track 60|"));
        // With the server stopped, a further scroll keeps the 60 rows already shown and does not
        // switch to the no-data view.
        server.stop();
        scroll(list);
        assertEquals(60, list.getChildCount());
        assertNull(find(main, main.getString(R.string.no_data)));
    }

    /** An empty my music shows the no-data view, no playlists the no-playlists view. */
    @Test
    public void emptyListsShowNoDataViews() throws Exception {
        // Zero tracks and an empty playlists array give an account with nothing to list.
        restart(0);
        MainActivity main = signIn().get();
        assertEquals(0, audioList(main).getChildCount());
        assertNotNull(find(main, main.getString(R.string.no_data)));
        open(main, R.string.playlists);
        assertNotNull(find(main, main.getString(R.string.no_playlists_found)));
    }

    /** Offline: my music shows the cached tracks, the other lists cannot-load until a refresh online, the drawer no log-out. */
    @Test
    public void offlineShowsCachedTracksAndCannotLoad() {
        DatabaseController.getInstance().insertCached(cached());
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored before each refresh below.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        ShadowConnectivityManager network = shadowOf(connectivity);
        network.setActiveNetworkInfo(null);
        MainActivity main = signIn().get();
        assertEquals(Arrays.asList("Cached Tune|Me|1:40|..."), rows(audioList(main)));
        // Each entry holds a drawer item, its swipe-refresh layout and its list. Friends and
        // groups share one swipe-refresh id, and each list holds two rows from the sample data
        // once it loads.
        int[][] screens = {{R.string.playlists, R.id.swiperefresh_playlists, R.id.playlists_list},
                {R.string.friends, R.id.swiperefresh_friends, R.id.friends_list}, {R.string.groups, R.id.swiperefresh_friends, R.id.groups_list}};
        for (int[] screen : screens) {
            // Going offline again before each screen makes it open in the cannot-load state.
            // Online is then restored, and a pull loads it.
            network.setActiveNetworkInfo(null);
            open(main, screen[0]);
            assertNotNull(find(main, main.getString(R.string.cannot_load_data)));
            network.setActiveNetworkInfo(online);
            drag(main.findViewById(screen[1]));
            RobolectricHost.settle();
            assertNull(find(main, main.getString(R.string.cannot_load_data)));
            assertEquals(2, ((RecyclerView) main.findViewById(screen[2])).getChildCount());
        }
        // Offline, the drawer still shows the account's first name but no log-out entry.
        network.setActiveNetworkInfo(null);
        openDrawer(main);
        assertNotNull(find(main, "Alex"));
        assertNull(find(main, main.getString(R.string.log_out)));
    }

    /** The toolbar spinner's Saved lists the cached tracks, Music reloads my music. */
    @Test
    public void spinnerSwitchesSavedAndMusic() {
        MainActivity main = signIn().get();
        DatabaseController.getInstance().insertCached(cached());
        Spinner spinner = main.findViewById(R.id.spinner);
        // Waits until the first row's cover is a loaded bitmap, so the logo check below proves
        // that Saved replaced the picture, not that none had loaded yet.
        settleUntil(() -> art(audioList(main), R.id.album_audio) instanceof BitmapDrawable);
        // Position 1 is Saved, the cached tracks from the database; position 0 is Music, which
        // reloads the 8 my-music tracks of the sample data.
        spinner.setSelection(1);
        RobolectricHost.settle();
        assertEquals(Arrays.asList("Cached Tune|Me|1:40|..."), rows(audioList(main)));
        assertEquals(R.drawable.ic_music_logo, shadowOf(art(audioList(main), R.id.album_audio)).getCreatedFromResId());
        spinner.setSelection(0);
        RobolectricHost.settle();
        assertEquals(8, audioList(main).getChildCount());
        assertEquals("Morning Light|The Lanterns|3:35|...", rows(audioList(main)).get(0));
    }

    /** A search submit opens a SEARCH list titled with the query listing the matching tracks. */
    @Test
    public void searchSubmitListsMatchingTracks() {
        MainActivity main = signIn().get();
        // Submitting, rather than only typing, opens the SEARCH list, and the query becomes the
        // title.
        search(main, "light", true);
        assertEquals("light", main.getTitle());
        assertEquals(Arrays.asList("Morning Light|The Lanterns|3:35|...", "Last Light|Dust Runners|4:25|..."),
                rows(audioList(main)));
    }

    /** Playlists are listed and filtered by typing; a click opens its tracks titled with its name. */
    @Test
    public void playlistsFilterAndOpen() {
        MainActivity main = signIn().get();
        open(main, R.string.playlists);
        RecyclerView list = main.findViewById(R.id.playlists_list);
        assertEquals(Arrays.asList("Workout", "Evening Calm"), rows(list));
        // The filter must rebind the first row at once and drop its old cover before any settle.
        searchDropsOldPicture(main, "calm", list, R.id.playlist_cover);
        assertEquals(Arrays.asList("Evening Calm"), rows(list));
        click(list.getChildAt(0));
        assertEquals("Evening Calm", main.getTitle());
        assertEquals(Arrays.asList("Slow River|Oak & Ash|4:36|...", "Blue Hours|Oak & Ash|4:01|...",
                "Harbour Song|Mira Vale|3:02|..."), rows(audioList(main)));
    }

    /** Friends are listed and filtered; a click opens their music and stores friend_id; a closed friend shows no permission. */
    @Test
    public void friendsOpenMusicOrNoPermission() {
        MainActivity main = signIn().get();
        open(main, R.string.friends);
        RecyclerView list = main.findViewById(R.id.friends_list);
        assertEquals(Arrays.asList("Maria Lopez", "Ivan Petrov"), rows(list));
        searchDropsOldPicture(main, "petrov", list, R.id.friend_image);
        // Typing without submitting filters the friends list in place.
        search(main, "mar", false);
        assertEquals(Arrays.asList("Maria Lopez"), rows(list));
        click(list.getChildAt(0));
        assertEquals("Maria Lopez", main.getTitle());
        // Opening a friend's music stores their id under "friend_id", the same key DataRulesTest
        // writes before loading FRIENDS_MUSIC.
        assertEquals("2", SharedPrefsUtils.getInstance().getString("friend_id", null));
        assertEquals(4, audioList(main).getChildCount());
        assertEquals("Lost Signal|Radio Owls|4:19|...", rows(audioList(main)).get(0));
        open(main, R.string.friends);
        // The second friend refuses access, so the list stays empty and the no-permission text is
        // formatted with their name.
        click(((RecyclerView) main.findViewById(R.id.friends_list)).getChildAt(1));
        assertEquals("Ivan Petrov", main.getTitle());
        assertEquals(0, audioList(main).getChildCount());
        assertNotNull(find(main, main.getString(R.string.no_permission_friend, "Ivan Petrov")));
    }

    /** Groups are listed and filtered; a click opens the group's music titled with its name. */
    @Test
    public void groupsFilterAndOpen() {
        MainActivity main = signIn().get();
        open(main, R.string.groups);
        RecyclerView list = main.findViewById(R.id.groups_list);
        assertEquals(Arrays.asList("Indie Mornings", "Road Trip Club"), rows(list));
        searchDropsOldPicture(main, "road", list, R.id.friend_image);
        assertEquals(Arrays.asList("Road Trip Club"), rows(list));
        click(list.getChildAt(0));
        assertEquals("Road Trip Club", main.getTitle());
        assertEquals(Arrays.asList("Night Drive|Neon Coast|4:08|...", "Open Road|Dust Runners|3:28|...",
                "Last Light|Dust Runners|4:25|..."), rows(audioList(main)));
    }

    /** Each recommendation list shows its tracks under its title. */
    @Test
    public void recommendationsListTheirTracks() {
        MainActivity main = signIn().get();
        // The three arrays are parallel: entry i gives the drawer item, the first title and the
        // row count of one recommendation list.
        int[] names = {R.string.special_for_you, R.string.new_music, R.string.popular_music, R.string.recent_played};
        String[] firsts = {"Blue Hours", "Ember", "Night Drive", "Paper Boats"};
        int[] counts = {4, 3, 6, 3};
        for (int i = 0; i < names.length; i++) {
            open(main, names[i]);
            assertEquals(main.getString(names[i]), main.getTitle());
            List<String> rows = rows(audioList(main));
            assertEquals(counts[i], rows.size());
            assertTrue(rows.get(0).startsWith(firsts[i] + "|"));
        }
    }

    /** A refused list reloads vk.com in the hidden WebView; signed in the list reloads, signed out the session expires. */
    @Test
    public void expiredSessionReloadsOrLogsOut() {
        MainActivity main = signIn().get();
        WebView web = main.findViewById(R.id.update_web_view);
        SharedPrefsUtils.getInstance().writeString("vkToken", "bad");
        open(main, R.string.special_for_you);
        assertEquals(0, audioList(main).getChildCount());
        assertEquals("https://vk.com", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://vk.com");
        RobolectricHost.settle();
        assertEquals(4, audioList(main).getChildCount());
        // After the SDK logout the same callback shows the session-expired toast instead, starts
        // LoginActivity and finishes MainActivity.
        VKSdk.logout();
        SharedPrefsUtils.getInstance().writeString("vkToken", "bad");
        open(main, R.string.new_music);
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://vk.com");
        assertEquals(main.getString(R.string.session_expired), ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    /**
     * Generates tracks 1 to n, each titled "Track i" by "Artist" and lasting 65 seconds, all of
     * them in myMusic. For n = 2, myMusic is [1,2]. The account and versionCode 1 are fixed, and
     * playlists is empty.
     */
    private void restart(int tracks) throws Exception {
        String list = IntStream.rangeClosed(1, tracks).mapToObj(i -> "{\"id\":" + i + ",\"title\":\"Track " + i
                + "\",\"artist\":\"Artist\",\"duration\":65}").collect(Collectors.joining(","));
        String ids = IntStream.rangeClosed(1, tracks).mapToObj(String::valueOf).collect(Collectors.joining(","));
        restartServer("{\"account\":{\"id\":1,\"first_name\":\"Alex\",\"last_name\":\"Fox\"},\"versionCode\":1,"
                + "\"tracks\":[" + list + "],\"myMusic\":[" + ids + "],\"playlists\":[]}");
    }

    /**
     * A cached track with no url or imageUrl, whose row shows the ic_music_logo drawable.
     */
    private static AudioModel cached() {
        AudioModel audio = new AudioModel();
        audio.id = "201";
        audio.title = "Cached Tune";
        audio.artist = "Me";
        audio.duration = 100;
        return audio;
    }

    /** The picture of the list's first row. */
    private static Drawable art(RecyclerView list, int image) {
        return ((ImageView) list.getChildAt(0).findViewById(image)).getDrawable();
    }

    private static void open(Activity main, int item) {
        openDrawer(main);
        click(find(main, main.getString(item)));
    }

    /**
     * Each click is followed by a settle so the screen it opens has loaded.
     */
    private static void click(View view) {
        view.performClick();
        RobolectricHost.settle();
    }

    /** A filter rebinds the first row to another item: the row drops the old item's picture at once. */
    private static void searchDropsOldPicture(Activity main, String query, RecyclerView list, int image) {
        // Waits until the first row holds a loaded bitmap, so the not-same check compares against
        // a real picture.
        settleUntil(() -> art(list, image) instanceof BitmapDrawable);
        Drawable old = art(list, image);
        ((SearchView) shadowOf(main).getOptionsMenu().findItem(R.id.action_search).getActionView()).setQuery(query, false);
        assertNotSame(old, art(list, image));
        // Settling afterwards lets the filtered row's new picture load before the caller asserts.
        RobolectricHost.settle();
    }

    private static void search(Activity main, String query, boolean submit) {
        ((SearchView) shadowOf(main).getOptionsMenu().findItem(R.id.action_search).getActionView()).setQuery(query, submit);
        RobolectricHost.settle();
    }

    /**
     * A large scroll reaches the last row, which triggers the request for the next page.
     */
    private static void scroll(RecyclerView list) {
        list.scrollBy(0, 100000);
        RobolectricHost.settle();
    }

    /**
     * Pulls down from y 100 to y 400, a 300-pixel drag: DOWN, then MOVE and UP at the lower point,
     * which starts SwipeRefreshLayout's refresh.
     */
    private static void drag(View view) {
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100, action == MotionEvent.ACTION_DOWN ? 100 : 400, 0));
        }
    }
}
