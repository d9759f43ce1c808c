/*
 * An immutable pair of colour and size, built by Settings.getFont and applied by the GB text
 * views.
 */
package com.obvizo.v2.core.data.models.settings;

public class GBSettingsFont
{
    private final int mColor;
    private final int mSize;

    public GBSettingsFont(int color, int size)
    {
        mColor = color;
        mSize = size;
    }

    public int getColor()
    {
        return mColor;
    }

    public int getSize()
    {
        return mSize;
    }
}
