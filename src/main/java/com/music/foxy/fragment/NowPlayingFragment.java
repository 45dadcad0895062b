/*
 * Shows the current track and its art in a collapsed bar and an expanded panel, and sends button
 * and seekbar input to MusicService while bound to it between onStart and onStop. The track, art
 * and shuffle/repeat flags are injected observables. Changes to the track or art rerun
 * showCurrentAudio through one callback, which is registered in onCreate and removed in onDestroy.
 * setPlaybackState and setPlaybackPosition update the controls and do nothing until the view is
 * inflated. Every control that needs the service checks for null first, because clicks can come
 * before the connection or after unbinding.
 */
package com.music.foxy.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.databinding.DataBindingUtil;
import android.databinding.Observable;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.music.foxy.Application;
import com.music.foxy.R;
import com.music.foxy.base.BaseActivity;
import com.music.foxy.controller.DatabaseController;
import com.music.foxy.databinding.FragmentNowPlayingBinding;
import com.music.foxy.model.AudioModel;
import com.music.foxy.service.MusicService;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * The now-playing panel: a collapsed bar with the track and play/pause, and when expanded the
 * art, position and all controls. Retained by MainActivity.
 */
public class NowPlayingFragment extends Fragment {

    /**
     * Filled by the app component in onCreate, so none of these can be read before that call.
     */
    @Inject ObservableField<AudioModel> currentAudio;
    @Inject ArrayList<AudioModel> playbackQueue;
    @Inject ObservableField<Bitmap> currentAlbumArt;
    @Inject @Named("shuffle") ObservableBoolean shuffleSetting;
    @Inject @Named("repeat") ObservableBoolean repeatSetting;

