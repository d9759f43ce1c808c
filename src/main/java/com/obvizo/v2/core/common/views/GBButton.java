/*
 * A Button that takes its text style from settings fonts and its colours from plain values.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;

public class GBButton extends Button
{
    public GBButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setGBSettingsFont(GBSettingsFont font)
    {
        setTextColor(font.getColor());
        // The int goes to setTextSize(float), so it counts as scaled pixels (sp).
        setTextSize(font.getSize());
    }

    /** The gradient is not used: its callers pass null. */
    public void styleButton(int backgroundColor, GBSettingsGradient gradient, int textColor)
    {
        setBackgroundColor(backgroundColor);
        setTextColor(textColor);
    }
}
