/*
 * Application subclass that records itself in a static field in onCreate and lazily builds one
 * Volley RequestQueue, with one ImageLoader on top of it. Callers reach both through getInstance,
 * which returns null until onCreate has run. addToRequestQueue tags each request before queueing
 * it, so a group can later be cancelled with RequestQueue.cancelAll(tag).
 */
package com.dradazo.selvanramasamy.bells.volley_utilites;

import android.app.Application;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * The application: holds the app's one Volley request queue and one image loader.
 */
public class AppController extends Application {

    private static AppController instance;
    private RequestQueue requestQueue;
    private ImageLoader imageLoader;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static synchronized AppController getInstance() {
        return instance;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    public ImageLoader getImageLoader() {
        if (imageLoader == null) {
            // Bitmaps are kept in memory only, up to 20 of them.
            final LruCache<String, Bitmap> cache = new LruCache<>(20);
            // The loader is built on the queue that getRequestQueue returns, so image fetches and
            // other requests share one queue and its network threads. The cache is asked for
            // whatever key the loader passes.
            imageLoader = new ImageLoader(getRequestQueue(), new ImageLoader.ImageCache() {
                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return imageLoader;
    }

    public <T> void addToRequestQueue(Request<T> request, String tag) {
        request.setTag(tag);
        getRequestQueue().add(request);
    }
}
