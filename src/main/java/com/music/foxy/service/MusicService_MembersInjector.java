/*
 * Fills the five injectable fields of a MusicService from Dagger providers: the playback queue,
 * the observable current audio and album art, and the shuffle and repeat flags. create builds the
 * injector, whose constructor keeps one provider per field. injectMembers then calls get on each
 * provider in a fixed order and assigns the result to the matching field of the given service. The
 * static inject methods set a single field from a provider passed in, so a caller can set one
 * field without building the injector. Whether several services share the same queue or observable
 * objects depends on what each provider returns.
 */
package com.music.foxy.service;

import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.graphics.Bitmap;

import com.music.foxy.model.AudioModel;

import dagger.MembersInjector;

import java.util.ArrayList;

import javax.inject.Provider;

public final class MusicService_MembersInjector implements MembersInjector<MusicService> {

  private final Provider<ArrayList<AudioModel>> playbackQueueProvider;

  private final Provider<ObservableField<AudioModel>> currentAudioProvider;

  private final Provider<ObservableField<Bitmap>> currentAlbumArtProvider;

  private final Provider<ObservableBoolean> shuffleSettingProvider;

  private final Provider<ObservableBoolean> repeatSettingProvider;

  public MusicService_MembersInjector(
      Provider<ArrayList<AudioModel>> playbackQueueProvider,
      Provider<ObservableField<AudioModel>> currentAudioProvider,
      Provider<ObservableField<Bitmap>> currentAlbumArtProvider,
      Provider<ObservableBoolean> shuffleSettingProvider,
      Provider<ObservableBoolean> repeatSettingProvider) {  
    // Each provider is checked only by assert, so the null check runs just when assertions are
    // enabled; otherwise a null provider is stored and fails later, when get is called on it.
    assert playbackQueueProvider != null;
    this.playbackQueueProvider = playbackQueueProvider;
    assert currentAudioProvider != null;
    this.currentAudioProvider = currentAudioProvider;
    assert currentAlbumArtProvider != null;
    this.currentAlbumArtProvider = currentAlbumArtProvider;
    assert shuffleSettingProvider != null;
    this.shuffleSettingProvider = shuffleSettingProvider;
    assert repeatSettingProvider != null;
    this.repeatSettingProvider = repeatSettingProvider;
  }

  public static MembersInjector<MusicService> create(
      Provider<ArrayList<AudioModel>> playbackQueueProvider,
      Provider<ObservableField<AudioModel>> currentAudioProvider,
      Provider<ObservableField<Bitmap>> currentAlbumArtProvider,
      Provider<ObservableBoolean> shuffleSettingProvider,
      Provider<ObservableBoolean> repeatSettingProvider) {  
    return new MusicService_MembersInjector(
        playbackQueueProvider,
        currentAudioProvider,
        currentAlbumArtProvider,
        shuffleSettingProvider,
        repeatSettingProvider);
  }

  @Override
  public void injectMembers(MusicService instance) {
    // A null service is rejected before any provider is asked, so no provider's get runs for an
    // injection that cannot succeed.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Providers are asked in field order; if one throws, the fields before it are already set and
    // the ones after it stay unassigned.
    instance.playbackQueue = playbackQueueProvider.get();
    instance.currentAudio = currentAudioProvider.get();
    instance.currentAlbumArt = currentAlbumArtProvider.get();
    instance.shuffleSetting = shuffleSettingProvider.get();
    instance.repeatSetting = repeatSettingProvider.get();
  }

  /**
   * Sets only the queue field; like the other static injectors it has no null check on instance,
   * so a null service ends in a NullPointerException.
   */
  public static void injectPlaybackQueue(
      MusicService instance, Provider<ArrayList<AudioModel>> playbackQueueProvider) {
    instance.playbackQueue = playbackQueueProvider.get();
  }

  public static void injectCurrentAudio(
      MusicService instance, Provider<ObservableField<AudioModel>> currentAudioProvider) {
    instance.currentAudio = currentAudioProvider.get();
  }

  public static void injectCurrentAlbumArt(
      MusicService instance, Provider<ObservableField<Bitmap>> currentAlbumArtProvider) {
    instance.currentAlbumArt = currentAlbumArtProvider.get();
  }

  public static void injectShuffleSetting(
      MusicService instance, Provider<ObservableBoolean> shuffleSettingProvider) {
    instance.shuffleSetting = shuffleSettingProvider.get();
  }

  public static void injectRepeatSetting(
      MusicService instance, Provider<ObservableBoolean> repeatSettingProvider) {
    instance.repeatSetting = repeatSettingProvider.get();
  }
}
