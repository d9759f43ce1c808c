package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;

/** A Button styled from the settings. */
public class GBButton extends Button
{
    public GBButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setGBSettingsFont(GBSettingsFont font)
    {
        setTextColor(font.getColor());
        setTextSize(font.getSize());
    }

    /** An enabled gradient fills the background; otherwise, and when it is null, the colour does. */
    public void styleButton(int backgroundColor, GBSettingsGradient gradient, int textColor)
    {
        if (gradient != null && gradient.isEnabled())
        {
            setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[] {gradient.getStartColor(), gradient.getEndColor()}));
        }
        else
        {
            setBackgroundColor(backgroundColor);
        }
        setTextColor(textColor);
    }
}
