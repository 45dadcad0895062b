// Stand-in for the VK SDK's VKApiUserFull: a user as users.get and friends.get return it.
package com.vk.sdk.api.model;

import org.json.JSONObject;

public class VKApiUserFull {
    public int id;
    public String first_name;
    public String last_name;
    public String photo_50;

    public VKApiUserFull(JSONObject json) {
        id = json.optInt("id");
        first_name = json.optString("first_name");
        last_name = json.optString("last_name");
        photo_50 = json.optString("photo_50");
    }

    @Override
    public String toString() {
        return first_name + " " + last_name;
    }
}
