package com.music.foxy;

import com.music.foxy.controller.DatabaseController;
import com.music.foxy.di.AppComponent;
import com.music.foxy.di.DaggerAppComponent;
import com.music.foxy.util.SharedPrefsUtils;
import com.vk.sdk.VKSdk;

/**
 * The manifest's application class: sets up the shared helpers, the VK SDK and the Dagger component.
 */
public class Application extends android.app.Application {

    /**
     * Null until onCreate has run, so getAppComponent must not be called earlier.
     */
    private static AppComponent appComponent = null;

    public static AppComponent getAppComponent() {
        return appComponent;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The shared helpers and VK come first: LoginActivity and the DAOs read
        // SharedPrefsUtils.getInstance in field initializers.
        SharedPrefsUtils.init(this);
        DatabaseController.init(this);
        VKSdk.initialize(this);
        appComponent = DaggerAppComponent.create();
    }
}
