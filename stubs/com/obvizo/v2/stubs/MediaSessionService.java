/*
 * Stand-in for the system's media session service, as Robolectric shadows: controllers get their
 * session's metadata, and their transport controls call its callback.
 */
package com.obvizo.v2.stubs;

import android.content.Context;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.os.Bundle;
import android.os.Handler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.shadows.ShadowMediaSession;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaSessionService
{
    private static final Map<MediaSession.Token, MediaSession.Callback> sCallbacks = new HashMap<>();
    private static final List<MediaController> sControllers = new ArrayList<>();

    @Implements(MediaSession.class)
    public static class Session extends ShadowMediaSession
    {
        @RealObject
        private MediaSession mRealSession;

        @Implementation
        protected void setCallback(MediaSession.Callback callback, Handler handler)
        {
            // The handler is ignored and the controls below call the callback directly on the
            // calling thread, unlike Android, which delivers session callbacks through the given
            // handler.
            sCallbacks.put(mRealSession.getSessionToken(), callback);
        }

        @Implementation
        protected void setMetadata(MediaMetadata metadata)
        {
            for (MediaController controller : sControllers)
            {
                if (controller.getSessionToken().equals(mRealSession.getSessionToken()))
                {
                    ShadowMediaController shadow = Shadow.extract(controller);
                    shadow.setMetadata(metadata);
                    shadow.executeOnMetadataChanged(metadata);
                }
            }
        }
    }

    @Implements(MediaController.class)
    public static class Controller extends ShadowMediaController
    {
        @RealObject
        private MediaController mRealController;

        @Override
        protected void __constructor__(Context context, MediaSession.Token token)
        {
            super.__constructor__(context, token);
            sControllers.add(mRealController);
        }
    }

    @Implements(MediaController.TransportControls.class)
    public static class Controls
    {
        @RealObject
        private MediaController.TransportControls mRealControls;

        // As the system does, hand on a bundle, never null.
        private static Bundle data(Bundle extras)
        {
            return extras == null ? new Bundle() : extras;
        }

        private MediaSession.Callback session()
        {
            MediaController controller = ReflectionHelpers.getField(mRealControls, "this$0");
            // If the session never set a callback this returns null and the control call throws,
            // whereas Android simply drops commands for a session that has no callback.
            return sCallbacks.get(controller.getSessionToken());
        }

        @Implementation
        protected void pause()
        {
            session().onPause();
        }

        @Implementation
        protected void stop()
        {
            session().onStop();
        }

        @Implementation
        protected void skipToNext()
        {
            session().onSkipToNext();
        }

        @Implementation
        protected void skipToPrevious()
        {
            session().onSkipToPrevious();
        }

        @Implementation
        protected void playFromMediaId(String mediaId, Bundle extras)
        {
            session().onPlayFromMediaId(mediaId, data(extras));
        }

        @Implementation
        protected void sendCustomAction(String action, Bundle args)
        {
            session().onCustomAction(action, data(args));
        }
    }
}
