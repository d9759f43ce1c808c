package com.obvizo.v2.core.data.links;

import android.content.Context;

/** What a link is opened from: the context, the link and the section that shows it. */
public class GBLinkContextBundle
{
    private final Context mContext;
    private final String mUrl;
    private final String mSectionId;

    private GBLinkContextBundle(Context context, String url, String sectionId)
    {
        mContext = context;
        mUrl = url;
        mSectionId = sectionId;
    }

    public static GBLinkContextBundle createSectionContext(Context context, String url, String sectionId)
    {
        return new GBLinkContextBundle(context, url, sectionId);
    }

    public Context getContext()
    {
        return mContext;
    }
}
