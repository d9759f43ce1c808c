/*
 * Runs the app once, in a way chosen by system properties, and prints what it shows. With tracks
 * set, it starts MusicService, presses the listed notification buttons and describes the
 * notification after each press. Otherwise it shows the navbar for link, prints its three texts
 * and saves the screen as a PNG.
 */
package com.obvizo.v2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.obvizo.patrononeapp.R;
import com.obvizo.v2.core.common.music.MusicService;
import com.obvizo.v2.core.common.music.MusicServiceTest;
import com.obvizo.v2.core.common.navbar.templates.NavbarBigTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

/** The app's starts in Robolectric, run by name only (README). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch
{
    @Test
    public void start() throws IOException
    {
        String tracks = System.getProperty("tracks");
        if (tracks != null)
        {
            ServiceController<MusicService> service = MusicServiceTest.start(System.getProperty("section"),
                    System.getProperty("playlist"), tracks.split("\\|", -1));
            System.out.println("start: " + MusicServiceTest.describe(service));
            // press is a comma list such as "pause,next"; an unset value gives one empty entry,
            // which is skipped.
            for (String button : System.getProperty("press", "").split(","))
            {
                if (!button.isEmpty())
                {
                    MusicServiceTest.press(button);
                    System.out.println(button + ": " + MusicServiceTest.describe(service));
                }
            }
            // The navbar run is skipped once the music run has finished.
            return;
        }
        View navbar = NavbarBigTest.show(System.getProperty("link"));
        for (int id : new int[] {R.id.template_navbar_title, R.id.template_navbar_baseline, R.id.template_navbar_action_button})
        {
            System.out.println(navbar.getResources().getResourceEntryName(id) + ": " + NavbarBigTest.text(navbar, id));
        }
        View screen = navbar.getRootView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and target must exist.
        try (FileOutputStream out = new FileOutputStream("target/navbar.png"))
        {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
