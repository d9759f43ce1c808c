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
 * The player behind the media notification. Its start intent carries a section id, a playlist id
 * and the tracks, five strings a track: title, artist, audio URL, item id and thumbnail URL. It
 * plays them in order and publishes each track and its state on its media session.
 */
public class MusicService extends Service
{
    public static final String EXTRA_SECTION_ID = "section_id";
    public static final String EXTRA_PLAYLIST_ID = "playlist_id";
    public static final String EXTRA_TRACKS = "tracks";
    private static final String TAG = MusicService.class.getSimpleName();
    private static final int TRACK_FIELDS = 5;

    private MediaSessionCompat mSession;
    private MediaPlayer mPlayer;
    private MusicNotificationManager mNotificationManager;
    private String mSectionId;
    private String mPlaylistId;
    private String[] mTracks = new String[0];
    private int mIndex;
    private boolean mPrepared;

    @Override
    public void onCreate()
    {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= 26)
        {
            getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(
                    "media_channel", getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        mSession = new MediaSessionCompat(this, TAG);
        mSession.setCallback(new SessionCallback());
        mSession.setActive(true);
        mPlayer = new MediaPlayer();
        mPlayer.setOnPreparedListener(player ->
        {
            mPrepared = true;
            player.start();
            setState(PlaybackStateCompat.STATE_PLAYING);
        });
        mPlayer.setOnCompletionListener(player ->
        {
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
            throw new IllegalStateException(e);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        if (intent != null && intent.hasExtra(EXTRA_TRACKS))
        {
            mSectionId = intent.getStringExtra(EXTRA_SECTION_ID);
            mPlaylistId = intent.getStringExtra(EXTRA_PLAYLIST_ID);
            mTracks = intent.getStringArrayExtra(EXTRA_TRACKS);
            mIndex = 0;
            prepareTrack();
            mNotificationManager.startNotification(mSectionId, mPlaylistId);
        }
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
        return mTracks[mIndex * TRACK_FIELDS + field];
    }

    private int trackCount()
    {
        return mTracks.length / TRACK_FIELDS;
    }

    private boolean skipTo(int index)
    {
        if (index < 0 || index >= trackCount())
        {
            return false;
        }
        mIndex = index;
        prepareTrack();
        return true;
    }

    /** Publishes the current track and starts buffering it; playing starts once it is prepared. */
    private void prepareTrack()
    {
        mPlayer.reset();
        mPrepared = false;
        // The notification reads the media id as the section of its deep link and play button.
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
            mPlayer.prepareAsync();
        }
        catch (IOException e)
        {
            GBLog.i(TAG, "Cannot play " + track(2) + ": " + e);
            setState(PlaybackStateCompat.STATE_ERROR);
        }
    }

    /** Skipping to previous or next is offered only where such a track exists. */
    private void setState(int state)
    {
        long actions = PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE
                | PlaybackStateCompat.ACTION_STOP | PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID;
        if (mIndex > 0)
        {
            actions |= PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS;
        }
        if (mIndex < trackCount() - 1)
        {
            actions |= PlaybackStateCompat.ACTION_SKIP_TO_NEXT;
        }
        mSession.setPlaybackState(new PlaybackStateCompat.Builder().setActions(actions)
                .setState(state, mPrepared ? mPlayer.getCurrentPosition() : 0, 1f).build());
    }

    private class SessionCallback extends MediaSessionCompat.Callback
    {
        @Override
        public void onPlay()
        {
            if (mPrepared)
            {
                mPlayer.start();
                setState(PlaybackStateCompat.STATE_PLAYING);
            }
            else
            {
                prepareTrack();
            }
        }

        @Override
        public void onPlayFromMediaId(String mediaId, Bundle extras)
        {
            onPlay();
        }

        @Override
        public void onPause()
        {
            if (mPlayer.isPlaying())
            {
                mPlayer.pause();
            }
            setState(PlaybackStateCompat.STATE_PAUSED);
        }

        /** Keeps the buffer, so that play resumes where it stopped. */
        @Override
        public void onStop()
        {
            if (mPlayer.isPlaying())
            {
                mPlayer.pause();
            }
            setState(PlaybackStateCompat.STATE_STOPPED);
        }

        /** ACTION_RESET drops the buffer: play then prepares the track again. */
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
            skipTo(mIndex + 1);
        }

        @Override
        public void onSkipToPrevious()
        {
            skipTo(mIndex - 1);
        }
    }
}
