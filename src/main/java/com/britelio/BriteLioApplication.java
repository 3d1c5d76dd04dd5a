package com.britelio;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.util.LruCache;

import java.util.HashMap;

/**
 * The application class: keeps the bitmap memory cache and reports screens and events. The
 * analytics service itself is not part of this project, so screen views and events go to the log.
 */
public class BriteLioApplication extends Application {

    private static final String TAG = "Analytics";

    private static Context appContext;

    private static final LruCache<String, Bitmap> memoryCache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    return bitmap.getByteCount() / 1024;
                }
            };

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    /** For the static helpers that read settings, e.g. JsonObject.getURL. */
    public static Context getAppContext() {
        return appContext;
    }

    public static void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        if (key != null && bitmap != null && memoryCache.get(key) == null) {
            memoryCache.put(key, bitmap);
        }
    }

    public void sendScreenView(Activity activity, String screenName) {
        Log.i(TAG, "screen " + screenName + " (" + activity.getClass().getSimpleName() + ")");
    }

    public void sendEvent(String category, HashMap<String, String> params) {
        Log.i(TAG, "event " + category + " " + params);
    }
}
