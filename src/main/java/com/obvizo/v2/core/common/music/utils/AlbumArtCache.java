/*
 * Holds downloaded bitmaps by URL in one shared map; a miss starts a background download and
 * returns null, and a later call for the same URL returns the image once it has arrived.
 */
package com.obvizo.v2.core.common.music.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obvizo.v2.core.common.utils.GBLog;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The album art of the notification by URL, loaded in the background. */
public class AlbumArtCache
{
    private static final AlbumArtCache sInstance = new AlbumArtCache();

    /**
     * Concurrent because download threads write while callers read.
     */
    private final Map<String, Bitmap> mImages = new ConcurrentHashMap<>();

    public static AlbumArtCache getInstance()
    {
        return sInstance;
    }

    /** The cached image, or null while it loads. */
    public Bitmap getBigImage(final String url)
    {
        Bitmap image = mImages.get(url);
        if (image == null)
        {
            // Nothing marks a URL as loading, so each miss starts its own download.
            new Thread(() ->
            {
                try (InputStream in = new URL(url).openStream())
                {
                    Bitmap loaded = BitmapFactory.decodeStream(in);
                    // A stream that fails to read or decode caches nothing, so the next call tries
                    // again.
                    if (loaded != null)
                    {
                        mImages.put(url, loaded);
                    }
                }
                catch (IOException e)
                {
                    GBLog.i("AlbumArtCache", e.toString());
                }
            }).start();
        }
        return image;
    }
}
