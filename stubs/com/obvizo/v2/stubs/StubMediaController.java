/*
 * Stand-in for the system's media session service (test source, registered in
 * robolectric.properties): it records each controller with the token of its session, so that
 * StubMediaSession reaches it.
 */
package com.obvizo.v2.stubs;

import android.content.Context;
import android.media.session.MediaController;
import android.media.session.MediaSession;

import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowMediaController;

import java.util.ArrayList;
import java.util.List;

@Implements(MediaController.class)
public class StubMediaController extends ShadowMediaController
{
    private static final List<MediaController> sControllers = new ArrayList<>();

    @RealObject
    private MediaController mRealController;

    public static List<MediaController> controllersOf(MediaSession.Token token)
    {
        List<MediaController> controllers = new ArrayList<>();
        for (MediaController controller : sControllers)
        {
            if (controller.getSessionToken().equals(token))
            {
                controllers.add(controller);
            }
        }
        return controllers;
    }

    @Override
    protected void __constructor__(Context context, MediaSession.Token token)
    {
        super.__constructor__(context, token);
        sControllers.add(mRealController);
    }

    @Resetter
    public static void reset()
    {
        sControllers.clear();
    }
}
