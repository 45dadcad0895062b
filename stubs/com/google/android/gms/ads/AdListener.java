// Stand-in for AdMob's AdListener: told of the stand-in banner's load and close.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() { }
    public void onAdClosed() { }
}
