/*
 * Abstract activity base: each subclass supplies inject(), which onCreate calls first, and handles
 * download start, ad close and ad load callbacks.
 */
package com.music.foxy.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so subclass fields are filled before the
        // superclass creation steps run.
        inject();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    public abstract void downloadStarted();

    public abstract void onAdClosed();

    public abstract void onAdLoaded(int adHeight);

    protected abstract void inject();
}
