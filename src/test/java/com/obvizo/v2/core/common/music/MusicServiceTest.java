/*
 * Drives MusicService in Robolectric. start builds the service from an intent and lets its player
 * prepare, press sends a notification button's broadcast, and describe flattens the posted
 * notification into one line; Launch reuses all three. The tests compare those lines and the
 * player's shadow state with expected values for each section id, so they depend on the settings
 * that each of these ids has.
 */
package com.obvizo.v2.core.common.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.media.session.MediaSessionCompat;

import com.obvizo.patrononeapp.R;
import com.obvizo.v2.core.common.music.utils.AlbumArtCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest
{
    /**
     * Two tracks in the five-field layout, both with empty thumbnails.
     */
    private static final String[] TRACKS = {"One", "Ann", "a.mp3", "i1", "", "Two", "Bob", "b.mp3", "i2", ""};

    /** Starts MusicService as the app does and lets its player prepare. */
    public static ServiceController<MusicService> start(String sectionId, String playlistId, String... tracks)
    {
        // The shadow player needs media info for each source, and this gives every source a 60000
        // ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MusicService.class)
                .putExtra(MusicService.EXTRA_SECTION_ID, sectionId)
                .putExtra(MusicService.EXTRA_PLAYLIST_ID, playlistId).putExtra(MusicService.EXTRA_TRACKS, tracks);
        // create and then startCommand run onCreate and onStartCommand, as a real start would.
        ServiceController<MusicService> service = Robolectric.buildService(MusicService.class, intent).create().startCommand(0, 1);
        // Runs the queued prepared callback, so the player has started when this returns.
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    /** Sends a notification button's broadcast: pause, play, next, prev or stop. */
    public static void press(String button)
    {
        Context app = RuntimeEnvironment.getApplication();
        // Limited to the app's own package; the test relies on a receiver registered for these
        // actions.
        app.sendBroadcast(new Intent("com.obvizo.patrononeapp." + button).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Notification notification()
    {
        // Reads the notification posted under id 5, which is null when none is posted.
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getNotification(5);
    }

    /** The notification: title / text, actions, ongoing, foreground, link; or "none". */
    public static String describe(ServiceController<MusicService> service)
    {
        Notification notification = notification();
        if (notification == null)
        {
            return "none";
        }
        return notification.extras.get(Notification.EXTRA_TITLE) + " / " + notification.extras.get(Notification.EXTRA_TEXT) + " "
                + Arrays.stream(notification.actions).map(action -> action.title).collect(Collectors.toList()) + ((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0 ? " ongoing" : "")
                + (shadowOf(service.get()).isForegroundStopped() ? " " : " foreground ")
                + shadowOf(notification.contentIntent).getSavedIntent().getDataString();
    }

    private static String player(ServiceController<MusicService> service)
    {
        // Reads the private mPlayer by reflection, so renaming that field breaks this helper.
        return shadowOf(ReflectionHelpers.<MediaPlayer>getField(service.get(), "mPlayer")).getState().name();
    }

    private static boolean largeIconIs(Object image)
    {
        // Takes a Bitmap or a drawable resource id and compares the pixels with sameAs.
        Bitmap bitmap = image instanceof Bitmap ? (Bitmap) image
                : BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), (Integer) image);
        return bitmap.sameAs(notification().getLargeIcon().getBitmap());
    }

    @Test
    public void startPostsTheTrackInTheForegroundUnlessTheSectionDisablesIt()
    {
        assertEquals("One / Ann [Pause, Next] ongoing foreground patrononeapp://#!section=shows&item=i1",
                describe(start("shows", "p1", TRACKS)));
        // Section "video" is expected to post no notification at all.
        assertEquals("none", describe(start("video", "p1", TRACKS)));
    }

    @Test
    public void notificationFollowsPauseAndStop()
    {
        ServiceController<MusicService> shows = start("shows", "p1", TRACKS);
        press("pause");
        // After pause the action reads Play and the ongoing flag is gone, but the service stays in
        // the foreground.
        assertEquals("One / Ann [Play, Next] foreground patrononeapp://#!section=shows&item=i1", describe(shows));
        ServiceController<MusicService> news = start("news", "p2", TRACKS);
        press("stop");
        // In "news", stop keeps Pause and the ongoing flag but leaves the foreground.
        assertEquals("One / Ann [Pause, Next] ongoing patrononeapp://#!section=news&item=i1", describe(news));
    }

    @Test
    public void buttonsPauseResumeAndChangeTrackAndLiveStopKeepsOrDropsTheBuffer()
    {
        ServiceController<MusicService> shows = start("shows", "p1", TRACKS);
        press("pause");
        assertEquals("PAUSED", player(shows));
        press("play");
        assertEquals("STARTED", player(shows));
        press("next");
        assertTrue(describe(shows).startsWith("Two / Bob [Previous, Pause] ongoing"));
        press("prev");
        assertTrue(describe(shows).startsWith("One / Ann [Pause, Next] ongoing"));
        // With the metadata cleared, play must still go through without throwing.
        ReflectionHelpers.<MediaSessionCompat>getField(shows.get(), "mSession").setMetadata(null);
        press("play");

        ServiceController<MusicService> news = start("news", "p2", TRACKS);
        // For "news" the first action is expected to carry the stop icon.
        assertEquals(R.drawable.ic_stop_white_24dp, notification().actions[0].getIcon().getResId());
        press("pause");
        // Here pause is expected to leave the player started; only stop pauses it.
        assertEquals("STARTED", player(news));
        press("stop");
        assertEquals("PAUSED", player(news));
        ServiceController<MusicService> radio = start("radio", "p3", TRACKS);
        press("stop");
        // For "radio", stop is expected to leave the player IDLE, the state that MusicService's
        // ACTION_RESET produces.
        assertEquals("IDLE", player(radio));
    }

    @Test
    public void destroyRemovesTheNotification()
    {
        assertEquals("none", describe(start("shows", "p1", TRACKS).destroy()));
    }

    @Test
    public void largeIconIsTheLoadedArtAfterThePlaceholderOrTheAppIcon() throws InterruptedException
    {
        start("shows", "p1", TRACKS);
        // An empty thumbnail is expected to give the app icon.
        assertTrue(largeIconIs(R.drawable.icon));
        // Art not loaded (here, never) shows the track placeholder.
        start("shows", "p1", "One", "Ann", "a.mp3", "i1", "file:/missing.png");
        assertTrue(largeIconIs(R.drawable.ic_audiotrack_white_24dp));
        String url = new File("src/main/res/drawable/ic_skip_next_white_24dp.png").toURI().toString();
        start("shows", "p1", "One", "Ann", "a.mp3", "i1", url);
        // Polls up to 500 times at 10 ms, 5 s in all, and each miss starts another download.
        for (int i = 0; i < 500 && AlbumArtCache.getInstance().getBigImage(url) == null; i++)
        {
            Thread.sleep(10);
        }
        // After this pause the notification is expected to carry the loaded art as its large icon.
        press("pause");
        assertTrue(largeIconIs(AlbumArtCache.getInstance().getBigImage(url)));
    }
}
