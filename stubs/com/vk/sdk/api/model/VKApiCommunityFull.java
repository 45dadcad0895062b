// Stand-in for the VK SDK's VKApiCommunityFull: a group with its photo, as groups.get (extended=1) returns it.
package com.vk.sdk.api.model;

import org.json.JSONObject;

public class VKApiCommunityFull extends VKApiCommunity {
    public String photo_50;

    public VKApiCommunityFull(JSONObject json) {
        super(json);
        photo_50 = json.optString("photo_50");
    }
}
