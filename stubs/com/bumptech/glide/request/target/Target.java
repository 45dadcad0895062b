// Stand-in for Glide's Target; submitted loads have none, so listeners get null.
package com.bumptech.glide.request.target;

public interface Target<R> {
}
