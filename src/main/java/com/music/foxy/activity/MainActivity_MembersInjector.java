/*
 * Dagger members injector that fills MainActivity's currentAudio and user fields from two
 * providers, passed in through create or the constructor.
 */
package com.music.foxy.activity;

import android.databinding.ObservableField;

import com.music.foxy.model.AudioModel;
import com.music.foxy.model.UserModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<ObservableField<AudioModel>> currentAudioProvider;

  private final Provider<UserModel> userProvider;

  public MainActivity_MembersInjector(
      Provider<ObservableField<AudioModel>> currentAudioProvider, Provider<UserModel> userProvider) {
    // These asserts only run when Java assertions are enabled.
    assert currentAudioProvider != null;
    this.currentAudioProvider = currentAudioProvider;
    assert userProvider != null;
    this.userProvider = userProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<ObservableField<AudioModel>> currentAudioProvider, Provider<UserModel> userProvider) {
    return new MainActivity_MembersInjector(currentAudioProvider, userProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // A null activity throws NullPointerException before either provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get is called on each provider at every injection; whether it returns the same object each
    // time depends on how that provider is bound.
    instance.currentAudio = currentAudioProvider.get();
    instance.user = userProvider.get();
  }
}
