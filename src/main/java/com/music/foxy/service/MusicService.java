/*
 * Plays tracks from an injected queue through one MediaPlayer, driven by bound clients and by
 * notification buttons that arrive as start commands. play(index) is the one way into a track. It
 * sets the current track and art observables, resets the player and prepares it asynchronously,
 * then starts optional caching. onPrepared starts the sound only if the state is still PLAYING.
 * Every state change goes through setState, which starts or stops the one-second position reports,
 * tells the listeners, and rebuilds or cancels the notification. On completion the next track is
 * chosen by the repeat and shuffle flags, and any index out of range stops playback.
 */
package com.music.foxy.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.music.foxy.Application;
import com.music.foxy.R;
import com.music.foxy.controller.DatabaseController;
import com.music.foxy.model.AudioModel;
import com.music.foxy.util.CacheUtil;
import com.music.foxy.util.Constants;
import com.music.foxy.util.SharedPrefsUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Plays the shared playback queue with the framework MediaPlayer and reports to its listeners.
 */
public class MusicService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    /**
     * Actions put on the notification's PendingIntents and matched in onStartCommand.
     */
    private static final String ACTION_PREVIOUS = "com.music.foxy.action.PREVIOUS";
    private static final String ACTION_PLAY_PAUSE = "com.music.foxy.action.PLAY_PAUSE";
    private static final String ACTION_NEXT = "com.music.foxy.action.NEXT";
    private static final String ACTION_CLOSE = "com.music.foxy.action.CLOSE";
    /**
     * Channel created in onCreate on Android O and later and passed to the builder there.
     */
    private static final String CHANNEL_ID = "playback";

    @Inject ArrayList<AudioModel> playbackQueue;
    @Inject ObservableField<AudioModel> currentAudio;
    @Inject ObservableField<Bitmap> currentAlbumArt;
    @Inject @Named("shuffle") ObservableBoolean shuffleSetting;
    @Inject @Named("repeat") ObservableBoolean repeatSetting;

    private final IBinder binder = new MusicServiceBinder();
    private final ArrayList<MusicServiceListener> listeners = new ArrayList<>();
    /**
     * Main looper, so position reports and the listener calls they make run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Random random = new Random();
    private MediaPlayer mediaPlayer = null;
    private PlaybackState state = PlaybackState.STOPPED;
    /**
     * Index into playbackQueue of the current track; -1 until the first play.
     */
    private int currentIndex = -1;
    /**
     * True once the player has prepared the current track; position and seeking need it.
     */
    private boolean isPrepared = false;

    /**
     * Reports the position every second while playing.
     */
    private final Runnable positionUpdater = new Runnable() {
        @Override
        public void run() {
            if (isPrepared) {
                // getCurrentPosition is only valid after preparation, hence the isPrepared guard.
                int position = mediaPlayer.getCurrentPosition();
                notifyListeners(listener -> listener.onPlaybackPositionChanged(position));
            }
            // Reschedules itself even while buffering, so reports begin as soon as preparation
            // ends; setState removes it when leaving PLAYING.
            handler.postDelayed(this, 1000);
        }
    };

    public enum PlaybackState {
        PLAYING, PAUSED, STOPPED
    }

    public interface MusicServiceListener {
        void onMusicServiceException(Exception ex);

        void onPlaybackStateChanged(PlaybackState state);

        void onPlaybackPositionChanged(int position);

        void onBuffering(boolean showLoading);

        void onFinishRequested();

        void onCacheComplete();

        void setCachingFileSize(int fileSize);

        void onCacheProgressChange(int percent);

        void onAddMusicSuccess(AudioModel audio);
    }

    /**
     * Lets notifyListeners apply one call, as a lambda or method reference, to each listener.
     */
    private interface ListenerCall {
        void call(MusicServiceListener listener);
    }

    public class MusicServiceBinder extends Binder {
        /**
         * Clients get the service object itself, so all calls are direct method calls.
         */
        public MusicService getService() {
            return MusicService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Application.getAppComponent().inject(this);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        // Channels exist only from API 26; low importance keeps updates silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, getString(R.string.playback), NotificationManager.IMPORTANCE_LOW));
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Handles the notification's buttons.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or an action that matches no case does nothing.
        String action = intent == null ? null : intent.getAction();
        if (action != null) {
            switch (action) {
                case ACTION_PREVIOUS:
                    previous();
                    break;
                case ACTION_PLAY_PAUSE:
                    togglePlayPause();
                    break;
                case ACTION_NEXT:
                    next();
                    break;
                case ACTION_CLOSE:
                    // stop goes through setState, which cancels the notification, before listeners
                    // are told to finish and the service ends.
                    stop();
                    notifyListeners(MusicServiceListener::onFinishRequested);
                    stopSelf();
                    break;
            }
        }
        // The system does not recreate the service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // A null token removes every pending callback, including positionUpdater, so no report
        // runs against the released player.
        handler.removeCallbacksAndMessages(null);
        mediaPlayer.release();
        super.onDestroy();
    }

    public void addMusicServiceListener(MusicServiceListener listener) {
        // Duplicates are ignored so each listener hears each event once.
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public void removeMusicServiceListener(MusicServiceListener listener) {
        listeners.remove(listener);
    }

    public PlaybackState getState() {
        return state;
    }

    /**
     * Makes the given list the playback queue and plays the track at position; a position past
     * the end stops playback.
     */
    public void playAudio(ArrayList<AudioModel> audios, int position) {
        // Identity check: if the queue itself is passed in, clear would empty it before addAll
        // copied from it, so both steps are skipped.
        if (audios != playbackQueue) {
            playbackQueue.clear();
            playbackQueue.addAll(audios);
        }
        play(position);
    }

    /**
     * Plays a single track as a queue of its own.
     */
    public void playAudio(AudioModel audio) {
        ArrayList<AudioModel> audios = new ArrayList<>();
        audios.add(audio);
        playAudio(audios, 0);
    }

    public void togglePlayPause() {
        // The player is paused or started only when prepared. While buffering only the state
        // changes, and onPrepared then starts playback only if the state is PLAYING, so a pause
        // during buffering holds.
        if (state == PlaybackState.PLAYING) {
            if (isPrepared)
                mediaPlayer.pause();
            setState(PlaybackState.PAUSED);
        } else if (state == PlaybackState.PAUSED) {
            if (isPrepared)
                mediaPlayer.start();
            setState(PlaybackState.PLAYING);
        } else {
            // From STOPPED the current index is replayed; at -1, play just stops again.
            play(currentIndex);
        }
    }

    public void next() {
        play(nextIndex());
    }

    /**
     * Goes to the previous track that is not excluded; at the start the current track restarts.
     */
    public void previous() {
        // Example: at index 3 with tracks 2 and 1 excluded, the loop steps to 0 and plays it. If 0
        // is excluded too, it reaches -1 and track 3 restarts.
        int index = currentIndex - 1;
        while (index >= 0 && playbackQueue.get(index).isExcluded)
            index--;
        play(index >= 0 ? index : currentIndex);
    }

    public void seekTo(int position) {
        if (isPrepared)
            mediaPlayer.seekTo(position);
    }

    /**
     * Duration of the current track in ms, 0 until it is prepared.
     */
    public int getDuration() {
        return isPrepared ? mediaPlayer.getDuration() : 0;
    }

    private void play(int index) {
        // Catches -1 from nextIndex and from currentIndex before any play.
        if (index < 0 || index >= playbackQueue.size()) {
            stop();
            return;
        }
        currentIndex = index;
        AudioModel audio = playbackQueue.get(index);
        currentAudio.set(audio);
        // The old art is cleared at once so the previous track's image does not stay while the new
        // one loads.
        currentAlbumArt.set(null);
        loadAlbumArt(audio);

        // reset returns the player to idle, which setDataSource needs on a used player. Until
        // onPrepared, isPrepared stays false, so position and seek calls are ignored.
        isPrepared = false;
        mediaPlayer.reset();
        // The state is set before preparing so onPrepared will start playback; this also shows the
        // notification for the new track.
        setState(PlaybackState.PLAYING);
        try {
            // A cached track plays from the app's files, where CacheUtil saved it under its id
            File cachedFile = new File(getFilesDir(), audio.id);
            // The file is used only when both the flag and the file exist; otherwise the URL is
            // streamed.
            mediaPlayer.setDataSource(audio.isCached && cachedFile.exists() ? cachedFile.getPath() : audio.url);
            mediaPlayer.prepareAsync();
            notifyListeners(listener -> listener.onBuffering(true));
        } catch (Exception ex) {
            notifyListeners(listener -> listener.onMusicServiceException(ex));
            stop();
            return;
        }
        // Reached only after the prepare request was made without error.
        cacheAudio(audio);
    }

    private void stop() {
        isPrepared = false;
        mediaPlayer.reset();
        setState(PlaybackState.STOPPED);
    }

    /**
     * Next track by the shuffle setting (a random other track) or in order, skipping excluded
     * tracks; -1 when there is none.
     */
    private int nextIndex() {
        if (shuffleSetting.get()) {
            ArrayList<Integer> candidates = new ArrayList<>();
            for (int i = 0; i < playbackQueue.size(); i++) {
                if (i != currentIndex && !playbackQueue.get(i).isExcluded)
                    candidates.add(i);
            }
            // Example: with 4 tracks, current 1 and track 3 excluded, the candidates are [0, 2]. A
            // single-track queue gives -1, so shuffle stops rather than repeating.
            return candidates.isEmpty() ? -1 : candidates.get(random.nextInt(candidates.size()));
        }
        // In order: the first track after the current one that is not excluded. There is no
        // wrap-around, so the end of the queue gives -1 and a stop.
        for (int i = currentIndex + 1; i < playbackQueue.size(); i++) {
            if (!playbackQueue.get(i).isExcluded)
                return i;
        }
        return -1;
    }

    private void setState(PlaybackState newState) {
        state = newState;
        // Removing first keeps at most one updater pending; post runs it at once, and after that
        // it runs every second.
        handler.removeCallbacks(positionUpdater);
        if (state == PlaybackState.PLAYING)
            handler.post(positionUpdater);
        notifyListeners(listener -> listener.onPlaybackStateChanged(newState));
        updateNotification();
    }

    private void notifyListeners(ListenerCall call) {
        // A copy, so listeners may remove themselves while being called
        for (MusicServiceListener listener : new ArrayList<>(listeners))
            call.call(listener);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Reached after prepareAsync finishes; the buffering indicator is turned off.
        isPrepared = true;
        notifyListeners(listener -> listener.onBuffering(false));
        // If paused or stopped while buffering, the track stays prepared but unstarted.
        if (state == PlaybackState.PLAYING)
            mp.start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Repeat replays the current track unless it was excluded meanwhile; otherwise nextIndex
        // decides, and -1 stops.
        boolean repeat = repeatSetting.get() && !playbackQueue.get(currentIndex).isExcluded;
        play(repeat ? currentIndex : nextIndex());
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Exception ex = new Exception("MediaPlayer error " + what + ", " + extra);
        notifyListeners(listener -> listener.onMusicServiceException(ex));
        stop();
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    private void loadAlbumArt(AudioModel audio) {
        // submit loads in the background without a view target; the result arrives only through
        // the listener.
        Glide.with(this)
                .asBitmap()
                .load(audio.imageUrl)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        // Returning false keeps Glide's default handling; the art stays null, so
                        // the placeholder shows.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        // A late image of an earlier track is dropped
                        if (currentAudio.get() == audio) {
                            currentAlbumArt.set(resource);
                            updateNotification();
                        }
                        return false;
                    }
                }).submit();
    }

    /**
     * Saves the track to the app's files when caching is allowed and enabled.
     */
    private void cacheAudio(AudioModel audio) {
        SharedPrefsUtils prefs = SharedPrefsUtils.getInstance();
        // Skipped if the track is already cached, if caching is not allowed (default false) or if
        // it is turned off (default true).
        if (audio.isCached || !prefs.getBoolean(Constants.SHARED_PREFS_IS_CACHING_ALLOWED, false)
                || !prefs.getBoolean(Constants.SHARED_PREFS_IS_CACHING_ENABLED, true))
            return;
        CacheUtil cacheUtil = new CacheUtil(this);
        cacheUtil.registerListener(new CacheUtil.CacheUtilListener() {
            @Override
            public void onCacheProgressChange(int newProgressValue) {
                notifyListeners(listener -> listener.onCacheProgressChange(newProgressValue));
            }

            @Override
            public void setFileSize(int value) {
                notifyListeners(listener -> listener.setCachingFileSize(value));
            }

            @Override
            public void onCachingComplete() {
                // Recorded in the database and flagged, so the next play uses the file and skips
                // caching.
                DatabaseController.getInstance().insertCached(audio);
                audio.isCached = true;
                notifyListeners(MusicServiceListener::onCacheComplete);
            }
        });
        cacheUtil.execute(audio);
    }

    /**
     * Shows the playback notification with its controls; it goes away when playback stops.
     */
    private void updateNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        AudioModel audio = currentAudio.get();
        // Stopped playback or no track cancels the notification instead of building one.
        if (state == PlaybackState.STOPPED || audio == null) {
            manager.cancel(Constants.NOTIFICATION_ID);
            return;
        }
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(this, CHANNEL_ID) : new Notification.Builder(this);
        boolean isPlaying = state == PlaybackState.PLAYING;
        // setOngoing only while playing, so a paused notification can be swiped away.
        builder.setSmallIcon(R.drawable.ic_music_logo)
                .setContentTitle(audio.title)
                .setContentText(audio.artist)
                .setLargeIcon(currentAlbumArt.get())
                .setOngoing(isPlaying)
                .addAction(android.R.drawable.ic_media_previous, getString(R.string.previous), actionIntent(ACTION_PREVIOUS))
                .addAction(isPlaying ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play,
                        getString(isPlaying ? R.string.pause : R.string.play), actionIntent(ACTION_PLAY_PAUSE))
                .addAction(android.R.drawable.ic_media_next, getString(R.string.next), actionIntent(ACTION_NEXT))
                .addAction(android.R.drawable.ic_menu_close_clear_cancel, getString(R.string.close), actionIntent(ACTION_CLOSE));
        manager.notify(Constants.NOTIFICATION_ID, builder.build());
    }

    private PendingIntent actionIntent(String action) {
        Intent intent = new Intent(this, MusicService.class).setAction(action);
        // Every action uses request code 0, but the intents differ by action, so each button gets
        // its own PendingIntent; FLAG_IMMUTABLE keeps senders from altering them.
        return PendingIntent.getService(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
