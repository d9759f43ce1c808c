package com.obvizo.v2.core.common.music.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obvizo.v2.core.common.utils.GBLog;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** The album art of the notification, by URL, loaded once in the background. */
public class AlbumArtCache
{
    private static final String TAG = AlbumArtCache.class.getSimpleName();
    private static final AlbumArtCache sInstance = new AlbumArtCache();

    private final Map<String, Bitmap> mImages = new ConcurrentHashMap<>();
    private final Set<String> mLoading = ConcurrentHashMap.newKeySet();

    public static AlbumArtCache getInstance()
    {
        return sInstance;
    }

    /** The cached image; on a miss it starts loading the URL and returns null. */
    public Bitmap getBigImage(final String url)
    {
        Bitmap image = mImages.get(url);
        if (image == null && mLoading.add(url))
        {
            new Thread(() ->
            {
                try (InputStream in = new URL(url).openStream())
                {
                    Bitmap loaded = BitmapFactory.decodeStream(in);
                    if (loaded != null)
                    {
                        mImages.put(url, loaded);
                    }
                }
                catch (IOException e)
                {
                    GBLog.i(TAG, "Cannot load " + url + ": " + e);
                }
                finally
                {
                    mLoading.remove(url);
                }
            }).start();
        }
        return image;
    }
}
