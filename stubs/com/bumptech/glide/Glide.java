// Stand-in for Glide's entry point: Glide.with(context) starts a bitmap request.
package com.bumptech.glide;

import android.content.Context;

public class Glide {
    /**
     * The context is ignored, so loads are not tied to its lifecycle.
     */
    public static RequestBuilder with(Context context) { return new RequestBuilder(); }
}
