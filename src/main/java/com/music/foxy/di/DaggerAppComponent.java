/*
 * Implements AppComponent by wiring AppModule's provider methods into cached providers and
 * per-class members injectors. create() builds a default module through Builder. initialize sets
 * up every provider before the injectors that take it, so all injectors hold the same cached
 * providers. inject calls for MainActivity, BaseMusicFragment, NowPlayingFragment and MusicService
 * set fields from those providers; the other four targets get a no-op injector.
 */
package com.music.foxy.di;

import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.graphics.Bitmap;

import com.music.foxy.activity.MainActivity;
import com.music.foxy.activity.MainActivity_MembersInjector;
import com.music.foxy.adapter.AudioAdapter;
import com.music.foxy.adapter.SettingsAdapter;
import com.music.foxy.base.BaseMusicFragment;
import com.music.foxy.base.BaseMusicFragment_MembersInjector;
import com.music.foxy.fragment.ExcludedAudiosFragment;
import com.music.foxy.fragment.NowPlayingFragment;
import com.music.foxy.fragment.NowPlayingFragment_MembersInjector;
import com.music.foxy.fragment.SettingsFragment;
import com.music.foxy.model.AudioModel;
import com.music.foxy.model.UserModel;
import com.music.foxy.service.MusicService;
import com.music.foxy.service.MusicService_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;

import java.util.ArrayList;

import javax.inject.Provider;

/**
 * Written by hand like Dagger 2.11's output; the module's factories are method references.
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * Each provider field wraps one module method in DoubleCheck: the first get() calls the method
   * and later calls return that same object.
   */
  private Provider<ObservableField<AudioModel>> provideCurrentAudioProvider;
  private Provider<UserModel> provideUserProvider;
  private MembersInjector<MainActivity> mainActivityMembersInjector;
  private Provider<ArrayList<AudioModel>> providePlaybackQueueProvider;
  private Provider<ObservableField<Bitmap>> provideCurrentAlbumArtProvider;
  private MembersInjector<BaseMusicFragment> baseMusicFragmentMembersInjector;
  private Provider<ObservableBoolean> provideShuffleSettingProvider;
  private Provider<ObservableBoolean> provideRepeatSettingProvider;
  private MembersInjector<NowPlayingFragment> nowPlayingFragmentMembersInjector;
  private MembersInjector<MusicService> musicServiceMembersInjector;

  /**
   * Private: instances come only from create() or Builder.build().
   */
  private DaggerAppComponent(Builder builder) {
    initialize(builder);
  }

  /**
   * A new Builder has no module, so build() creates a fresh AppModule. Two create() calls
   * therefore give two graphs with separate singletons.
   */
  public static AppComponent create() {
    return new Builder().build();
  }

  /**
   * Order matters: providers must be assigned before the injectors that capture them, since each
   * create call receives the field values current at that moment.
   */
  private void initialize(final Builder builder) {
    final AppModule module = builder.appModule;
    this.provideCurrentAudioProvider = DoubleCheck.provider(module::provideCurrentAudio);
    this.provideUserProvider = DoubleCheck.provider(module::provideUser);
    // MainActivity receives the current audio and the user.
    this.mainActivityMembersInjector =
        MainActivity_MembersInjector.create(provideCurrentAudioProvider, provideUserProvider);
    this.providePlaybackQueueProvider = DoubleCheck.provider(module::providePlaybackQueue);
    this.provideCurrentAlbumArtProvider = DoubleCheck.provider(module::provideCurrentAlbumArt);
    // BaseMusicFragment receives the current audio, the queue and the album art, the same cached
    // instances the service gets.
    this.baseMusicFragmentMembersInjector =
        BaseMusicFragment_MembersInjector.create(
            provideCurrentAudioProvider, providePlaybackQueueProvider, provideCurrentAlbumArtProvider);
    this.provideShuffleSettingProvider = DoubleCheck.provider(module::provideShuffleSetting);
    this.provideRepeatSettingProvider = DoubleCheck.provider(module::provideRepeatSetting);
    // Shuffle and repeat are both ObservableBoolean, so argument order is all that distinguishes
    // them here; swapping them would exchange the two settings.
    this.nowPlayingFragmentMembersInjector =
        NowPlayingFragment_MembersInjector.create(provideCurrentAudioProvider, providePlaybackQueueProvider,
            provideCurrentAlbumArtProvider, provideShuffleSettingProvider, provideRepeatSettingProvider);
    // The service gets the same five providers as NowPlayingFragment, but with the queue before
    // the current audio, following this injector's own create signature.
    this.musicServiceMembersInjector =
        MusicService_MembersInjector.create(providePlaybackQueueProvider, provideCurrentAudioProvider,
            provideCurrentAlbumArtProvider, provideShuffleSettingProvider, provideRepeatSettingProvider);
  }

  @Override
  public void inject(MainActivity activity) {
    mainActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(AudioAdapter adapter) {
    // The no-op injector leaves the adapter untouched, so no shared state reaches it through this
    // call.
    MembersInjectors.<AudioAdapter>noOp().injectMembers(adapter);
  }

  @Override
  public void inject(SettingsAdapter adapter) {
    MembersInjectors.<SettingsAdapter>noOp().injectMembers(adapter);
  }

  @Override
  public void inject(ExcludedAudiosFragment fragment) {
    MembersInjectors.<ExcludedAudiosFragment>noOp().injectMembers(fragment);
  }

  @Override
  public void inject(SettingsFragment fragment) {
    MembersInjectors.<SettingsFragment>noOp().injectMembers(fragment);
  }

  @Override
  public void inject(BaseMusicFragment fragment) {
    // Sets the members BaseMusicFragment_MembersInjector handles from the three shared providers.
    baseMusicFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(NowPlayingFragment fragment) {
    nowPlayingFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(MusicService service) {
    musicServiceMembersInjector.injectMembers(service);
  }

  /**
   * The constructor is private and the class has no setter, so build() always fills appModule with
   * a new AppModule.
   */
  public static final class Builder {
    private AppModule appModule;

    private Builder() {}

    public AppComponent build() {
      // Defaults the module when none was set.
      if (appModule == null) {
        this.appModule = new AppModule();
      }
      return new DaggerAppComponent(this);
    }
  }
}
