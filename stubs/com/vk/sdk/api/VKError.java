// Stand-in for the VK SDK's VKError: a failed request or sign-in (the app reads nothing from it).
package com.vk.sdk.api;

public class VKError {
}
