/*
 * Routes links: only URLs in the app's own scheme are handled, by starting SplashscreenActivity
 * with the link as its data.
 */
package com.obvizo.v2.core.data.links;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;

public class GBLinksManager
{
    private static final GBLinksManager sInstance = new GBLinksManager();

    public static GBLinksManager instance()
    {
        return sInstance;
    }

    /** Opens the app's own deep link in the app and returns true; false for any other url. */
    public boolean processInternalLink(String url, GBLinkContextBundle bundle)
    {
        if (!url.startsWith(CommonConstants.DEEP_LINKING_CUSTOM_SCHEME))
        {
            return false;
        }
        Context context = bundle.getContext();
        // The whole URL goes along, and SplashscreenActivity takes the section= value from it.
        context.startActivity(new Intent(context, SplashscreenActivity.class).setData(Uri.parse(url)));
        return true;
    }
}
