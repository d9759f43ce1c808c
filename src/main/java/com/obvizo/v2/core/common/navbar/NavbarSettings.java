/*
 * Names each navbar setting of a section as a typed static getter that hands a fixed dotted path
 * to the inherited Settings readers, so every missing value falls back the way those readers do.
 * An absent colour reads 0, fully transparent; an absent font reads black at size 14.
 */
package com.obvizo.v2.core.common.navbar;

import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.data.Settings;

/** The navbar part of a section's settings: each getter reads navbar.PATH that its name spells. */
public class NavbarSettings extends Settings
{
    public static int getGbsettingsSectionsNavbarBackgroundcolor(String sectionId)
    {
        // Parsed by Color.parseColor from "#RRGGBB" or "#AARRGGBB"; alpha below FF is what
        // CommonNavbar.isNavbarTranslucent treats as translucent.
        return getColor(sectionId, "navbar.backgroundColor");
    }

    public static GBSettingsGradient getGbsettingsSectionsNavbarBackgroundcolorgradient(String sectionId)
    {
        // Reads .enabled, .startColor and .endColor under navbar.backgroundColorGradient.
        return getGradient(sectionId, "navbar.backgroundColorGradient");
    }

    public static int getGbsettingsSectionsNavbarEffect(String sectionId)
    {
        // An absent effect reads 0.
        return getInt(sectionId, "navbar.effect");
    }

    public static GBSettingsFont getGbsettingsSectionsNavbarTitlefont(String sectionId)
    {
        // A present titleFont gives the color and size of its children, with size 0 if that child
        // is missing; an absent one gives black at 14.
        return getFont(sectionId, "navbar.titleFont");
    }

    public static GBSettingsGradient getGbsettingsSectionsNavbarTitlefontColorgradient(String sectionId)
    {
        // Sits inside the titleFont object, beside its color and size.
        return getGradient(sectionId, "navbar.titleFont.colorGradient");
    }

    public static String getGbsettingsSectionsNavbarTitleimageImageUrl(String sectionId)
    {
        return getString(sectionId, "navbar.titleImage.imageUrl");
    }

    public static boolean getGbsettingsSectionsNavbarShowTitle(String sectionId)
    {
        // Only JSON true shows the title; the string "true" reads false.
        return getBoolean(sectionId, "navbar.showTitle");
    }

    public static String getGbsettingsSectionsNavbarTitle(String sectionId)
    {
        return getString(sectionId, "navbar.title");
    }

    public static String getGbsettingsSectionsNavbarBaseline(String sectionId)
    {
        return getString(sectionId, "navbar.baseline");
    }

    public static GBSettingsFont getGbsettingsSectionsNavbarBaselineFont(String sectionId)
    {
        return getFont(sectionId, "navbar.baselineFont");
    }

    public static String getGbsettingsSectionsNavbarActionbuttonTitle(String sectionId)
    {
        return getString(sectionId, "navbar.actionButton.title");
    }

    public static GBSettingsFont getGbsettingsSectionsNavbarActionbuttonTitlefont(String sectionId)
    {
        return getFont(sectionId, "navbar.actionButton.titleFont");
    }

    public static String getGbsettingsSectionsNavbarActionbuttonUrl(String sectionId)
    {
        return getString(sectionId, "navbar.actionButton.url");
    }

    public static int getGbsettingsSectionsNavbarActionbuttonBackgroundcolor(String sectionId)
    {
        return getColor(sectionId, "navbar.actionButton.backgroundColor");
    }

    public static String getGbsettingsSectionsNavbarEffectbackgroundimageImageUrl(String sectionId)
    {
        return getString(sectionId, "navbar.effectBackgroundImage.imageUrl");
    }

    public static int getGbsettingsSectionsNavbarBorderheight(String sectionId)
    {
        // A fractional height is truncated, so 1.5 gives 1.
        return getInt(sectionId, "navbar.borderHeight");
    }

    public static int getGbsettingsSectionsNavbarBorderColor(String sectionId)
    {
        return getColor(sectionId, "navbar.borderColor");
    }
}
