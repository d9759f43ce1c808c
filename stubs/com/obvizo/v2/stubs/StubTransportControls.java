/*
 * Stand-in for the system's media session service (test source, registered in
 * robolectric.properties): a controller's transport controls call its session's callback.
 */
package com.obvizo.v2.stubs;

import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

@Implements(MediaController.TransportControls.class)
public class StubTransportControls
{
    @RealObject
    private MediaController.TransportControls mRealControls;

    private MediaSession.Callback session()
    {
        MediaController controller = ReflectionHelpers.getField(mRealControls, "this$0");
        return StubMediaSession.callbackOf(controller.getSessionToken());
    }

    @Implementation
    protected void play()
    {
        session().onPlay();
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
        session().onPlayFromMediaId(mediaId, extras);
    }

    @Implementation
    protected void sendCustomAction(String action, Bundle args)
    {
        session().onCustomAction(action, args);
    }
}
