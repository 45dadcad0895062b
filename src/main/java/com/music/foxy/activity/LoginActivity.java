/*
 * Signs the user in with the VK SDK, unless a signed-in state and a stored user id both exist, and
 * then hands off to MainActivity. The sign-in button starts VKSdk.login, and the SDK reports back
 * through onActivityResult. On success that calls loadUser, which fetches the profile, writes four
 * preferences and only then opens MainActivity. A failure at sign-in or at the profile request
 * shows the same toast and leaves the screen open, so the button can be pressed again.
 */
package com.music.foxy.activity;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.music.foxy.R;
import com.music.foxy.databinding.ActivityLoginBinding;
import com.music.foxy.util.Constants;
import com.music.foxy.util.SharedPrefsUtils;
import com.music.foxy.util.Utils;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKApi;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;
import com.vk.sdk.api.model.VKApiUserFull;
import com.vk.sdk.api.model.VKList;

/**
 * The launcher: goes straight to MainActivity when signed in, otherwise signs in with VK, stores
 * the user and the token, then opens MainActivity.
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * Stays null when onCreate goes straight to MainActivity, so no code on that path may touch
     * it.
     */
    private ActivityLoginBinding binding = null;
    private SharedPrefsUtils sharedPrefsUtils = SharedPrefsUtils.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both checks are needed: a signed-in state without a stored user id still shows the
        // sign-in screen, so the profile gets loaded and stored again.
        if (Utils.isLoggedIn() && sharedPrefsUtils.getString(Constants.SHARED_PREFS_USER_ID, null) != null) {
            openMainActivity();
            // Returning here skips setContentView, so no layout is inflated for an activity that
            // is already finishing.
            return;
        }
        binding = DataBindingUtil.setContentView(this, R.layout.activity_login);
        // Asks for the audio, friends and groups scopes; the result comes back through
        // onActivityResult below.
        binding.signInButton.setOnClickListener(view -> VKSdk.login(this, "audio", "friends", "groups"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // VKSdk.onActivityResult returns false for results that are not its own login results;
        // only those are passed on to super.
        boolean handled = VKSdk.onActivityResult(requestCode, resultCode, data, new VKCallback<VKAccessToken>() {
            @Override
            public void onResult(VKAccessToken token) {
                loadUser(token);
            }

            @Override
            public void onError(VKError error) {
                showLoginError();
            }
        });
        if (!handled)
            super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Stores the signed-in user's id, first name, photo and the token, then opens MainActivity.
     */
    private void loadUser(final VKAccessToken token) {
        // The request names no user and asks for the photo_50 field, so the photo URL is filled
        // in; the first element of the reply is taken to be the signed-in user.
        VKRequest request = VKApi.users().get(VKParameters.from("fields", "photo_50"));
        request.executeWithListener(new VKRequest.VKRequestListener() {
            @Override
            public void onComplete(VKResponse response) {
                // The unchecked cast assumes parsedModel is a VKList with at least one element.
                VKApiUserFull user = ((VKList<VKApiUserFull>) response.parsedModel).get(0);
                sharedPrefsUtils.writeString(Constants.SHARED_PREFS_USER_ID, String.valueOf(user.id));
                sharedPrefsUtils.writeString(Constants.SHARED_PREFS_USER_NAME, user.first_name);
                sharedPrefsUtils.writeString(Constants.SHARED_PREFS_USER_PHOTO_URL, user.photo_50);
                // The token saved here is the one RequestManager reads from the same preference
                // for every server request.
                sharedPrefsUtils.writeString(Constants.SHARED_PREFS_VK_TOKEN_KEY, token.accessToken);
                openMainActivity();
            }

            @Override
            public void onError(VKError error) {
                showLoginError();
            }
        });
    }

    private void showLoginError() {
        Toast.makeText(this, R.string.login_error, Toast.LENGTH_LONG).show();
    }

    private void openMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        // finish removes the sign-in screen, so Back from MainActivity does not return to it.
        finish();
    }
}
