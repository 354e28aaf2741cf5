/*
 * Turns one touch gesture on the player into one action, chosen when the finger lifts and measured
 * from where it went down. A move under 30 px on both axes toggles the controls. Otherwise the
 * larger axis wins: a horizontal move seeks, and a vertical move changes the volume or the
 * brightness, depending on which half the gesture started in. Brightness changes are also saved
 * through Util_Preference.
 */
package com.sellelia.Acivitys;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;

/**
 * The player view's touch listener. A horizontal swipe seeks (the view's width is one minute), a
 * vertical swipe changes the music volume on the right half and the window brightness on the left
 * half (the view's height is the whole range); a tap shows or hides the player's controls.
 */
public class OnSwipe_Listener implements View.OnTouchListener {
    /**
     * Raw pixels, not dp; a gesture shorter than this on both axes counts as a tap.
     */
    private static final float md_MIN_DISTANCE = 30;
    private static final long md_SEEK_RANGE_MS = 60000;

    private final Context md_context;
    private final SimpleExoPlayer md_player;
    private final PlayerView md_playerView;
    private final AudioManager md_audioManager;
    private float md_startX, md_startY;

    public OnSwipe_Listener(Context context, SimpleExoPlayer player, PlayerView playerView, AudioManager audioManager) {
        md_context = context;
        md_player = player;
        md_playerView = playerView;
        md_audioManager = audioManager;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            md_startX = event.getX();
            md_startY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            float dx = event.getX() - md_startX;
            float dy = event.getY() - md_startY;
            if (Math.abs(dx) < md_MIN_DISTANCE && Math.abs(dy) < md_MIN_DISTANCE) {
                if (md_playerView.isControllerVisible()) {
                    md_playerView.hideController();
                } else {
                    md_playerView.showController();
                }
            } else if (Math.abs(dx) > Math.abs(dy)) {
                // A full-width swipe moves 60 s; for example dx = 540 on a 1080-px view adds 30000
                // ms. Negative results are raised to 0 before seeking.
                long position = md_player.getCurrentPosition() + (long) (dx / view.getWidth() * md_SEEK_RANGE_MS);
                md_player.seekTo(Math.max(0, position));
            } else if (md_startX > view.getWidth() / 2f) {
                int max = md_audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                // An upward swipe gives a negative dy and so raises the volume: with max 15 and
                // height 1920, dy = -640 subtracts round(-5), adding 5. The result is clamped to
                // 0..max.
                int volume = md_audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) - Math.round(dy / view.getHeight() * max);
                md_audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.max(0, Math.min(max, volume)), 0);
            } else {
                // The context must be an Activity, or this cast throws.
                WindowManager.LayoutParams attributes = ((Activity) md_context).getWindow().getAttributes();
                // A negative screenBrightness means the system default, so the swipe starts from
                // 0.5. For example, 0.5 with dy = -480 on height 1920 becomes 0.75. The result is
                // kept between 0.01 and 1.
                float brightness = attributes.screenBrightness < 0 ? 0.5f : attributes.screenBrightness;
                brightness = Math.max(0.01f, Math.min(1f, brightness - dy / view.getHeight()));
                attributes.screenBrightness = brightness;
                ((Activity) md_context).getWindow().setAttributes(attributes);
                Util_Preference.getInstance(md_context).Brightness_Set(brightness);
            }
        }
        // Consuming every event, ACTION_DOWN included, is what makes the view deliver the later
        // ACTION_UP.
        return true;
    }
}
