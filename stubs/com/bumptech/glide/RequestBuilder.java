// Stand-in for Glide's request builder: loads the URL off the main thread, answers on the main thread.
package com.bumptech.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestBuilder {
    private static final ExecutorService POOL = Executors.newFixedThreadPool(4, r -> {
        Thread t = new Thread(r, "glide-stand-in");
        t.setDaemon(true);
        return t;
    });
    // The latest request of each view; an earlier one for the same view is dropped, as in Glide.
    private static final Map<ImageView, Object> VIEW_REQUESTS = new WeakHashMap<>();
    private String url;
    private RequestListener<Bitmap> listener;
    private RequestOptions options = new RequestOptions();

    public RequestBuilder asBitmap() { return this; }

    // Only the placeholder is used: the bitmap goes to the listener at its own size.
    public RequestBuilder apply(RequestOptions options) { this.options = options; return this; }

    public RequestBuilder load(String url) { this.url = url; return this; }

    public RequestBuilder listener(RequestListener<Bitmap> listener) { this.listener = listener; return this; }

    public void submit() {
        into(null);
    }

    // The view shows the placeholder until this load answers; a bitmap the listener leaves to it replaces it.
    public void into(ImageView view) {
        Object request = new Object();
        if (view != null) {
            VIEW_REQUESTS.put(view, request);
            view.setImageResource(options.placeholder);
        }
        Handler main = new Handler(Looper.getMainLooper());
        String model = url;
        RequestListener<Bitmap> l = listener;
        POOL.execute(() -> {
            Bitmap bitmap = null;
            String error = "Cannot decode " + model;
            // Every load fetches the URL again; Glide would serve repeats from its caches.
            try (InputStream in = new URL(model).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                error = e.toString();
            }
            Bitmap result = bitmap;
            String message = error;
            main.post(() -> {
                if (view != null && VIEW_REQUESTS.get(view) != request) return;
                if (result != null) {
                    // A listener is needed here: Glide allows none, but a missing one throws on
                    // the main thread.
                    if (!l.onResourceReady(result, model, null, DataSource.REMOTE, true) && view != null)
                        view.setImageBitmap(result);
                } else l.onLoadFailed(new GlideException(message), model, null, true);
            });
        });
    }
}
