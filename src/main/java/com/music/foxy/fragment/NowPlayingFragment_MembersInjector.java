/*
 * Dagger injector that fills five fields of a NowPlayingFragment from the providers it was built
 * with: the current audio, the playback queue, the album art, and the shuffle and repeat flags. It
 * is built with the five providers, through the constructor or create, and keeps them for its
 * whole life. No value is fetched until injectMembers runs. Each call to injectMembers asks every
 * provider again and writes what it returns straight into the fragment's fields. The two static
 * helpers set a single field each and do not need an injector instance.
 */
package com.music.foxy.fragment;

import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.graphics.Bitmap;

import com.music.foxy.model.AudioModel;

import dagger.MembersInjector;

import java.util.ArrayList;

import javax.inject.Provider;

public final class NowPlayingFragment_MembersInjector implements MembersInjector<NowPlayingFragment> {
  /**
   * Each of the five providers feeds the fragment field with the matching name.
   */
  private final Provider<ObservableField<AudioModel>> currentAudioProvider;

  private final Provider<ArrayList<AudioModel>> playbackQueueProvider;

  private final Provider<ObservableField<Bitmap>> currentAlbumArtProvider;

  private final Provider<ObservableBoolean> shuffleSettingProvider;

  private final Provider<ObservableBoolean> repeatSettingProvider;

  /**
   * The asserts check for null arguments only when the JVM runs with assertions enabled; otherwise
   * a null provider is stored and fails later, on its first get.
   */
  public NowPlayingFragment_MembersInjector(
      Provider<ObservableField<AudioModel>> currentAudioProvider,
      Provider<ArrayList<AudioModel>> playbackQueueProvider,
      Provider<ObservableField<Bitmap>> currentAlbumArtProvider,
      Provider<ObservableBoolean> shuffleSettingProvider,
      Provider<ObservableBoolean> repeatSettingProvider) {
    assert currentAudioProvider != null;
    this.currentAudioProvider = currentAudioProvider;
    assert playbackQueueProvider != null;
    this.playbackQueueProvider = playbackQueueProvider;
    assert currentAlbumArtProvider != null;
    this.currentAlbumArtProvider = currentAlbumArtProvider;
    assert shuffleSettingProvider != null;
    this.shuffleSettingProvider = shuffleSettingProvider;
    assert repeatSettingProvider != null;
    this.repeatSettingProvider = repeatSettingProvider;
  }

  /**
   * Takes the same arguments as the constructor, in the same order, and returns the injector as
   * the MembersInjector interface.
   */
  public static MembersInjector<NowPlayingFragment> create(
      Provider<ObservableField<AudioModel>> currentAudioProvider,
      Provider<ArrayList<AudioModel>> playbackQueueProvider,
      Provider<ObservableField<Bitmap>> currentAlbumArtProvider,
      Provider<ObservableBoolean> shuffleSettingProvider,
      Provider<ObservableBoolean> repeatSettingProvider) {
    return new NowPlayingFragment_MembersInjector(
        currentAudioProvider,
        playbackQueueProvider,
        currentAlbumArtProvider,
        shuffleSettingProvider,
        repeatSettingProvider);
  }

  /**
   * Rejects a null fragment with a NullPointerException before any provider is called. The fields
   * are then set in declaration order, each from whatever its provider returns at that moment.
   */
  @Override
  public void injectMembers(NowPlayingFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.currentAudio = currentAudioProvider.get();
    instance.playbackQueue = playbackQueueProvider.get();
    instance.currentAlbumArt = currentAlbumArtProvider.get();
    instance.shuffleSetting = shuffleSettingProvider.get();
    instance.repeatSetting = repeatSettingProvider.get();
  }

  /**
   * Sets only shuffleSetting, so it can refresh that one field without touching the other four.
   */
  public static void injectShuffleSetting(
      NowPlayingFragment instance,
      Provider<ObservableBoolean> shuffleSettingProvider) {
    instance.shuffleSetting = shuffleSettingProvider.get();
  }

  public static void injectRepeatSetting(
      NowPlayingFragment instance,
      Provider<ObservableBoolean> repeatSettingProvider) {
    instance.repeatSetting = repeatSettingProvider.get();
  }
}
