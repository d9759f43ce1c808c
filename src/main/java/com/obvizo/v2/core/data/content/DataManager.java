/*
 * Holds the application context for the process, set by init at startup, and loads settings images
 * from the app's assets by path, either unchanged or scaled to a size. init must run before any
 * load, since both reads go through that context.
 */
package com.obvizo.v2.core.data.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.obvizo.v2.core.common.utils.Utils;

import java.io.IOException;
import java.io.InputStream;

public class DataManager
{
    private static final DataManager sInstance = new DataManager();
    private Context mContext;

    public static DataManager instance()
    {
        return sInstance;
    }

    public void init(Context context)
    {
        // The application context lives as long as the process, so a passed activity is not held.
        mContext = context.getApplicationContext();
    }

    /** The settings image, or null when the assets lack it. */
    public Drawable getSettingsDrawable(String url)
    {
        // url is an asset path, not a network address.
        try (InputStream in = mContext.getAssets().open(url))
        {
            return Drawable.createFromStream(in, url);
        }
        catch (IOException e)
        {
            return null;
        }
    }

    /** The image scaled to width x height, else the colour; the two values between are unused. */
    public static Drawable getDefaultDrawableRecized(String url, int color, int unusedA, int unusedB,
            int width, int height)
    {
        Drawable image = Utils.isStringValid(url) ? sInstance.getSettingsDrawable(url) : null;
        // An empty url, a missing asset and a non-bitmap drawable all fall back to the colour.
        if (!(image instanceof BitmapDrawable))
        {
            return new ColorDrawable(color);
        }
        Bitmap bitmap = Bitmap.createScaledBitmap(((BitmapDrawable) image).getBitmap(), width, height, true);
        return new BitmapDrawable(sInstance.mContext.getResources(), bitmap);
    }
}
