/*
 * Runs playback through a SimpleExoPlayer controlled by a MediaSessionCompat. onStartCommand reads
 * the action string, requests audio focus, and forwards play and pause through the session's own
 * transport controls, so they come back into mediaSessionCallback and reach resume, pause and
 * stop. The player is created on the first handled command, md_status records whether the last
 * command was play, and onUnbind stops the service when it was not. Focus changes pause, stop,
 * duck or restore the volume.
 */
package com.sellelia.Acivitys;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

public class Video_Service extends Service implements AudioManager.OnAudioFocusChangeListener, Player.EventListener {

    public MediaSessionCompat ad_mediaSession;
    String md_streamUrl;
    AudioManager ad_audioManager;
    SimpleExoPlayer ad_exoPlayer;
    Intent ad_mIntent;

    @NonNull
    final MediaSessionCompat.Callback mediaSessionCallback =
            new MediaSessionCompat.Callback() {
                @Override
                public void onPause() {
                    super.onPause();
                    pause();
                }

                @Override
                public void onStop() {
                    super.onStop();
                    stop();
                }

                @Override
                public void onPlay() {
                    super.onPlay();
                    resume();
                }
            };
    /**
     * The binder exposes no methods, so binding only keeps the service alive while a client holds
     * it.
     */
    @NonNull
    final IBinder md_playerBind = new Player_binder();
    MediaControllerCompat.TransportControls md_transportControls;

    /**
     * Starts as "Playing", so an unbind before any start command does not call stopSelf.
     */
    String md_status = "Playing";

    @Override
    public IBinder onBind(Intent intent) {
        ad_mIntent = intent;
        return md_playerBind;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ad_audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        ad_mediaSession = new MediaSessionCompat(this, getClass().getSimpleName());
        // These controls come from the session's own controller, so calls on them are delivered to
        // mediaSessionCallback.
        md_transportControls = ad_mediaSession.getController().getTransportControls();
        ad_mediaSession.setActive(true);
        ad_mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS
                | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        ad_mediaSession.setCallback(mediaSessionCallback);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String action = intent.getAction();
        // A null or empty action returns before focus is requested or a player is created.
        if (TextUtils.isEmpty(action)) return START_NOT_STICKY;
        final int result = ad_audioManager.requestAudioFocus(this,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        // Without focus the service stops any playback and does nothing else with the command.
        if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            stop();
            return START_NOT_STICKY;
        }

        // Actions are compared ignoring case; an unknown action still takes focus, creates the
        // player and sets the IDLE status.
        if (action.equalsIgnoreCase("com.google.android.exoplayer.play")) {
            md_transportControls.play();
        } else if (action.equalsIgnoreCase("com.google.android.exoplayer.pause")) {
            if ("PlaybackStatus_STOPPED" == md_status) {
                md_transportControls.stop();
            } else {
                md_transportControls.pause();
            }
        } else if (action.equalsIgnoreCase("com.google.android.exoplayer.stop")) {
            stop();
        }

        // The first handled command creates the player, and later ones reuse it. After any command
        // but play, the IDLE status lets onUnbind stop the service.
        if (ad_exoPlayer == null) {
            ad_exoPlayer = ExoPlayerFactory.newSimpleInstance(this);
            ad_exoPlayer.setPlayWhenReady(true);
            ad_exoPlayer.addListener(this);
        }
        md_status = action.equalsIgnoreCase("com.google.android.exoplayer.play") ? "Playing" : "PlaybackStatus_IDLE";
        return START_NOT_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Only a last command other than play stops the service on unbind; after play it keeps
        // running as a started service.
        if (md_status.equals("PlaybackStatus_IDLE")) {
            stopSelf();
        }
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        // A service that was only bound has no player.
        if (ad_exoPlayer != null) {
            // pause also abandons audio focus before the player is released.
            pause();
            ad_exoPlayer.release();
            ad_exoPlayer.removeListener(this);
        }
        ad_mediaSession.release();
        super.onDestroy();
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                // Regaining focus sets volume to 0.8, which also replaces the 0.1 duck level.
                ad_exoPlayer.setVolume(0.8f);
                resume();
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                stop();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // pause abandons focus, so after a transient loss this listener gets no later GAIN
                // and playback does not resume by itself.
                if (md_isPlaying()) pause();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                if (md_isPlaying()) ad_exoPlayer.setVolume(0.1f);
                break;
        }
    }

    private void md_play() {
        ad_exoPlayer.setPlayWhenReady(true);
    }

    public class Player_binder extends Binder {

    }

    public void pause() {
        ad_exoPlayer.setPlayWhenReady(false);
        ad_audioManager.abandonAudioFocus(this);
    }

    public void resume() {
        // Playback starts only once md_streamUrl is set; otherwise resume does nothing.
        if (md_streamUrl != null) {
            md_play();
        }
    }

    public void stop() {
        // Focus may be refused before the first player exists.
        if (ad_exoPlayer != null) ad_exoPlayer.stop();
        ad_audioManager.abandonAudioFocus(this);
    }

    public boolean md_isPlaying() {
        // Reports the play-when-ready flag, which is also true while the player is buffering, not
        // only while it plays.
        return ad_exoPlayer.getPlayWhenReady();
    }
}
