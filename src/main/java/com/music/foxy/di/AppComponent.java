/*
 * Declares which classes the dependency graph built from AppModule can fill with injected fields.
 * Each inject method takes an instance already created elsewhere and sets its injected members.
 * Because the component is singleton-scoped, one component instance shares each module-provided
 * object among all its targets.
 */
package com.music.foxy.di;

import com.music.foxy.activity.MainActivity;
import com.music.foxy.adapter.AudioAdapter;
import com.music.foxy.adapter.SettingsAdapter;
import com.music.foxy.base.BaseMusicFragment;
import com.music.foxy.fragment.ExcludedAudiosFragment;
import com.music.foxy.fragment.NowPlayingFragment;
import com.music.foxy.fragment.SettingsFragment;
import com.music.foxy.service.MusicService;

import javax.inject.Singleton;

import dagger.Component;

@Singleton
@Component(modules = AppModule.class)
public interface AppComponent {
    void inject(MainActivity activity);

    void inject(AudioAdapter adapter);

    void inject(SettingsAdapter adapter);

    void inject(ExcludedAudiosFragment fragment);

    void inject(SettingsFragment fragment);

    void inject(BaseMusicFragment fragment);

    void inject(NowPlayingFragment fragment);

    void inject(MusicService service);
}
