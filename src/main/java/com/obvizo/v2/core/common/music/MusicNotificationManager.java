/*
 * Drives the media-style playback notification for the music service and turns taps on its buttons
 * back into transport commands on the service's media session. The constructor gets a controller
 * from the service's session token and builds one broadcast intent per button. startNotification
 * then posts the first notification as a foreground notification with id 5, registers a controller
 * callback and registers this object as a receiver. From then on, playback-state and metadata
 * changes rebuild the same notification through createNotification, and stopNotification undoes
 * that registration.
 */
package com.obvizo.v2.core.common.music;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.obvizo.patrononeapp.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;
import com.obvizo.v2.core.common.music.utils.AlbumArtCache;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class MusicNotificationManager extends BroadcastReceiver
{
    /**
     * Owning service: it supplies the session token, the Context for intents and resources, and
     * foreground start and stop.
     */
    private MusicService                mMusicService;
    private MediaSessionCompat.Token    mSessionToken;
    private MediaMetadataCompat         mMetadata;
    private PlaybackStateCompat         mPlaybackState;
    private MediaControllerCompat       mController;
    private MediaControllerCompat.TransportControls mTransportControls;

    /**
     * True between a successful startNotification and stopNotification, or set from outside
     * through setStarted. It decides whether updateSessionToken registers the callback and whether
     * setNotificationPlaybackState fills in timing.
     */
    private boolean                     mStarted;
    private NotificationManagerCompat mNotificationManager;

    /**
     * These five broadcasts share request code 100 and differ only by action string, which is what
     * keeps them distinct PendingIntents. FLAG_CANCEL_CURRENT replaces any earlier one with the
     * same action.
     */
    private final PendingIntent         mPauseIntent;
    private final PendingIntent         mPlayIntent;
    private final PendingIntent         mStopIntent;
    private final PendingIntent         mPreviousIntent;
    private final PendingIntent         mNextIntent;

    private final int                   mNotificationColor;

    /**
     * Refreshed from the current metadata on every createNotification call, so these always
     * describe the last notification built.
     */
    private String mPlaylistId;
    private String mSectionId;
    private boolean mIsLiveStream;

    /**
     * Keeps the posted notification in step with the session once startNotification has registered
     * this callback.
     */
    private final MediaControllerCompat.Callback mCb = new MediaControllerCompat.Callback()
    {
        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state)
        {
            mPlaybackState = state;

            // On stopped or none, the service leaves the foreground but keeps the notification,
            // and mStarted is cleared. The next startNotification then rebuilds it and registers
            // again.
            if (state.getState() == PlaybackStateCompat.STATE_STOPPED ||
                    state.getState() == PlaybackStateCompat.STATE_NONE) {
                mStarted = false;
                mMusicService.stopForeground(false);
            } else
            {
                // A null result means metadata or state is still missing, so the previous
                // notification is left as it is.
                Notification notification = createNotification();
                if (notification != null)
                {
                    mNotificationManager.notify(5, notification );
                }
            }
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata)
        {
            mMetadata = metadata;
            Notification notification = createNotification();
            if (notification != null)
            {
                mNotificationManager.notify(5, notification );
            }
        }
        @Override
        public void onSessionDestroyed() {
            // The session was torn down, so the token is fetched again, and a new controller is
            // made if it changed. A RemoteException is swallowed and the old controller stays.
            super.onSessionDestroyed();
            try
            {
                updateSessionToken();
            }
            catch (RemoteException e) {}
        }
    };

    public MusicNotificationManager(MusicService service) throws RemoteException
    {
        mMusicService = service;
        // Must run before anything uses mController. mStarted is still false here, so the callback
        // is not yet registered.
        updateSessionToken();

        mNotificationColor = Color.DKGRAY;

        mNotificationManager = NotificationManagerCompat.from(service);

        String pkg = mMusicService.getPackageName();
        mPauseIntent = PendingIntent.getBroadcast(mMusicService, 100,
                new Intent("com.obvizo.patrononeapp.pause").setPackage(pkg),
                PendingIntent.FLAG_CANCEL_CURRENT);
        mPlayIntent = PendingIntent.getBroadcast(mMusicService, 100,
                new Intent("com.obvizo.patrononeapp.play").setPackage(pkg),
                PendingIntent.FLAG_CANCEL_CURRENT);
        mStopIntent = PendingIntent.getBroadcast(mMusicService, 100,
                new Intent("com.obvizo.patrononeapp.stop").setPackage(pkg),
                PendingIntent.FLAG_CANCEL_CURRENT);
        mPreviousIntent = PendingIntent.getBroadcast(mMusicService, 100,
                new Intent("com.obvizo.patrononeapp.prev").setPackage(pkg),
                PendingIntent.FLAG_CANCEL_CURRENT);
        mNextIntent = PendingIntent.getBroadcast(mMusicService, 100,
                new Intent("com.obvizo.patrononeapp.next").setPackage(pkg),
                PendingIntent.FLAG_CANCEL_CURRENT);

        // Removes any notifications this app left posted before this manager existed.
        mNotificationManager.cancelAll();
    }

    /**
     * playlistId must be non-null because equals is called on it. A second call for the same
     * playlist while started does nothing, but a different playlist rebuilds and re-registers.
     */
    public void startNotification(String sectionId, String playlistId)
    {
		// Sections configured to disable the notification player get no notification at all.
		if(Settings.getGbsettingsSectionsDisablenotificationplayer(sectionId))
			return;
			
        if (!mStarted || !playlistId.equals(mPlaylistId))
        {
            // Seeds state from the controller directly, because the callback only reports later
            // changes.
            mMetadata = mController.getMetadata();
            mPlaybackState = mController.getPlaybackState();
            Notification notification = createNotification();
            if (notification != null)
            {
                mController.registerCallback(mCb);
                IntentFilter filter = new IntentFilter();
                filter.addAction("com.obvizo.patrononeapp.next");
                // mIsLiveStream was just set by createNotification, so live streams listen for
                // stop and other content listens for pause. This matches the intent
                // addPlayPauseAction attached.
                filter.addAction(mIsLiveStream ? "com.obvizo.patrononeapp.stop" : "com.obvizo.patrononeapp.pause");
                filter.addAction("com.obvizo.patrononeapp.play");
                filter.addAction("com.obvizo.patrononeapp.prev");

                mMusicService.registerReceiver(this, filter);

                // Same id 5 that the callback and stopNotification use, so later updates replace
                // this notification instead of adding one.
                mMusicService.startForeground(5, notification);
                mStarted = true;
            }
        }
    }

    public void stopNotification()
    {
        // The mStarted guard keeps callback and receiver unregistration from running twice.
        if (mStarted) {
            mStarted = false;
            mController.unregisterCallback(mCb);
            mMusicService.stopForeground(true);

            try {
                mNotificationManager.cancel(5);
                // unregisterReceiver throws IllegalArgumentException when this receiver is not
                // registered, which is ignored.
                mMusicService.unregisterReceiver(this);
            } catch (IllegalArgumentException e) {}
        }
    }

    /**
     * Only flips the flag and registers or unregisters nothing.
     */
    public void setStarted(boolean started) {
        this.mStarted = started;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        final String action = intent.getAction();
        if (action == null)
            return;

        switch (action) {
            case "com.obvizo.patrononeapp.pause":
                mTransportControls.pause();
                break;
            case "com.obvizo.patrononeapp.play":
                // Play restarts the current item by media id and needs metadata from an earlier
                // notification build.
                if (mMetadata != null)
                    mTransportControls.playFromMediaId(mMetadata.getDescription().getMediaId(), null);
                break;
            case "com.obvizo.patrononeapp.stop":
                // Per-section setting: a live section may send the custom "ACTION_RESET" action
                // instead of a plain stop.
                if (Settings.getGbsettingsSectionsLivenobufferwhenstopped(mSectionId)) {
					mTransportControls.sendCustomAction("ACTION_RESET", null);
				} else
					mTransportControls.stop();
                break;
            case "com.obvizo.patrononeapp.next":
                mTransportControls.skipToNext();
                break;
            case "com.obvizo.patrononeapp.prev":
                mTransportControls.skipToPrevious();
                break;
            default:
                break;
        }
    }

    private void updateSessionToken()
    throws RemoteException {
        MediaSessionCompat.Token freshToken = mMusicService.getSessionToken();
        // Acts only when the token changed, from null to a value or to a different token. An
        // unchanged or still-null token keeps the existing controller.
        if ((mSessionToken == null && freshToken != null) ||
            (mSessionToken != null && !mSessionToken.equals(freshToken)))
        {
            if (mController != null)
            {
                mController.unregisterCallback(mCb);
            }
            mSessionToken = freshToken;
            if (mSessionToken != null)
            {
                mController = new MediaControllerCompat(mMusicService, mSessionToken);
                mTransportControls = mController.getTransportControls();
                // The callback moves to the new controller only if the notification is currently
                // showing.
                if (mStarted)
                {
                    mController.registerCallback(mCb);
                }
            }
        }
    }


    private PendingIntent createContentIntent(MediaDescriptionCompat description)
    {
        Intent openUI = new Intent(mMusicService, SplashscreenActivity.class);
        // FLAG_ACTIVITY_SINGLE_TOP delivers the deep link to an existing splash activity on top
        // rather than stacking a new one.
        openUI.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        openUI.setData(Uri.parse(createInternalLink(description)));
        return PendingIntent.getActivity(mMusicService, 100, openUI,
                PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * Needs mMetadata non-null, which createNotification guarantees before calling. Both ids must
     * be non-empty, otherwise the link is "". For example, media id "42" and unformatted id "abc"
     * give the custom scheme followed by "#!section=42&item=abc".
     */
    private String createInternalLink(MediaDescriptionCompat description) {
        String deepLink = "";
        String mediaId = description.getMediaId();
        String itemUnformatedId = mMetadata.getString("__UNFORMATTED_ID__");
        if (!TextUtils.isEmpty(mediaId) && !TextUtils.isEmpty(itemUnformatedId)) {
            deepLink = String.format(CommonConstants.DEEP_LINKING_CUSTOM_SCHEME + "#!section=%s&item=%s", mediaId, itemUnformatedId);
        }
        return deepLink;
    }

    /**
     * Returns null until both metadata and playback state are known. Otherwise it builds the whole
     * notification and, as a side effect, refreshes the section, playlist and live flags that
     * onReceive and startNotification read.
     */
    private Notification createNotification()
    {
        if (mMetadata == null || mPlaybackState == null)
        {
            return null;
        }
        mSectionId = mMetadata.getString("__SECTION_ID__");
        mPlaylistId = mMetadata.getString("__PLAYLIST_ID__");
        mIsLiveStream = Settings.getGbsettingsSectionsType(String.valueOf(mSectionId))
                == SettingsConstants.ModuleType.LIVE;
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(mMusicService, "media_channel");
        int playPauseIndex = 0;

        MediaDescriptionCompat description = mMetadata.getDescription();

        String fetchArtUrl = null;
        Bitmap art = null;

        fetchArtUrl = mMetadata.getString("__LARGE_THUMBNAIL__");
        // With a large-thumbnail URL, the cached bitmap is used, falling back to the audiotrack
        // drawable on a cache miss. With no URL, the app icon is used.
        if ((fetchArtUrl != null) && !fetchArtUrl.isEmpty())
        {
            // use a placeholder art when the art isn't cached
            art = AlbumArtCache.getInstance().getBigImage(fetchArtUrl);
            if (art == null) {
            	art = BitmapFactory.decodeResource(mMusicService.getResources(),
                        R.drawable.ic_audiotrack_white_24dp);
			}
        } else {
            art = BitmapFactory.decodeResource(mMusicService.getResources(), R.drawable.icon);
        }
        
        // If skip to previous action is enabled
        if ((mPlaybackState.getActions() & PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS) != 0) {
            notificationBuilder.addAction(R.drawable.ic_skip_previous_white_24dp,
                    mMusicService.getString(R.string.label_previous), mPreviousIntent);
            // Compact view shows just the play/pause button. It sits at index 1 when a previous
            // button precedes it and at 0 otherwise; for example, previous, play/pause, next gives
            // index 1.
            playPauseIndex = 1;
        }

        addPlayPauseAction(notificationBuilder);

        // If skip to next action is enabled
        if ((mPlaybackState.getActions() & PlaybackStateCompat.ACTION_SKIP_TO_NEXT) != 0) {
            notificationBuilder.addAction(R.drawable.ic_skip_next_white_24dp,
                    mMusicService.getString(R.string.label_next), mNextIntent);
        }
        
        notificationBuilder.setColorized(true);
        
        notificationBuilder
                .setStyle(new android.support.v4.media.app.NotificationCompat.MediaStyle()
                    .setShowActionsInCompactView(playPauseIndex)
                    .setMediaSession(mSessionToken)
                    .setShowCancelButton(true)
                    .setCancelButtonIntent(createActionIntent()))
                .setColor(mNotificationColor)
                .setSmallIcon(R.drawable.ic_audiotrack_white_24dp)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setContentIntent(createContentIntent(description))
                .setContentTitle(description.getTitle())
                .setContentText(description.getSubtitle())
                .setLargeIcon(art);

        if (!mIsLiveStream) {
            // Can be overridden: setNotificationPlaybackState turns the chronometer off whenever
            // the state is not playing.
            notificationBuilder.setUsesChronometer(true);
        }

        setNotificationPlaybackState(notificationBuilder);

        return notificationBuilder.build();
    }
    
    private PendingIntent createActionIntent() {
    	final Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
    	intent.setPackage(mMusicService.getPackageName());
    	// Sent as a media button broadcast to this package.
    	intent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_UNKNOWN));
    	return PendingIntent.getBroadcast(mMusicService, 0, intent, 0);
	}

    private void addPlayPauseAction(NotificationCompat.Builder builder)
    {
        String label;
        int icon;
        PendingIntent intent;
        if (mPlaybackState.getState() == PlaybackStateCompat.STATE_PLAYING)
        {
            label = mMusicService.getString(R.string.label_pause);
            // A playing live stream shows a stop icon wired to mStopIntent while keeping the pause
            // label. Other content gets pause.
            icon = mIsLiveStream ? R.drawable.ic_stop_white_24dp : R.drawable.ic_pause_white_24dp;
            intent = mIsLiveStream ? mStopIntent : mPauseIntent;
        }
        else
        {
            label = mMusicService.getString(R.string.label_play);
            icon = R.drawable.ic_play_arrow_white_24dp;
            intent = mPlayIntent;
        }
        builder.addAction(new NotificationCompat.Action(icon, label, intent));
    }

    private void setNotificationPlaybackState(NotificationCompat.Builder builder) {

        // In startNotification, createNotification runs while mStarted is still false, so this
        // branch runs there: stopForeground(false) is called just before startForeground, and the
        // first notification carries no when or ongoing settings.
        if (mPlaybackState == null || !mStarted)
        {
            mMusicService.stopForeground(false);
            return;
        }
        if ((mPlaybackState.getState() == PlaybackStateCompat.STATE_PLAYING) && (mPlaybackState.getPosition() >= 0))
        {
            builder
                .setWhen(System.currentTimeMillis() - mPlaybackState.getPosition())
                .setShowWhen(true);
            if (!mIsLiveStream) {
                builder.setUsesChronometer(true); 
            }
        } else
        {
            builder
                .setWhen(0)
                .setShowWhen(false)
                .setUsesChronometer(false);
        }

        // Make sure that the notification can be dismissed by the user when we are not playing:
        builder.setOngoing(mPlaybackState.getState() == PlaybackStateCompat.STATE_PLAYING);
    }
}
