/*
 * Robolectric tests for NavbarBig that launch SplashscreenActivity on a section link and inspect
 * the navbar it places first in the content view. show builds the link and runs the activity; text
 * and image reduce views to strings, drawables and colours so that each assertion is a single
 * comparison. The expected titles, colours, heights and links come from the app's section
 * settings, so the tests break if those settings change. Action button clicks are checked through
 * the intents Robolectric records on the application.
 */
package com.obvizo.v2.core.common.navbar.templates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
    /** Starts the app on a link to the section (null: as the launcher does); returns its navbar. */
    public static NavbarBig show(String sectionId)
    {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashscreenActivity.class);
        if (sectionId != null)
        {
            intent.setData(Uri.parse(sectionId.contains(":") ? sectionId : "patrononeapp://#!section=" + sectionId));
        }
        // setup() runs create, start and resume, so the navbar has been inflated and initialised
        // before it is read; the cast on the next line throws if the first content child is
        // anything else.
        SplashscreenActivity activity = Robolectric.buildActivity(SplashscreenActivity.class, intent).setup().get();
        return (NavbarBig) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    public static String text(View navbar, int id)
    {
        TextView view = navbar.findViewById(id);
        // A visible view gives its text plus its ARGB colour in hex, so white "Home" reads "Home
        // ffffffff". Both INVISIBLE and GONE collapse to "gone".
        return view.getVisibility() == View.VISIBLE ? view.getText() + " " + Integer.toHexString(view.getCurrentTextColor()) : "gone";
    }

    private static Object image(View navbar, int id)
    {
        return ((ImageView) navbar.findViewById(id)).getDrawable();
    }

    @Test
    public void showsASectionFromItsSettings()
    {
        NavbarBig navbar = show(null);
        // A circleband section shows its own title whatever its subsections.
        assertEquals("Home ffffffff", text(navbar, R.id.template_navbar_title));
        // The title paint carries a gradient shader, so the white in the text colour is not the
        // whole colour actually drawn.
        assertTrue(((TextView) navbar.findViewById(R.id.template_navbar_title)).getPaint().getShader() instanceof LinearGradient);
        assertEquals("Music for every day ffffc107", text(navbar, R.id.template_navbar_baseline));
        assertEquals(88, ((BitmapDrawable) image(navbar, R.id.template_navbar_banner)).getBitmap().getHeight());
        View border = navbar.findViewById(R.id.bottom_border);
        assertEquals(6, border.getLayoutParams().height);
        assertEquals(0xFFFFC107, ((ColorDrawable) border.getBackground()).getColor());
        assertEquals(88, navbar.getLayoutParams().height);

        NavbarBig shows = show("shows");
        assertEquals("Morning ff212121", text(shows, R.id.template_navbar_title));
        NavbarBig noPosition = new NavbarBig(shows.getContext());
        noPosition.init("shows", -1);
        assertEquals("Shows ff212121", text(noPosition, R.id.template_navbar_title));

        NavbarBig news = show("patrononeapp://#!section=news&item=1");
        assertEquals("gone", text(news, R.id.template_navbar_title));
        assertTrue(image(news, R.id.template_navbar_title_image) instanceof BitmapDrawable);
        assertEquals("gone", text(news, R.id.template_navbar_baseline));
        // The news banner is a flat half-transparent black colour rather than a bitmap.
        assertEquals(0x80000000, ((ColorDrawable) image(news, R.id.template_navbar_banner)).getColor());

        // A section that the settings lack gets the defaults.
        NavbarBig missing = show("missing");
        assertEquals("gone", text(missing, R.id.template_navbar_action_button));
        assertEquals(0, missing.findViewById(R.id.bottom_border).getLayoutParams().height);
    }

    @Test
    public void actionButtonOpensInternalLinksInTheAppAndOthersInTheBrowser()
    {
        View home = show("home");
        assertEquals("Listen live ff263238", text(home, R.id.template_navbar_action_button));
        View button = home.findViewById(R.id.template_navbar_action_button);
        assertEquals(0xFFFFC107, ((ColorDrawable) button.getBackground()).getColor());
        button.performClick();
        Intent internal = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashscreenActivity.class.getName(), internal.getComponent().getClassName());
        // The internal link opens SplashscreenActivity again with the target section as its data,
        // not some other activity.
        assertEquals("patrononeapp://#!section=radio", internal.getDataString());

        show("news").findViewById(R.id.template_navbar_action_button).performClick();
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://example.com/news", web.getDataString());
    }

    @Test
    public void translucentForEffectTwoOrBackgroundBelowOpaque()
    {
        assertTrue(show("home").isNavbarTranslucent());
        assertTrue(show("news").isNavbarTranslucent());
        // Of the three sections only shows has an opaque navbar; the expectations depend on each
        // section's settings.
        assertFalse(show("shows").isNavbarTranslucent());
    }

    @Test
    public void overlayColourGoesOnTheContainer()
    {
        NavbarBig navbar = show("shows");
        navbar.setBackgroundOverlayColor(Color.RED);
        // The overlay goes on the container, so the navbar's own background is left untouched.
        assertEquals(Color.RED, ((ColorDrawable) navbar.getContainer().getBackground()).getColor());
    }
}
