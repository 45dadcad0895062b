// Stand-in for AdMob's AdListener: told of the stand-in banner's load, open and close.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() { }
    public void onAdOpened() { }
    public void onAdClosed() { }
}
