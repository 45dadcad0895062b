/*
 * Checks the app's data layer directly rather than through screens: DatabaseController's three
 * tables and its schema upgrade, DownloadUtil naming and queueing, MusicService caching, and
 * AudioDAO paging and error paths against the server FoxyTestBase starts. Listener interfaces are
 * replaced by recorder proxies, which append each callback's name to calls and its first argument
 * to args. load and cacheCalls read those two lists and clear them. Results are flattened to
 * strings by dump, ids and flags, so one equality covers ids, fields and the cached and excluded
 * marks.
 */
package com.music.foxy;

import android.app.DownloadManager;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.music.foxy.activity.LoginActivity;
import com.music.foxy.activity.MainActivity.AudioListType;
import com.music.foxy.apimanager.AudioDAO;
import com.music.foxy.apimanager.RequestManager;
import com.music.foxy.controller.DatabaseController;
import com.music.foxy.model.AudioModel;
import com.music.foxy.service.MusicService;
import com.music.foxy.util.Constants;
import com.music.foxy.util.DownloadUtil;
import com.music.foxy.util.SharedPrefsUtils;
import com.vk.sdk.VKAccessToken;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DataRulesTest extends FoxyTestBase {
    /**
     * Callback names in arrival order; entry i pairs with entry i of args.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * First argument of each recorded callback, or null when the method took none.
     */
    private final List<Object> args = new ArrayList<>();
    private final SharedPrefsUtils prefs = SharedPrefsUtils.getInstance();

    /** DatabaseController: the three tables round-trip, clearCacheDB empties only the cached one, search reads cached rows. */
    @Test
    public void databaseTablesAndSearch() {
        DatabaseController db = DatabaseController.getInstance();
        AudioModel lanterns = audio("101", "The Lanterns", "Morning Light", "u1");
        AudioModel coast = audio("102", "Neon Coast", "Night Drive", "u2");
        db.insertCached(lanterns);
        db.insertCached(coast);
        // The same two rows also go into the excluded table. The dumps below show that this table
        // keeps no url, image or duration (null, null, 0), and its rows read back marked excluded.
        db.insertExcluded(lanterns);
        db.insertExcluded(coast);
        db.insertAllAudios(new ArrayList<>(asList(lanterns, coast)));
        // After this second insertAllAudios only 103 remains in the all-audios table, so each call
        // replaces the table's contents rather than appending.
        db.insertAllAudios(new ArrayList<>(asList(audio("103", "Mira Vale", "Paper Boats", "u3"))));
        assertEquals(asList("101|The Lanterns|Morning Light|u1|u1.png|100 cached",
                "102|Neon Coast|Night Drive|u2|u2.png|100 cached"), dump(db.getAllCachedFiles()));
        assertEquals(asList("101|The Lanterns|Morning Light|null|null|0 excluded",
                "102|Neon Coast|Night Drive|null|null|0 excluded"), dump(db.getExcludedAudios()));
        assertEquals(asList("103|Mira Vale|Paper Boats|u3|u3.png|100"), dump(db.getAllAudios()));
        // search looks only at cached rows and matches a substring of artist or title regardless
        // of case. "lantern" hits "The Lanterns", "t Dri" spans the space in "Night Drive", "ight"
        // hits both Light and Night, and "Paper" finds nothing because 103 is only in the
        // all-audios table.
        assertEquals(asList("101|The Lanterns|Morning Light|u1|u1.png|100 cached"), dump(db.search("lantern")));
        assertEquals(asList("102"), ids(db.search("t Dri")));
        assertEquals(asList("101", "102"), ids(db.search("ight")));
        assertEquals(asList(), ids(db.search("Paper")));
        // Deleting 101 from cached and 102 from excluded leaves the other row in each table, so
        // the two tables are kept apart.
        db.deleteCachedAudio(lanterns);
        db.deleteExcludedAudio(coast);
        assertEquals(asList("102"), ids(db.getAllCachedFiles()));
        // clearCacheDB empties only the cached table; excluded still holds 101 and all-audios
        // still holds 103.
        db.clearCacheDB();
        assertEquals(asList(), ids(db.getAllCachedFiles()));
        assertEquals(asList("101"), ids(db.getExcludedAudios()));
        assertEquals(asList("103"), ids(db.getAllAudios()));
    }

    /** DatabaseController's upgrade: from version 1 every step runs; from 3 only imageUrl is added. */
    @Test
    public void databaseUpgradeSteps() {
        // A version 1 file has only audioTable, while version 3 also has excludedTable and
        // allAudiosTable, so each pass runs a different span of the upgrade.
        for (int version : new int[]{1, 3}) {
            File file = RuntimeEnvironment.getApplication().getDatabasePath("cacheDB");
            file.getParentFile().mkdirs();
            // Deleting the file first makes each pass start from the hand-built old schema instead
            // of the previous pass's upgraded database.
            file.delete();
            SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
            old.execSQL("create table audioTable (id integer primary key autoincrement,audioID text,url text,artist text,title text,duration integer)");
            old.execSQL("insert into audioTable (audioID,url,artist,title,duration) values (?,?,?,?,?)",
                    new Object[]{"101", "u1", "The Lanterns", "Morning Light", 100});
            if (version == 3) {
                old.execSQL("create table excludedTable (id integer primary key autoincrement,audioID text,artist text,title text)");
                old.execSQL("create table allAudiosTable (id integer primary key autoincrement,audioID text,url text,artist text,title text,duration integer)");
            }
            old.setVersion(version);
            old.close();
            // Clearing the singleton field makes getInstance open the file anew, which runs the
            // upgrade from the version set above.
            ReflectionHelpers.setStaticField(DatabaseController.class, "instance", null);
            DatabaseController db = DatabaseController.getInstance();
            db.insertCached(audio("102", "Neon Coast", "Night Drive", "u2"));
            db.insertExcluded(audio("103", "Mira Vale", "Paper Boats", "u3"));
            db.insertAllAudios(new ArrayList<>(asList(audio("104", "The Lanterns", "Northern Wind", "u4"))));
            // The row written before the upgrade keeps its data but reads back with a null
            // imageUrl, because that column is added empty. Row 102, inserted afterwards, keeps
            // u2.png.
            assertEquals(asList("101|The Lanterns|Morning Light|u1|null|100 cached",
                    "102|Neon Coast|Night Drive|u2|u2.png|100 cached"), dump(db.getAllCachedFiles()));
            assertEquals(asList("103"), ids(db.getExcludedAudios()));
            assertEquals(asList("104|The Lanterns|Northern Wind|u4|u4.png|100"), dump(db.getAllAudios()));
        }
    }

    /** DownloadUtil: illegal characters become "_", the name is trimmed; downloadTrack enqueues "artist - title.mp3" into Music. */
    @Test
    public void downloadFileNames() {
        // Backslash, slash, colon, asterisk, question mark, quote, both angle brackets, pipe and
        // tab each become one underscore, and the surrounding spaces are trimmed before ".mp3" is
        // added.
        assertEquals("a_b_c_d_e_f_g_h_i_j_k.mp3",
                DownloadUtil.makeLegalFilename("  a\\b/c:d*e?f\"g<h>i|j\tk  ", "mp3"));
        Context app = RuntimeEnvironment.getApplication();
        String url = server.getUrl() + "/files/101.mp3";
        // The slash in the artist becomes "_" while the dots in the title are kept, so the title's
        // final dot sits next to the extension's dot and the name ends in "..mp3".
        DownloadUtil.downloadTrack(app, audio("101", "AC/DC", "T.N.T.", url));
        // ShadowDownloadManager records enqueued requests without downloading anything, so the URI
        // and destination can be read back.
        ShadowDownloadManager manager = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, manager.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(manager.getRequest(0));
        assertEquals(url, request.getUri().toString());
        assertTrue(request.getDestination().getPath(),
                request.getDestination().getPath().endsWith("/" + Environment.DIRECTORY_MUSIC + "/AC_DC - T.N.T..mp3"));
    }

    /** CacheUtil through MusicService: a good file reports size, progress to 100 and completion; a 404 or unreachable server neither. */
    @Test
    public void cachingFailures() throws Exception {
        // Running AsyncTasks inline on the calling thread lets the caching work finish within
        // playAudio and the idle that follows.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        prefs.writeBoolean(Constants.SHARED_PREFS_IS_CACHING_ALLOWED, true);
        MusicService service = Robolectric.setupService(MusicService.class);
        service.addMusicServiceListener(recorder(MusicService.MusicServiceListener.class));
        String url = server.getUrl() + "/files/101.mp3";
        // The expected size and bytes are read straight from the server, so the assertions do not
        // depend on a fixed file length.
        byte[] bytes = new URL(url).openStream().readAllBytes();
        service.playAudio(audio("101", "The Lanterns", "Morning Light", url));
        shadowOf(Looper.getMainLooper()).idle();
        // cacheCalls merges repeated progress calls into the last one. A good download therefore
        // reads as one size call, progress 100, and a completion whose argument is null.
        assertEquals(asList("setCachingFileSize " + bytes.length, "onCacheProgressChange 100", "onCacheComplete null"),
                cacheCalls());
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        assertArrayEquals(bytes, Files.readAllBytes(new File(files, "101").toPath()));
        // Id 998 returns 404 and, after server.stop, 102 cannot connect. Neither produces a cache
        // callback, a cached-table row or a file in the files directory, so 101 remains the only
        // cached entry.
        service.playAudio(audio("998", "Nobody", "Missing", server.getUrl() + "/files/998.mp3"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(asList(), cacheCalls());
        server.stop();
        service.playAudio(audio("102", "Neon Coast", "Night Drive", server.getUrl() + "/files/102.mp3"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(asList(), cacheCalls());
        assertEquals(asList("101"), ids(DatabaseController.getInstance().getAllCachedFiles()));
        assertFalse(new File(files, "998").exists() || new File(files, "102").exists());
    }

    /** AudioDAO and RequestManager: hasMore, first page vs more, marks, a closed friend, a refused token, the stored version. */
    @Test
    public void audioDaoRules() throws Exception {
        // The sample data is edited before the server restarts. 52 extra ids from 101 + i % 14
        // (101 to 114, repeating) join the 8 already in myMusic, giving 60, which is enough for a
        // second page. versionCode 99 is the value RequestManager.init must store.
        JsonObject data = new JsonParser().parse(new String(Files.readAllBytes(
                new File("stubs/foxy/server/sample-data.json").toPath()))).getAsJsonObject();
        JsonArray myMusic = data.getAsJsonArray("myMusic");
        for (int i = 0; i < 52; i++)
            myMusic.add(101 + i % 14);
        data.addProperty("versionCode", 99);
        restartServer(data.toString());
        // Clicking sign-in stores a token in the preferences; settleUntil is used because the
        // answer can take more than one settle.
        Robolectric.buildActivity(LoginActivity.class).setup().get().findViewById(R.id.sign_in_button).performClick();
        settleUntil(() -> prefs.getString(Constants.SHARED_PREFS_VK_TOKEN_KEY, null) != null);
        RequestManager.getInstance().init();
        settleUntil(() -> prefs.getInt(Constants.VERSION_CODE_KEY, 0) != 0);
        assertEquals(99, prefs.getInt(Constants.VERSION_CODE_KEY, 0));

        DatabaseController.getInstance().insertCached(audio("101", "The Lanterns", "Morning Light", "u1"));
        DatabaseController.getInstance().insertExcluded(audio("102", "Neon Coast", "Night Drive", "u2"));
        AudioDAO dao = new AudioDAO(RuntimeEnvironment.getApplication());
        dao.registerAudioActionListener(recorder(AudioDAO.AudioActionListener.class));
        // Of the 60 ids, the first page holds 50 and stores hasMore "1". Offset 50 returns the
        // remaining 10 through onLoadMore and stores hasMore "0". Rows 101 and 102 carry the
        // cached and excluded marks inserted above, while 103 has none.
        assertEquals("onAudioListLoadSuccess 50 hasMore=1 [101 MY_AUDIO cached, 102 MY_AUDIO excluded, 103 MY_AUDIO]",
                load(dao, "0", AudioListType.MY_AUDIO));
        assertEquals("onLoadMore 10 hasMore=0 [101 MY_AUDIO cached, 102 MY_AUDIO excluded, 103 MY_AUDIO]",
                load(dao, "50", AudioListType.MY_AUDIO));
        // Friend 3 in the served data refuses access, which reaches the listener as
        // onPermissionDenied with a null argument.
        prefs.writeString("friend_id", "3");
        assertEquals("onPermissionDenied [null]", load(dao, "0", AudioListType.FRIENDS_MUSIC));
        // A refused token gives onError with true. Afterwards the preference again holds the SDK's
        // current token.
        prefs.writeString(Constants.SHARED_PREFS_VK_TOKEN_KEY, "refused");
        assertEquals("onError [true]", load(dao, "0", AudioListType.MY_AUDIO));
        assertEquals(VKAccessToken.currentToken().accessToken, prefs.getString(Constants.SHARED_PREFS_VK_TOKEN_KEY, null));
    }

    /**
     * Makes one getAudioList call and waits for its first callback. A list result is summarised as
     * the callback name, list size, the stored hasMore and the id, type and marks of the first
     * three rows, and needs at least three rows because subList(0, 3) throws on fewer. Any other
     * result is returned as the callback names and the raw args.
     */
    private String load(AudioDAO dao, String offset, AudioListType type) {
        // Clearing first means settleUntil waits for this call's callback rather than an earlier
        // one.
        calls.clear();
        args.clear();
        dao.getAudioList(null, null, null, offset, type);
        settleUntil(() -> !calls.isEmpty());
        if (args.isEmpty() || !(args.get(0) instanceof List))
            return String.join(",", calls) + " " + args;
        List<String> marks = new ArrayList<>();
        for (AudioModel a : ((List<AudioModel>) args.get(0)).subList(0, 3))
            marks.add(a.id + " " + a.listType + flags(a));
        return calls.get(0) + " " + ((List<?>) args.get(0)).size() + " hasMore="
                + prefs.getString(Constants.SHARED_PREFS_HAS_MORE, null) + " " + marks;
    }

    /**
     * Keeps only callbacks whose name contains "Cach", collapsing a run of the same name into its
     * last call. Progress 10, 50, 100 thus reads as "onCacheProgressChange 100". Both lists are
     * then emptied so the next playAudio starts fresh.
     */
    private List<String> cacheCalls() {
        List<String> cache = new ArrayList<>();
        for (int i = 0; i < calls.size(); i++)
            if (calls.get(i).contains("Cach")) {
                String call = calls.get(i) + " " + args.get(i);
                if (!cache.isEmpty() && cache.get(cache.size() - 1).startsWith(calls.get(i) + " "))
                    cache.set(cache.size() - 1, call);
                else
                    cache.add(call);
            }
        calls.clear();
        args.clear();
        return cache;
    }

    /**
     * Builds a dynamic proxy for a listener interface. Each interface call is recorded and returns
     * null, so the methods recorded this way must not return a primitive. Calls declared by
     * Object, such as equals, hashCode and toString, are forwarded to the calls list, which gives
     * the proxy a working identity when a listener collection stores it.
     */
    private <T> T recorder(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, a) -> {
            if (method.getDeclaringClass() == Object.class)
                return method.invoke(calls, a);
            calls.add(method.getName());
            args.add(a == null ? null : a[0]);
            return null;
        }));
    }

    /**
     * imageUrl is derived as url plus ".png" and duration is always 100, so "u1" gives "u1.png" in
     * the dumps unless a table drops those columns.
     */
    private static AudioModel audio(String id, String artist, String title, String url) {
        AudioModel audio = new AudioModel();
        audio.id = id;
        audio.artist = artist;
        audio.title = title;
        audio.url = url;
        audio.imageUrl = url + ".png";
        audio.duration = 100;
        return audio;
    }

    /**
     * Each row becomes id|artist|title|url|imageUrl|duration plus flags; null fields print as
     * "null".
     */
    private static List<String> dump(List<AudioModel> audios) {
        List<String> rows = new ArrayList<>();
        for (AudioModel a : audios)
            rows.add(a.id + "|" + a.artist + "|" + a.title + "|" + a.url + "|" + a.imageUrl + "|" + a.duration + flags(a));
        return rows;
    }

    private static String flags(AudioModel a) {
        return (a.isCached ? " cached" : "") + (a.isExcluded ? " excluded" : "");
    }

    private static List<String> ids(List<AudioModel> audios) {
        List<String> ids = new ArrayList<>();
        for (AudioModel a : audios)
            ids.add(a.id);
        return ids;
    }
}
