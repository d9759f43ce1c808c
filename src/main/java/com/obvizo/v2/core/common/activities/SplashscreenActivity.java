/*
 * Picks a section id and builds a NavbarBig for it as the whole screen content; GBLinksManager
 * starts this activity with a deep link as its intent data.
 */
package com.obvizo.v2.core.common.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import com.obvizo.v2.core.common.navbar.templates.NavbarBig;
import com.obvizo.v2.data.Settings;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The app's start: the navbar of the section that its deep link names, else of the first one. */
public class SplashscreenActivity extends Activity
{
    private static final Pattern SECTION = Pattern.compile("section=([^&]+)");

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        String sectionId = Settings.getFirstSectionId();
        Matcher matcher = SECTION.matcher(String.valueOf(getIntent().getDataString()));
        if (matcher.find())
        {
            sectionId = matcher.group(1);
        }
        NavbarBig navbar = new NavbarBig(this);
        // Position 0 shows the first subsection.
        navbar.init(sectionId, 0);
        ((ViewGroup) findViewById(android.R.id.content)).addView(navbar);
    }
}
