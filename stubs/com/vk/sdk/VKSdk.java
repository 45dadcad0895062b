// Stand-in for the VK SDK's VKSdk: sign-in without UI against the stand-in server (<vk.api.url>/oauth/token), log-out.
package com.vk.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKRequest;

import org.json.JSONObject;

import java.lang.reflect.Method;

public class VKSdk {
    // The request code the SDK's login activity answers with.
    private static final int REQUEST_CODE = 282;
    private static SharedPreferences prefs;
    private static VKError lastError;

    public static void initialize(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("vk_sdk_stand_in", Context.MODE_PRIVATE);
        String token = prefs.getString("access_token", null);
        VKAccessToken.current = token == null ? null : new VKAccessToken(token);
    }

    public static boolean isLoggedIn() {
        return VKAccessToken.current != null;
    }

    public static void logout() {
        setToken(null);
    }

    // Gets a token off the main thread, then hands the result to activity.onActivityResult on the main thread.
    public static void login(Activity activity, String... scope) {
        Thread thread = new Thread(() -> {
            VKAccessToken token = null;
            VKError error = null;
            try {
                JSONObject json = new JSONObject(VKRequest.get("/oauth/token"));
                token = new VKAccessToken(json.getString("access_token"));
            } catch (Exception e) {
                error = new VKError();
            }
            VKAccessToken result = token;
            VKError failure = error;
            new Handler(Looper.getMainLooper()).post(() -> {
                lastError = failure;
                if (result != null) setToken(result);
                try {
                    Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    m.setAccessible(true);
                    m.invoke(activity, REQUEST_CODE, result != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            });
        });
        thread.setDaemon(true);
        thread.start();
    }

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data, VKCallback<VKAccessToken> callback) {
        if (requestCode != REQUEST_CODE) return false;
        if (resultCode == Activity.RESULT_OK && VKAccessToken.current != null)
            callback.onResult(VKAccessToken.current);
        else
            callback.onError(lastError != null ? lastError : new VKError());
        return true;
    }

    private static void setToken(VKAccessToken token) {
        VKAccessToken.current = token;
        if (prefs != null)
            prefs.edit().putString("access_token", token == null ? null : token.accessToken).apply();
    }
}
