package com.music.foxy;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.webkit.CookieSyncManager;

import com.music.foxy.apimanager.RequestManager;
import com.music.foxy.controller.DatabaseController;
import com.music.foxy.service.MusicService;
import com.music.foxy.util.Constants;
import com.music.foxy.util.SharedPrefsUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import foxy.server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part under Robolectric, shared by the start and the tests: the stand-in server with
 * the app's settings pointed at it, the media information Robolectric's MediaPlayer plays, and
 * MusicService created and bound as Android would.
 */
public final class RobolectricHost {

    private RobolectricHost() {
    }

    public static StandInServer start(File data) throws java.io.IOException {
        // Each start is a new app process: no singleton of an earlier one stays.
        ReflectionHelpers.setStaticField(DatabaseController.class, "instance", null);
        ReflectionHelpers.setStaticField(RequestManager.class, "instance", null);
        // The server's URL goes both to the VK API property and to the app's stored server
        // address, so both request paths reach it.
        StandInServer server = StandInServer.start(data, 0);
        System.setProperty("vk.api.url", server.getUrl());
        SharedPrefsUtils.getInstance().writeString(Constants.SERVER_URL_KEY, server.getUrl());
        // Every source plays as a 180000 ms (3:00) track with no preparation delay, so durations
        // and completions are predictable.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));
        android.app.Application app = RuntimeEnvironment.getApplication();
        // On a device the WebView of activity_main makes CookieSyncManager available.
        CookieSyncManager.createInstance(app);
        // setupService runs onCreate. Registering its binder makes bindService from
        // NowPlayingFragment connect to this instance.
        MusicService service = Robolectric.setupService(MusicService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MusicService.class), service.onBind(new Intent()));
        return server;
    }

    /**
     * Lets the background requests answer and runs what they post to the main thread, until the
     * main thread has had nothing to run for a while.
     */
    public static void settle() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Ends after 10 idle rounds in a row or after 150 rounds. At 40 ms per round that is at
        // least 0.4 s and roughly 6 s at most.
        for (int quiet = 0, round = 0; quiet < 10 && round < 150; round++) {
            // A busy round starts the quiet count over.
            quiet = main.isIdle() ? quiet + 1 : 0;
            main.idle();
            try {
                // The pause gives background threads time to finish and post to the main thread.
                Thread.sleep(40);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set; the loop carries on.
                Thread.currentThread().interrupt();
            }
        }
    }
}
