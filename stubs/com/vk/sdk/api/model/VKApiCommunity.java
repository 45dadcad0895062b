// Stand-in for the VK SDK's VKApiCommunity: a group's id and name.
package com.vk.sdk.api.model;

import org.json.JSONObject;

public class VKApiCommunity {
    public int id;
    public String name;

    public VKApiCommunity(JSONObject json) {
        id = json.optInt("id");
        name = json.optString("name");
    }
}
