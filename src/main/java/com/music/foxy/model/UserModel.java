package com.music.foxy.model;

import com.music.foxy.util.Constants;
import com.music.foxy.util.SharedPrefsUtils;

/**
 * The signed-in user; values are read from the stored sign-in on every call, so a new sign-in
 * shows without a new instance.
 */
public class UserModel {

    /**
     * The instance is fetched once per model, but the values are still read on every call.
     */
    private SharedPrefsUtils sharedPrefsUtils = SharedPrefsUtils.getInstance();

    public String getFirstName() {
        // Returns null when nothing is stored under the key.
        return sharedPrefsUtils.getString(Constants.SHARED_PREFS_USER_NAME, null);
    }

    public String getPhotoURL() {
        return sharedPrefsUtils.getString(Constants.SHARED_PREFS_USER_PHOTO_URL, null);
    }
}
