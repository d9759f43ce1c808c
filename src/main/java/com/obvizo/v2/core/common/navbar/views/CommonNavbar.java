/*
 * Gives every navbar template the same build steps: each constructor reads the navbar height,
 * inflates the subclass's layout into this frame and lets the subclass find its views. init then
 * hands the section and subsection to the subclass's initNavbarUI. Subclasses fill the protected
 * views and styling fields, and this class only reads backgroundColor. The other abstract methods
 * are the calls that screens make on any template, for scrolling, buttons, overlays and state.
 */
package com.obvizo.v2.core.common.navbar.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.patrononeapp.R;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;

/** The base of the navbar templates: a screen shows a section in it with init. */
public abstract class CommonNavbar extends FrameLayout
{
    protected ImageView mBackground;
    protected GBTextView mTitle;
    protected ImageView mTitleImage;
    protected LinearLayout mButtonsLeftContainer;
    protected LinearLayout mButtonsRightContainer;
    protected ImageView mCircleBandArrow;
    protected View mBottomBorder;
    protected String mSectionId;
    protected int backgroundColor;
    protected GBSettingsGradient gradientBackground;
    protected boolean titleImageMode;
    protected int navbarHeight;
    protected OnClickListener onLogoClickListener;

    public CommonNavbar(Context context)
    {
        super(context);
        // Runs during construction, before any subclass field initializers, so a subclass's
        // getLayoutID and inflateViews must not rely on its own fields being set.
        inflateLayout();
    }

    public CommonNavbar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        inflateLayout();
    }

    public CommonNavbar(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        inflateLayout();
    }

    private void inflateLayout()
    {
        navbarHeight = getResources().getDimensionPixelSize(R.dimen.navbar_height);
        // Attaches the inflated layout as children of this FrameLayout.
        inflate(getContext(), getLayoutID(), this);
        inflateViews();
    }

    /** position: the subsection shown, or -1. */
    public void init(String sectionId, int position)
    {
        initNavbarUI(sectionId, position);
    }

    /** True when the background colour is less than opaque. */
    public boolean isNavbarTranslucent()
    {
        // Until a subclass sets it, backgroundColor is 0 with alpha 0, so this returns true.
        return Color.alpha(backgroundColor) < 255;
    }

    protected abstract int getTemplate();

    protected abstract int getLayoutID();

    protected abstract void inflateViews();

    protected abstract void initNavbarUI(String sectionId, int position);

    public abstract void notifyScrollChanged(int dx, int dy, int id);

    protected abstract void centerTitle();

    public abstract void notifyLeftButtonShown();

    public abstract void setBackgroundOverlayColor(int color);

    public abstract void refreshNavbarState(int translationState);
}