    /**
     * Null until onCreateView; each method that touches views returns early while it is null.
     */
    private FragmentNowPlayingBinding binding = null;
    /**
     * Set only while bound: null before onServiceConnected, after onServiceDisconnected and after
     * onStop.
     */
    private MusicService musicService = null;

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast holds because MusicService.onBind returns its MusicServiceBinder; the
            // button text then matches whatever state the service was already in.
            musicService = ((MusicService.MusicServiceBinder) service).getService();
            setPlaybackState(musicService.getState());
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Runs only when the service is lost unexpectedly; a normal unbind is handled in
            // onStop.
            musicService = null;
        }
    };

    /**
     * Shows the track again whenever the current audio or its art changes.
     */
    private final Observable.OnPropertyChangedCallback currentCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            showCurrentAudio();
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Application.getAppComponent().inject(this);
        // Registered here and removed in onDestroy so the two calls pair up once per fragment
        // instance; changes that fire while no view exists are absorbed by the binding null check
        // in showCurrentAudio.
        currentAudio.addOnPropertyChangedCallback(currentCallback);
        currentAlbumArt.addOnPropertyChangedCallback(currentCallback);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned root view itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_now_playing, container, false);

        // The hosting activity must contain a SlidingUpPanelLayout with id slidinglayout, or this
        // click fails.
        binding.nowPlayingBar.setOnClickListener(view ->
                ((SlidingUpPanelLayout) getActivity().findViewById(R.id.slidinglayout))
                        .setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED));
        // One listener serves both the bar's and the panel's play/pause buttons.
        View.OnClickListener playPauseListener = view -> {
            if (musicService != null)
                musicService.togglePlayPause();
        };
        binding.barPlayPause.setOnClickListener(playPauseListener);
        binding.playPause.setOnClickListener(playPauseListener);
        binding.next.setOnClickListener(view -> {
            if (musicService != null)
                musicService.next();
        });
        binding.previous.setOnClickListener(view -> {
            if (musicService != null)
                musicService.previous();
        });
        // Flips the injected flag and marks the button activated to match it.
        binding.shuffle.setOnClickListener(view -> {
            shuffleSetting.set(!shuffleSetting.get());
            view.setActivated(shuffleSetting.get());
        });
        binding.repeat.setOnClickListener(view -> {
            repeatSetting.set(!repeatSetting.get());
            view.setActivated(repeatSetting.get());
        });
        binding.exclude.setOnClickListener(view -> excludeCurrentAudio());
        binding.seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser filters out the setProgress calls made by setPlaybackPosition, which
                // would otherwise seek back to each reported position.
                if (fromUser && musicService != null)
                    musicService.seekTo(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Nothing to do
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Nothing to do
            }
        });
        // The click listeners change these only on click, so the starting look is taken from the
        // flags here.
        binding.shuffle.setActivated(shuffleSetting.get());
        binding.repeat.setActivated(repeatSetting.get());
        // Fills in the track now, since the callback fires only on later changes.
        showCurrentAudio();
        loadBanner();
        return binding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();
        // BIND_AUTO_CREATE creates the service if it isn't running; musicService is set later and
        // asynchronously, in onServiceConnected.
        getActivity().bindService(new Intent(getActivity(), MusicService.class), serviceConnection,
                Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onStop() {
        super.onStop();
        getActivity().unbindService(serviceConnection);
        // Unbinding does not call onServiceDisconnected, so the field is cleared here to keep the
        // controls from using the service.
        musicService = null;
    }

    @Override
    public void onDestroy() {
        currentAudio.removeOnPropertyChangedCallback(currentCallback);
        currentAlbumArt.removeOnPropertyChangedCallback(currentCallback);
        super.onDestroy();
    }

    public void setPlaybackState(MusicService.PlaybackState state) {
        if (binding == null)
            return;
        // The button names the action it would take: Pause while playing, Play when paused or
        // stopped.
        int text = state == MusicService.PlaybackState.PLAYING ? R.string.pause : R.string.play;
        binding.playPause.setText(text);
        binding.barPlayPause.setText(text);
    }

    /**
     * Shows the position (ms) on the seekbar and as m:ss next to the track's duration.
     */
    public void setPlaybackPosition(int position) {
        if (binding == null)
            return;
        // Without a service, or before the track is prepared, the duration is 0, so the seekbar
        // max is 0 too.
        int duration = musicService == null ? 0 : musicService.getDuration();
        binding.seekbar.setMax(duration);
        binding.seekbar.setProgress(position);
        binding.positionText.setText(formatTime(position));
        binding.durationText.setText(formatTime(duration));
    }

    /**
     * Example: 125400 ms gives 125 s and "2:05". Minutes are not capped, so 3725000 ms gives
     * "62:05".
     */
    private String formatTime(int ms) {
        int seconds = ms / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    private void showCurrentAudio() {
        if (binding == null)
            return;
        AudioModel audio = currentAudio.get();
        // With no track, both title and artist views are emptied.
        String title = audio == null ? "" : audio.title;
        String artist = audio == null ? "" : audio.artist;
        binding.barTitle.setText(title);
        binding.audioTitle.setText(title);
        binding.barArtist.setText(artist);
        binding.audioArtist.setText(artist);
        // Without the track's art the placeholder shows
        if (currentAlbumArt.get() == null) {
            binding.albumArt.setImageResource(R.drawable.ic_music_logo);
            binding.albumArtSmall.setImageResource(R.drawable.ic_music_logo);
        } else {
            binding.albumArt.setImageBitmap(currentAlbumArt.get());
            binding.albumArtSmall.setImageBitmap(currentAlbumArt.get());
        }
    }

    /**
     * Records the current track as excluded, so playback skips it, and moves on to the next one.
     */
    private void excludeCurrentAudio() {
        AudioModel audio = currentAudio.get();
        // Null or already excluded does nothing, so the database insert runs once per model before
        // its flag is set.
        if (audio == null || audio.isExcluded)
            return;
        DatabaseController.getInstance().insertExcluded(audio);
        // Marks the model so the service's nextIndex and previous pass over it when it sits in the
        // queue.
        audio.isExcluded = true;
        // Without a bound service the exclusion is stored but the track is not skipped now.
        if (musicService != null)
            musicService.next();
    }

    private void loadBanner() {
        // Size and unit id must be set before loadAd is called.
        binding.adView.setAdSize(AdSize.BANNER);
        binding.adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
        binding.adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The fragment may have left its activity by the time the ad answers; getActivity
                // would then be null.
                if (isAdded())
                    ((BaseActivity) getActivity()).onAdLoaded(AdSize.BANNER.getHeightInPixels(getActivity()));
            }

            @Override
            public void onAdClosed() {
                binding.adView.setVisibility(View.GONE);
                if (isAdded())
                    ((BaseActivity) getActivity()).onAdClosed();
            }
        });
        binding.adView.loadAd(new AdRequest.Builder().build());
    }
}
