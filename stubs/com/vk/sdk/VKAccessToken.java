// Stand-in for the VK SDK's VKAccessToken: the token the stand-in server issued at sign-in.
package com.vk.sdk;

public class VKAccessToken {
    static VKAccessToken current;

    public final String accessToken;

    VKAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public static VKAccessToken currentToken() {
        return current;
    }
}
