/*
 * Supplies the shared playback state: the current audio, the play queue, the current album art,
 * the shuffle and repeat switches, and the user. Each provider builds an empty object and is
 * singleton-scoped. Within one component every injection point therefore receives the same
 * instance, and a change made through one is seen by all.
 */
package com.music.foxy.di;

import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.graphics.Bitmap;

import com.music.foxy.model.AudioModel;
import com.music.foxy.model.UserModel;

import java.util.ArrayList;

import javax.inject.Named;
import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

/**
 * The playback state shared by the service, the now-playing panel and the lists, one of each.
 */
@Module
public class AppModule {
    @Provides @Singleton
    ObservableField<AudioModel> provideCurrentAudio() {
        return new ObservableField<>();
    }

    @Provides @Singleton
    ArrayList<AudioModel> providePlaybackQueue() {
        return new ArrayList<>();
    }

    @Provides @Singleton
    ObservableField<Bitmap> provideCurrentAlbumArt() {
        return new ObservableField<>();
    }

    /**
     * The two ObservableBoolean providers share a type, so the name qualifier is what tells
     * shuffle and repeat apart at each injection point. Both start false.
     */
    @Provides @Singleton
    @Named("shuffle")
    ObservableBoolean provideShuffleSetting() {
        return new ObservableBoolean();
    }

    @Provides @Singleton
    @Named("repeat")
    ObservableBoolean provideRepeatSetting() {
        return new ObservableBoolean();
    }

    /**
     * An empty UserModel; DaggerAppComponent passes it only to MainActivity's injector.
     */
    @Provides @Singleton
    UserModel provideUser() {
        return new UserModel();
    }
}
