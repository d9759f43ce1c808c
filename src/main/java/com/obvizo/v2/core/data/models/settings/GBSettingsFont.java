package com.obvizo.v2.core.data.models.settings;

/** A font of the settings: its colour and its size in sp. */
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
