/*
 * A TextView styled from settings: a font sets its colour and size, and a gradient shades the
 * glyphs.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;

public class GBTextView extends TextView
{
    public GBTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setGBSettingsFont(GBSettingsFont font)
    {
        setTextColor(font.getColor());
        // The size is in scaled pixels (sp), as setTextSize(float) takes it.
        setTextSize(font.getSize());
    }

    /** Shades the text from the start colour at its top to the end colour at its bottom. */
    public void setGBSettingsGradient(GBSettingsGradient gradient)
    {
        // The shader spans from the view's top to getTextSize() pixels down, and CLAMP holds the
        // end colour past that, so text lower than one text size draws in the end colour.
        getPaint().setShader(new LinearGradient(0, 0, 0, getTextSize(), gradient.getStartColor(),
                gradient.getEndColor(), Shader.TileMode.CLAMP));
        invalidate();
    }
}
