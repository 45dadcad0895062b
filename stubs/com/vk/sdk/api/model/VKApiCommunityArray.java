// Stand-in for the VK SDK's VKApiCommunityArray: the parsed model of groups.get.
package com.vk.sdk.api.model;

public class VKApiCommunityArray extends VKList<VKApiCommunityFull> {
}
