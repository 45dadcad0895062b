// Stand-in for Glide's RequestOptions (accepted; the stand-in's loads use only the placeholder).
package com.bumptech.glide.request;

import com.bumptech.glide.Priority;

public class RequestOptions {
    public int placeholder;

    public RequestOptions centerCrop() { return this; }

    public RequestOptions priority(Priority priority) { return this; }

    public RequestOptions placeholder(int resourceId) { placeholder = resourceId; return this; }
}
