// Stand-in for Glide's RequestOptions (accepted; the stand-in's loads ignore them).
package com.bumptech.glide.request;

import com.bumptech.glide.Priority;

public class RequestOptions {
    public RequestOptions centerCrop() { return this; }

    public RequestOptions priority(Priority priority) { return this; }
}
