/*
 * Opens a URL by starting an ACTION_VIEW intent, which the system routes to a matching app.
 */
package com.obvizo.v2.core.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class IntentUtils
{
    public static void startCustomBrowser(Activity activity, String url, String sectionId)
    {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
