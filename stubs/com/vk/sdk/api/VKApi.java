// Stand-in for the VK SDK's VKApi: the users, friends and groups "get" requests.
package com.vk.sdk.api;

public class VKApi {
    public static Section users() { return new Section("users"); }

    public static Section friends() { return new Section("friends"); }

    public static Section groups() { return new Section("groups"); }

    public static class Section {
        private final String name;

        Section(String name) { this.name = name; }

        public VKRequest get(VKParameters params) { return new VKRequest(name + ".get", params); }
    }
}
