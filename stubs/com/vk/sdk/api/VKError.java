// Stand-in for the VK SDK's VKError: an API error code (or -1 for a failed request) and its message.
package com.vk.sdk.api;

public class VKError {
    public final int errorCode;
    public final String errorMessage;

    public VKError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
