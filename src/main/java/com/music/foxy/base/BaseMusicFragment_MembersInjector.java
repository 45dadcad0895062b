/*
 * Dagger members injector for BaseMusicFragment: holds three providers given at construction and,
 * in injectMembers, sets the fragment's current audio, playback queue and album art fields from
 * them. create is a static factory that wraps the constructor, and injectMembers requires a
 * non-null fragment.
 */
package com.music.foxy.base;

import android.databinding.ObservableField;
import android.graphics.Bitmap;

import com.music.foxy.model.AudioModel;

import dagger.MembersInjector;

import java.util.ArrayList;

import javax.inject.Provider;

public final class BaseMusicFragment_MembersInjector implements MembersInjector<BaseMusicFragment> {
  private final Provider<ObservableField<AudioModel>> currentAudioProvider;

  private final Provider<ArrayList<AudioModel>> playbackQueueProvider;

  private final Provider<ObservableField<Bitmap>> currentAlbumArtProvider;

  public BaseMusicFragment_MembersInjector(
      Provider<ObservableField<AudioModel>> currentAudioProvider,
      Provider<ArrayList<AudioModel>> playbackQueueProvider,
      Provider<ObservableField<Bitmap>> currentAlbumArtProvider) {
    // These asserts check the providers only when JVM assertions are enabled; otherwise a null
    // provider is stored unchecked.
    assert currentAudioProvider != null;
    this.currentAudioProvider = currentAudioProvider;
    assert playbackQueueProvider != null;
    this.playbackQueueProvider = playbackQueueProvider;
    assert currentAlbumArtProvider != null;
    this.currentAlbumArtProvider = currentAlbumArtProvider;
  }

  public static MembersInjector<BaseMusicFragment> create(
      Provider<ObservableField<AudioModel>> currentAudioProvider,
      Provider<ArrayList<AudioModel>> playbackQueueProvider,
      Provider<ObservableField<Bitmap>> currentAlbumArtProvider) {
    return new BaseMusicFragment_MembersInjector(
        currentAudioProvider, playbackQueueProvider, currentAlbumArtProvider);
  }

  @Override
  public void injectMembers(BaseMusicFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are assigned directly, so they must be visible within this package; each get() call
    // may return a shared or a fresh object, depending on the provider.
    instance.currentAudio = currentAudioProvider.get();
    instance.playbackQueue = playbackQueueProvider.get();
    instance.currentAlbumArt = currentAlbumArtProvider.get();
  }
}
