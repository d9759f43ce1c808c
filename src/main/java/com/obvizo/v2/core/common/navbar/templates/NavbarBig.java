/*
 * A navbar template view: it inflates the navbar_big layout and styles it from per-section navbar
 * settings. initNavbarUI chooses between a text title and a title image, and sets up an optional
 * baseline line and an optional action button whose tap opens an internal link or a browser. It
 * also loads the banner background and sizes the bottom border. Scroll, centring, left-button and
 * refresh hooks are left empty here, so the navbar stays static.
 */
package com.obvizo.v2.core.common.navbar.templates;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obvizo.patrononeapp.R;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBButton;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class NavbarBig extends CommonNavbar
{
    private static final String TAG = NavbarBig.class.getSimpleName();
    private RelativeLayout container;

    private GBButton mActionButton;
    private GBTextView mBaseline;
    /**
     * Effect value read from the section settings. A value of 2 makes isNavbarTranslucent report
     * true.
     */
    public int mNavbarEffect = 0;

    public NavbarBig(Context context)
    {
        super(context);
    }

    public NavbarBig(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public NavbarBig(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getTemplate()
    {
        // Template number this subclass reports to CommonNavbar.
        return 2;
    }

    @Override
    protected int getLayoutID()
    {
        return R.layout.navbar_big;
    }

    @Override
    protected void inflateViews()
    {
        // Binds the inherited fields plus this template's container, baseline and action button.
        // The IDs must exist in navbar_big or later calls fail on null views.
        mBackground = findViewById(R.id.template_navbar_banner);
        mTitle = findViewById(R.id.template_navbar_title);
        mTitleImage = findViewById(R.id.template_navbar_title_image);
        mButtonsLeftContainer = findViewById(R.id.template_navbar_buttons_left);
        mButtonsRightContainer = findViewById(R.id.template_navbar_buttons_right);
        container = findViewById(R.id.containerNavBar);
        mCircleBandArrow = findViewById(R.id.template_navbar_arrow);
        mBaseline = findViewById(R.id.template_navbar_baseline);
        mActionButton = findViewById(R.id.template_navbar_action_button);
    }

    @Override
    protected void initNavbarUI(final String sectionId, int position)
    {
        mSectionId = sectionId;
        backgroundColor = NavbarSettings.getGbsettingsSectionsNavbarBackgroundcolor(sectionId);
        gradientBackground = NavbarSettings.getGbsettingsSectionsNavbarBackgroundcolorgradient(sectionId);
        mNavbarEffect = NavbarSettings.getGbsettingsSectionsNavbarEffect(sectionId);

        mTitle.setGBSettingsFont(NavbarSettings.getGbsettingsSectionsNavbarTitlefont(sectionId));
        mTitle.setIncludeFontPadding(false);
        GBSettingsGradient gradient = NavbarSettings.getGbsettingsSectionsNavbarTitlefontColorgradient(sectionId);
        if (gradient.isEnabled())
            mTitle.setGBSettingsGradient(gradient);

        String titleImageUrl = NavbarSettings.getGbsettingsSectionsNavbarTitleimageImageUrl(sectionId);
        // Show-title wins over the title image. If show-title is off and the image URL is empty,
        // neither view's visibility is changed here.
        if (NavbarSettings.getGbsettingsSectionsNavbarShowTitle(mSectionId))
        {
            titleImageMode = false;
            mTitle.setVisibility(VISIBLE);
            mTitleImage.setVisibility(GONE);

            String title;
            SettingsConstants.CategoryTemplate templateCategory = Settings.getGbsettingsSectionsCategoriesTemplate(sectionId);
            // A subsection title by position is used only for tab-style categories (not circle
            // band or dropdown) with subsections enabled, more than one subsection, and a real
            // position. A position of -1 falls back to the navbar title.
            if (templateCategory != SettingsConstants.CategoryTemplate.CIRCLEBAND
                    && templateCategory != SettingsConstants.CategoryTemplate.DROPDOWN
                    && Settings.getGbsettingsSectionsSubsectionsEnabled(sectionId)
                    && Settings.getGbsettingsSectionsSubsectionsCount(sectionId) > 1
                    && position != -1)
            {
                title = Settings.getGbsettingsSectionsSubsectionsTitle(sectionId, position);
            }
            else
            {
                title = NavbarSettings.getGbsettingsSectionsNavbarTitle(sectionId);
            }
            // An invalid title leaves whatever text the view already had.
            if (Utils.isStringValid(title))
            {
                mTitle.setText(title);
            }
        }

        else if (titleImageUrl != null && !"".equals(titleImageUrl))
        {
            titleImageMode = true;
            mTitle.setVisibility(GONE);
            mTitleImage.setVisibility(VISIBLE);
            mTitleImage.setImageDrawable(DataManager.instance().getSettingsDrawable(titleImageUrl));
        }

        // Baseline
        String baseline = NavbarSettings.getGbsettingsSectionsNavbarBaseline(mSectionId);
        if (Utils.isStringValid(baseline))
        {
            mBaseline.setGBSettingsFont(NavbarSettings.getGbsettingsSectionsNavbarBaselineFont(mSectionId));
            mBaseline.setText(baseline);
            mBaseline.setVisibility(VISIBLE);
        }
        else
        {
            mBaseline.setVisibility(GONE);
        }

        // Action button
        String actionButtonTitle = NavbarSettings.getGbsettingsSectionsNavbarActionbuttonTitle(mSectionId);

        if (Utils.isStringValid(actionButtonTitle))
        {
            mActionButton.setGBSettingsFont(NavbarSettings.getGbsettingsSectionsNavbarActionbuttonTitlefont(mSectionId));
            mActionButton.setText(actionButtonTitle);
            mActionButton.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    String url = NavbarSettings.getGbsettingsSectionsNavbarActionbuttonUrl(mSectionId);
                    // Internal links are tried first. Only when GBLinksManager does not handle the
                    // URL does it open the custom browser, which casts the view's Context to
                    // Activity, so the view must live in an Activity.
                    if (!GBLinksManager.instance().processInternalLink(url, GBLinkContextBundle.createSectionContext(getContext(), url, mSectionId)))
                    {
                        IntentUtils.startCustomBrowser((Activity) getContext(), url, mSectionId);
                    }
                }
            });
            // The button text colour is taken from the title font's colour, and no second colour
            // is passed.
            mActionButton.styleButton(NavbarSettings.getGbsettingsSectionsNavbarActionbuttonBackgroundcolor(mSectionId),
                    null, NavbarSettings.getGbsettingsSectionsNavbarActionbuttonTitlefont(mSectionId).getColor());
            mActionButton.setVisibility(VISIBLE);
        }
        else
        {
            mActionButton.setVisibility(GONE);
        }


        // Height comes from navbarHeight in CommonNavbar, and width fills the parent.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, navbarHeight));

        String backgroundImage = NavbarSettings.getGbsettingsSectionsNavbarEffectbackgroundimageImageUrl(sectionId);
        GBLog.i(TAG, "isImage");

        GBLog.i(TAG, "backgroundImage " + backgroundImage);
        // The background image URL is resized to fixed dimensions, with the section background
        // colour as the fallback.
        mBackground.setImageDrawable(DataManager.getDefaultDrawableRecized(
                backgroundImage,
                backgroundColor,
                0,
                40,
                640,
                88));

        initBottomBorder();

        mTitle.setOnClickListener(onLogoClickListener);
        mTitleImage.setOnClickListener(onLogoClickListener);
    }

    private void initBottomBorder()
    {
        // The border's params are cast to RelativeLayout.LayoutParams, so bottom_border must be a
        // direct child of a RelativeLayout. The height and colour come from section settings.
        mBottomBorder = findViewById(R.id.bottom_border);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mBottomBorder.getLayoutParams();
        layoutParams.height = NavbarSettings.getGbsettingsSectionsNavbarBorderheight(mSectionId);
        mBottomBorder.setLayoutParams(layoutParams);
        mBottomBorder.setBackgroundColor(NavbarSettings.getGbsettingsSectionsNavbarBorderColor(mSectionId));
    }


    @Override
    public void notifyScrollChanged(int dx, int dy, int id)
    {
        // Do nothing
    }

    @Override
    protected void centerTitle()
    {

    }

    @Override
    public void notifyLeftButtonShown()
    {
    }

    public View getContainer()
    {
        return container;
    }

    @Override
    public boolean isNavbarTranslucent()
    {
        // Translucent when the base class says so or when this section's effect is 2.
        return super.isNavbarTranslucent() || mNavbarEffect == 2;
    }

    @Override
    public void setBackgroundOverlayColor(int color)
    {
        // The overlay colour is applied to the container rather than the banner image, so the
        // image stays as loaded.
        container.setBackgroundColor(color);
    }

    @Override
    public void refreshNavbarState(int translationState)
    {

    }
}
