// Stand-in for the VK SDK's VKResponse: the parsed answer of a request.
package com.vk.sdk.api;

public class VKResponse {
    public Object parsedModel;
}
