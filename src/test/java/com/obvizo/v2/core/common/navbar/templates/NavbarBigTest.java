package com.obvizo.v2.core.common.navbar.templates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.patrononeapp.R;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NavbarBigTest
{
    /** Starts the app as a link does (null: as the launcher does) and returns its navbar. */
    static NavbarBig show(String sectionId)
    {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashscreenActivity.class);
        if (sectionId != null)
        {
            intent.setData(Uri.parse("patrononeapp://#!section=" + sectionId + "&item=1"));
        }
        SplashscreenActivity activity = Robolectric.buildActivity(SplashscreenActivity.class, intent).setup().get();
        return (NavbarBig) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static TextView text(View navbar, int id)
    {
        return navbar.findViewById(id);
    }

    @Test
    public void showsTheFirstSectionFromItsSettings()
    {
        NavbarBig navbar = show(null);
        // A circleband section shows its own title whatever its subsections.
        TextView title = text(navbar, R.id.template_navbar_title);
        assertEquals("Home", title.getText().toString());
        assertEquals(Color.WHITE, title.getCurrentTextColor());
        assertEquals(22f, title.getTextSize(), 0.01f);
        assertTrue(title.getPaint().getShader() instanceof LinearGradient);
        assertEquals(View.GONE, navbar.findViewById(R.id.template_navbar_title_image).getVisibility());
        TextView baseline = text(navbar, R.id.template_navbar_baseline);
        assertEquals(View.VISIBLE, baseline.getVisibility());
        assertEquals("Music for every day", baseline.getText().toString());
        assertEquals(Color.parseColor("#FFC107"), baseline.getCurrentTextColor());
        BitmapDrawable background = (BitmapDrawable) ((ImageView) navbar.findViewById(R.id.template_navbar_banner)).getDrawable();
        assertEquals(640, background.getBitmap().getWidth());
        assertEquals(88, background.getBitmap().getHeight());
        View border = navbar.findViewById(R.id.bottom_border);
        assertEquals(6, border.getLayoutParams().height);
        assertEquals(Color.parseColor("#FFC107"), ((ColorDrawable) border.getBackground()).getColor());
        assertEquals(88, navbar.getLayoutParams().height);
    }

    @Test
    public void titleFollowsSubsectionsPositionAndTitleImage()
    {
        NavbarBig shows = show("shows");
        assertEquals("Morning", text(shows, R.id.template_navbar_title).getText().toString());
        NavbarBig noPosition = new NavbarBig(shows.getContext());
        noPosition.init("shows", -1);
        assertEquals("Shows", text(noPosition, R.id.template_navbar_title).getText().toString());

        NavbarBig news = show("news");
        assertEquals(View.GONE, news.findViewById(R.id.template_navbar_title).getVisibility());
        ImageView titleImage = news.findViewById(R.id.template_navbar_title_image);
        assertEquals(View.VISIBLE, titleImage.getVisibility());
        assertNotNull(titleImage.getDrawable());
        assertEquals(View.GONE, news.findViewById(R.id.template_navbar_baseline).getVisibility());
        ColorDrawable background = (ColorDrawable) ((ImageView) news.findViewById(R.id.template_navbar_banner)).getDrawable();
        assertEquals(Color.parseColor("#80000000"), background.getColor());
    }

    @Test
    public void sectionMissingFromSettingsShowsDefaults()
    {
        NavbarBig navbar = show("missing");
        assertEquals(View.GONE, navbar.findViewById(R.id.template_navbar_baseline).getVisibility());
        assertEquals(View.GONE, navbar.findViewById(R.id.template_navbar_action_button).getVisibility());
        assertEquals(0, navbar.findViewById(R.id.bottom_border).getLayoutParams().height);
    }

    @Test
    public void actionButtonOpensInternalLinksInTheAppAndOthersInTheBrowser()
    {
        NavbarBig home = show("home");
        TextView button = text(home, R.id.template_navbar_action_button);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals("Listen live", button.getText().toString());
        assertEquals(Color.parseColor("#263238"), button.getCurrentTextColor());
        assertEquals(Color.parseColor("#FFC107"), ((ColorDrawable) button.getBackground()).getColor());
        button.performClick();
        Intent internal = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashscreenActivity.class.getName(), internal.getComponent().getClassName());
        assertEquals("patrononeapp://#!section=radio", internal.getDataString());

        text(show("news"), R.id.template_navbar_action_button).performClick();
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://example.com/news", web.getDataString());

        assertEquals(View.GONE, show("shows").findViewById(R.id.template_navbar_action_button).getVisibility());
    }

    @Test
    public void translucentForEffectTwoOrBackgroundBelowOpaque()
    {
        assertTrue(show("home").isNavbarTranslucent());
        assertTrue(show("news").isNavbarTranslucent());
        assertFalse(show("shows").isNavbarTranslucent());
    }

    @Test
    public void overlayColourGoesOnTheContainer()
    {
        NavbarBig navbar = show("shows");
        navbar.setBackgroundOverlayColor(Color.RED);
        assertEquals(Color.RED, ((ColorDrawable) navbar.getContainer().getBackground()).getColor());
    }
}
