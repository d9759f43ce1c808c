/*
 * Stand-in for the system's media session service (test source, registered in
 * robolectric.properties): it keeps each session's callback and hands the session's metadata to
 * the controllers of its token, as the service does on a device.
 */
package com.obvizo.v2.stubs;

import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.os.Handler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaSession;

import java.util.HashMap;
import java.util.Map;

@Implements(MediaSession.class)
public class StubMediaSession extends ShadowMediaSession
{
    private static final Map<MediaSession.Token, MediaSession.Callback> sCallbacks = new HashMap<>();

    @RealObject
    private MediaSession mRealSession;

    /** The callback of the session that the token stands for, or null. */
    public static MediaSession.Callback callbackOf(MediaSession.Token token)
    {
        return sCallbacks.get(token);
    }

    @Implementation
    protected void setCallback(MediaSession.Callback callback, Handler handler)
    {
        sCallbacks.put(mRealSession.getSessionToken(), callback);
    }

    @Implementation
    protected void setMetadata(MediaMetadata metadata)
    {
        for (MediaController controller : StubMediaController.controllersOf(mRealSession.getSessionToken()))
        {
            StubMediaController shadow = Shadow.extract(controller);
            shadow.setMetadata(metadata);
            shadow.executeOnMetadataChanged(metadata);
        }
    }

    @Resetter
    public static void reset()
    {
        ShadowMediaSession.reset();
        sCallbacks.clear();
    }
}
