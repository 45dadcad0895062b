/*
 * Static helpers: one asks ConnectivityManager whether an active network is connected, the other
 * asks VKSdk whether a user is signed in.
 */
package com.music.foxy.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.vk.sdk.VKSdk;

public class Utils {

    /**
     * True when the framework reports an active, connected network.
     */
    public static boolean checkInternetConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null means no active network, which counts as offline.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isLoggedIn() {
        return VKSdk.isLoggedIn();
    }
}
