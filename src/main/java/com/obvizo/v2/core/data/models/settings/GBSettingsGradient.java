/*
 * An immutable gradient of an enabled flag and two colours, built by Settings.getGradient, which
 * gives false, 0 and 0 for a missing gradient; GBTextView reads the two colours.
 */
package com.obvizo.v2.core.data.models.settings;

public class GBSettingsGradient
{
    private final boolean mEnabled;
    private final int mStartColor;
    private final int mEndColor;

    public GBSettingsGradient(boolean enabled, int startColor, int endColor)
    {
        mEnabled = enabled;
        mStartColor = startColor;
        mEndColor = endColor;
    }

    public boolean isEnabled()
    {
        return mEnabled;
    }

    public int getStartColor()
    {
        return mStartColor;
    }

    public int getEndColor()
    {
        return mEndColor;
    }
}
