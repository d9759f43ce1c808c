/*
 * Plays a flat list of tracks through one MediaPlayer and mirrors each step on a
 * MediaSessionCompat. onStartCommand stores the section, playlist and tracks and queues the first
 * track; skipTo publishes metadata and prepares a track; the prepared listener starts it, and the
 * completion listener moves on to the next. Session callbacks drive pause, stop, resume, skip and
 * ACTION_RESET through the same skipTo and setState. mIndex and mPrepared are shared by all of
 * these: setState reads mIndex to offer previous and next, and reads the player position only
 * while mPrepared is true. The service is started, not bound, and it builds
 * MusicNotificationManager in onCreate and starts it after the first track is queued.
 */
package com.obvizo.v2.core.common.music;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.obvizo.patrononeapp.R;
import com.obvizo.v2.core.common.utils.GBLog;

import java.io.IOException;

/**
 * Plays the tracks of its start intent in order on its media session. EXTRA_TRACKS holds five
 * strings a track: title, artist, audio URL, item id, thumbnail URL.
 */
public class MusicService extends Service
{
    public static final String EXTRA_SECTION_ID = "section_id";
    public static final String EXTRA_PLAYLIST_ID = "playlist_id";
    public static final String EXTRA_TRACKS = "tracks";
    private static final String TAG = MusicService.class.getSimpleName();

    private MediaSessionCompat mSession;
    private MediaPlayer mPlayer;
    private MusicNotificationManager mNotificationManager;
    private String mSectionId;
    private String mPlaylistId;
    private String[] mTracks;
    /**
     * Track number, not string offset; the fields of the current track start at mIndex * 5.
     */
    private int mIndex;
    /**
     * True from the prepared callback until the next reset; it guards resuming and position reads.
     */
    private boolean mPrepared;

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Notification channels exist only from API 26, and notifications on those versions need
        // one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(
                    "media_channel", getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        mSession = new MediaSessionCompat(this, TAG);
        mSession.setCallback(new SessionCallback());
        mPlayer = new MediaPlayer();
        mPlayer.setOnPreparedListener(player ->
        {
            mPrepared = true;
            player.start();
            setState(PlaybackStateCompat.STATE_PLAYING);
        });
        mPlayer.setOnCompletionListener(player ->
        {
            // After the last track skipTo returns false, and the session ends as STOPPED.
            if (!skipTo(mIndex + 1))
            {
                setState(PlaybackStateCompat.STATE_STOPPED);
            }
        });
        try
        {
            mNotificationManager = new MusicNotificationManager(this);
        }
        catch (RemoteException e)
        {
            // onCreate cannot throw a checked exception, so this failure aborts the service start.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        mSectionId = intent.getStringExtra(EXTRA_SECTION_ID);
        mPlaylistId = intent.getStringExtra(EXTRA_PLAYLIST_ID);
        mTracks = intent.getStringArrayExtra(EXTRA_TRACKS);
        // An empty track list fails the bounds check, so nothing is queued and no state is
        // published.
        skipTo(0);
        mNotificationManager.startNotification(mSectionId, mPlaylistId);
        return START_NOT_STICKY;
    }

    public MediaSessionCompat.Token getSessionToken()
    {
        return mSession.getSessionToken();
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void onDestroy()
    {
        mNotificationManager.stopNotification();
        mPlayer.release();
        mSession.release();
        super.onDestroy();
    }

    private String track(int field)
    {
        // With mIndex 1 and field 1, this reads element 6, the second track's artist.
        return mTracks[mIndex * 5 + field];
    }

    /** Publishes the track and buffers it; false when there is none. */
    private boolean skipTo(int index)
    {
        // With ten strings, index 2 gives 10 >= 10 and is refused, and so is -1 from skipping back
        // on the first track.
        if (index < 0 || index * 5 >= mTracks.length)
        {
            return false;
        }
        mIndex = index;
        // setDataSource needs an idle player, so the earlier track is dropped first; clearing
        // mPrepared keeps setState from reading its position.
        mPlayer.reset();
        mPrepared = false;
        // The metadata goes out before buffering so that the new track shows at once; beside the
        // standard keys it carries the section, playlist, item id and thumbnail under custom keys.
        mSession.setMetadata(new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, mSectionId)
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, track(0))
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, track(1))
                .putString("__SECTION_ID__", mSectionId)
                .putString("__PLAYLIST_ID__", mPlaylistId)
                .putString("__UNFORMATTED_ID__", track(3))
                .putString("__LARGE_THUMBNAIL__", track(4))
                .build());
        setState(PlaybackStateCompat.STATE_BUFFERING);
        try
        {
            mPlayer.setDataSource(track(2));
            // Returns at once; the prepared listener starts playback.
            mPlayer.prepareAsync();
        }
        catch (IOException e)
        {
            GBLog.i(TAG, "Cannot play " + track(2) + ": " + e);
            // Still returns true: the index has moved, and the session shows the error.
            setState(PlaybackStateCompat.STATE_ERROR);
        }
        return true;
    }

    private void pause(int state)
    {
        // Only a playing player is paused, so pausing while buffering or stopped only changes the
        // published state.
        if (mPlayer.isPlaying())
        {
            mPlayer.pause();
        }
        setState(state);
    }

    private void setState(int state)
    {
        long actions = PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE
                | PlaybackStateCompat.ACTION_STOP | PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID;
        // Previous is offered only after the first track.
        if (mIndex > 0)
        {
            actions |= PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS;
        }
        // With ten strings, index 0 gives 5 < 10, so next is offered; index 1 gives 10, so it is
        // not.
        if ((mIndex + 1) * 5 < mTracks.length)
        {
            actions |= PlaybackStateCompat.ACTION_SKIP_TO_NEXT;
        }
        mSession.setPlaybackState(new PlaybackStateCompat.Builder().setActions(actions)
                .setState(state, mPrepared ? mPlayer.getCurrentPosition() : 0, 1f).build());
    }

    private class SessionCallback extends MediaSessionCompat.Callback
    {
        /** Resumes, or after a reset prepares the track again. */
        @Override
        public void onPlayFromMediaId(String mediaId, Bundle extras)
        {
            if (mPrepared)
            {
                mPlayer.start();
                setState(PlaybackStateCompat.STATE_PLAYING);
            }
            else
            {
                // Buffers the current track again from its start.
                skipTo(mIndex);
            }
        }

        @Override
        public void onPause()
        {
            pause(PlaybackStateCompat.STATE_PAUSED);
        }

        /** Keeps the buffer, so that play resumes where it stopped. */
        @Override
        public void onStop()
        {
            pause(PlaybackStateCompat.STATE_STOPPED);
        }

        /** ACTION_RESET drops the buffer. */
        @Override
        public void onCustomAction(String action, Bundle extras)
        {
            if ("ACTION_RESET".equals(action))
            {
                mPlayer.reset();
                mPrepared = false;
                setState(PlaybackStateCompat.STATE_STOPPED);
            }
        }

        @Override
        public void onSkipToNext()
        {
            // A skip out of range returns false and changes nothing.
            skipTo(mIndex + 1);
        }

        @Override
        public void onSkipToPrevious()
        {
            skipTo(mIndex - 1);
        }
    }
}
