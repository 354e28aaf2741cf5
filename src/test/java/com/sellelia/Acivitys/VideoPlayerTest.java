/*
 * Drives the video screen and the background audio service under Robolectric, checking that saved
 * settings reach the player and that each control changes player, window or audio state. The
 * activity test builds Video_Activity from an intent naming a file, then clicks lock, volume,
 * rotate and share and replays swipes through the swipe helper, reading results back through
 * visibility and the activity's fields. The service test sends play, pause and stop start commands
 * in a fixed order, steering audio focus answers through the shadow AudioManager, because each
 * step depends on the player the previous one left.
 */
package com.sellelia.Acivitys;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.sellelia.R;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.analytics.AnalyticsListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioManager;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

    /**
     * Sends only a down event at the start point and an up event at the end point ten milliseconds
     * later, with no move events between, so the view sees one straight stroke.
     */
    private static void swipe(View view, float fromX, float fromY, float toX, float toY) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    private static int visibility(Video_Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void playerPlaysLocksMutesRotatesSharesAndSwipes() throws Exception {
        MainActivityTest.forgetFileProviderRoots();
        File video = new File(Environment.getExternalStorageDirectory(), "Pictures/Sellelia/clip.mp4");
        // The file only has to exist; its contents are never checked by any assertion here.
        video.createNewFile();
        Context context = RuntimeEnvironment.getApplication();
        // Brightness and playback speed are stored before setup, so the asserts after setup show
        // the activity reads both while it starts.
        Util_Preference.getInstance(context).Brightness_Set(0.3f);
        context.getSharedPreferences("player", Context.MODE_PRIVATE).edit().putFloat("speed", 1.5f).apply();
        ActivityController<Video_Activity> controller = Robolectric.buildActivity(Video_Activity.class,
                new Intent(context, Video_Activity.class).putExtra("videofilename", video.getPath())).setup();
        Video_Activity activity = controller.get();

        // The expected URI is the bare path parsed as is, not a file scheme URI.
        assertEquals(Uri.parse(video.getPath()), activity.md_player.getCurrentMediaItem().playbackProperties.uri);
        assertEquals(Player.REPEAT_MODE_ONE, activity.md_player.getRepeatMode());
        assertEquals(0.3f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals(1.5f, activity.md_player.getPlaybackParameters().speed, 0.001f);

        // Locking hides the top, center-left and bottom controls and shows only unlock; Back while
        // locked must leave the activity running.
        activity.findViewById(R.id.lock).performClick();
        assertEquals(View.INVISIBLE, visibility(activity, R.id.top_control));
        assertEquals(View.INVISIBLE, visibility(activity, R.id.center_left_control));
        assertEquals(View.INVISIBLE, visibility(activity, R.id.bottom_control));
        assertEquals(View.VISIBLE, visibility(activity, R.id.unlock));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // Unlocking restores the top control and hides the unlock button itself.
        activity.findViewById(R.id.unlock).performClick();
        assertEquals(View.VISIBLE, visibility(activity, R.id.top_control));
        assertEquals(View.INVISIBLE, visibility(activity, R.id.unlock));

        // Each click toggles player volume between 0 and 1 and swaps the icon, checked by the
        // resource id the drawable was created from.
        ImageButton volume = activity.findViewById(R.id.exo_volume);
        volume.performClick();
        assertEquals(0f, activity.md_player.getVolume(), 0f);
        assertEquals(R.drawable.volume_mute_icon, shadowOf(volume.getDrawable()).getCreatedFromResId());
        volume.performClick();
        assertEquals(1f, activity.md_player.getVolume(), 0f);
        assertEquals(R.drawable.volume, shadowOf(volume.getDrawable()).getCreatedFromResId());

        activity.findViewById(R.id.rotate).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());

        // Share starts a chooser, so the stream URI is read from the intent wrapped in its
        // EXTRA_INTENT.
        activity.findViewById(R.id.share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content://com.sellelia.fileprovider/external/Pictures/Sellelia/clip.mp4",
                share.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        View view = activity.md_playerView;
        int width = view.getWidth(), height = view.getHeight();
        long position = activity.md_player.getCurrentPosition();
        // A stroke from the left edge to mid width, at half height, is expected to move the
        // position 30000 ms forward, within 100 ms.
        swipe(view, 0, height / 2f, width / 2f, height / 2f);
        assertEquals(position + 30000, activity.md_player.getCurrentPosition(), 100);
        AudioManager audio = activity.md_audioManager;
        // Volume is zeroed first so that a full-height upward stroke on the right quarter must
        // raise it to the stream maximum.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        swipe(view, width * 0.75f, height, width * 0.75f, 0);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // On the left quarter the stroke rises from half height to 0.4 of it, a tenth of the
        // height, and brightness is expected to go from the stored 0.3 to 0.4 on the window and in
        // the preference.
        swipe(view, width * 0.25f, height / 2f, width * 0.25f, height * 0.4f);
        assertEquals(0.4f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals(0.4f, Util_Preference.getInstance(context).get_LastBrightness(), 0.001f);

        // an activity destroyed without Back releases its player
        boolean[] released = {false};
        // The flag sits in a one-element array because the anonymous listener can only capture an
        // effectively final local.
        activity.md_player.addAnalyticsListener(new AnalyticsListener() {
            @Override
            public void onPlayerReleased(EventTime eventTime) {
                released[0] = true;
            }
        });
        // Back is never pressed; the destroy path alone must release the player, and idling lets
        // queued callbacks deliver onPlayerReleased.
        controller.pause().stop().destroy();
        MainActivityTest.idle(10);
        assertTrue(released[0]);
    }

    @Test
    public void serviceRunsPlayPauseStopAndFocusChanges() {
        // Only created here; each command below goes through startCommand with a rising start id.
        ServiceController<Video_Service> controller = Robolectric.buildService(Video_Service.class).create();
        Video_Service service = controller.get();
        ShadowAudioManager audio = shadowOf((AudioManager) service.getSystemService(Context.AUDIO_SERVICE));

        // An intent with no action must neither request audio focus nor build a player.
        controller.withIntent(new Intent()).startCommand(0, 1);
        assertNull(audio.getLastAudioFocusRequest());
        assertNull(service.ad_exoPlayer);
        // A refused focus request must still leave the service without a player.
        audio.setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_FAILED);
        controller.withIntent(new Intent("com.google.android.exoplayer.play")).startCommand(0, 2);
        assertNull(service.ad_exoPlayer);

        audio.setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
        // With focus granted the service registers itself as the focus listener and starts
        // playing.
        controller.withIntent(new Intent("com.google.android.exoplayer.play")).startCommand(0, 3);
        MainActivityTest.idle(10);
        assertSame(service, audio.getLastAudioFocusRequest().listener);
        SimpleExoPlayer played = service.ad_exoPlayer;
        assertTrue(played.getPlayWhenReady());
        // A repeated play command reuses the existing player rather than building a second one.
        controller.withIntent(new Intent("com.google.android.exoplayer.play")).startCommand(0, 4);
        assertSame(played, service.ad_exoPlayer);
        // a client that unbinds while it plays leaves the service running
        controller.bind().unbind();
        assertFalse(shadowOf(service).isStoppedBySelf());

        // A transient loss pauses playback; regaining focus is expected to set volume to 0.8.
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(played.getPlayWhenReady());
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(0.8f, played.getVolume(), 0.001f);

        controller.withIntent(new Intent("com.google.android.exoplayer.pause")).startCommand(0, 5);
        MainActivityTest.idle(10);
        // Robolectric's media session hands transport controls to no callback: deliver the pause
        // as the system would.
        service.mediaSessionCallback.onPause();
        assertFalse(played.getPlayWhenReady());
        // Stop abandons focus with the service as listener, and the next unbind lets the service
        // stop itself.
        controller.withIntent(new Intent("com.google.android.exoplayer.stop")).startCommand(0, 6);
        assertSame(service, audio.getLastAbandonedAudioFocusListener());
        controller.bind().unbind();
        assertTrue(shadowOf(service).isStoppedBySelf());
        controller.destroy();

        // a service that was only bound is destroyed without a player
        Robolectric.buildService(Video_Service.class).create().bind().unbind().destroy();
    }
}
