/*
 * Plays one video full screen from the path in the "videofilename" extra, starting at the
 * "current" millisecond offset and looping it, with window brightness and playback speed read from
 * Util_Preference. onCreate builds the player and wires the back, share, lock, unlock, volume and
 * rotate controls. Lock and unlock hide or show the control rows together and flip a flag that
 * onBackPressed and onPause read. The title width follows orientation: onCreate and
 * onConfigurationChanged both choose a narrow portrait width or a full landscape width from the
 * short screen edge stored in md_width. The player is paused in onPause and released on Back or in
 * onDestroy.
 */
package com.sellelia.Acivitys;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.sellelia.R;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;

public class Video_Activity extends AppCompatActivity {
    public int position;
    public SimpleExoPlayer md_player;
    public PlayerView md_playerView;
    public TextView md_title;
    public WindowManager.LayoutParams md_attributes;
    public AudioManager md_audioManager;
    public BottomSheetDialog md_bottomSheetDialog;
    public ImageButton md_volume;
    private ImageButton md_back, md_unlock, md_share;
    private ImageView md_lock, md_rotate;
    /**
     * Flipped by both md_lock and md_unlock, so it is true exactly while the controls are hidden
     * as long as the two calls alternate; while true, Back is ignored.
     */
    private Boolean md_lockstatus = false;
    private float md_brightnessv, md_speedv;
    /**
     * Start offset in milliseconds from the "current" extra, 0 when the extra is absent.
     */
    private long md_current;
    private PlaybackParameters md_parameters;
    private MediaSource md_videoSource;
    /**
     * Short edge of the display in pixels, set once in onCreate and reused on every orientation
     * change without being measured again.
     */
    private int md_width;
    private static final int md_CODE_DRAW_OVER_OTHER_APP_PERMISSION = 2084;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.video_activity);
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getRealMetrics(metrics);
        md_brightnessv = Util_Preference.getInstance(this).get_LastBrightness();
        md_audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        md_speedv = Util_Preference.getInstance(this).get_LastSpeed();
        md_playerView = findViewById(R.id.player_view);
        md_current = getIntent().getLongExtra("current", 0);

        md_player = ExoPlayerFactory.newSimpleInstance(this);

        com.google.android.exoplayer2.upstream.DataSource.Factory dataSourceFactory =
                new DefaultDataSourceFactory(this, Util.getUserAgent(this,
                        "com.videosaverforfacebook.hdimagevideos"));

        // The same extra is parsed as a URI here and opened as a File for sharing below, so a
        // plain file path serves both uses.
        md_videoSource = new ExtractorMediaSource.Factory(dataSourceFactory)
                .createMediaSource(Uri.parse(getIntent().getExtras()
                        .getString("videofilename")));

        md_attributes = getWindow().getAttributes();
        // Window brightness takes 0 to 1; a negative stored value keeps the system brightness.
        md_attributes.screenBrightness = md_brightnessv;
        getWindow().setAttributes(md_attributes);
        // Speed is a multiplier, so a stored 1.5 plays 50% faster; PlaybackParameters accepts only
        // a positive value.
        md_parameters = new PlaybackParameters(md_speedv);
        md_player.setPlaybackParameters(md_parameters);
        md_playerView.setPlayer(md_player);
        md_player.prepare(md_videoSource);
        md_player.setPlayWhenReady(true);
        // Repeating the single item makes the video loop instead of ending.
        md_player.setRepeatMode(Player.REPEAT_MODE_ONE);
        // Seeks to md_current within the window given by position, which this class never assigns,
        // so it keeps its default 0 unless set from outside.
        md_player.seekTo(position, md_current);
        md_rotate = findViewById(R.id.rotate);
        md_lock = findViewById(R.id.lock);
        md_unlock = findViewById(R.id.unlock);
        md_back = findViewById(R.id.back);
        md_share = findViewById(R.id.share);
        md_volume = findViewById(R.id.exo_volume);
        md_bottomSheetDialog = new BottomSheetDialog(this);

        // The icon starts from the system music stream level, while the button below toggles only
        // this player's volume, which starts at 1; with a muted system stream the first tap
        // therefore mutes the player and keeps the mute icon.
        int amStreamVolume = md_audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (amStreamVolume == 0) {
            md_volume.setImageResource(R.drawable.volume_mute_icon);
        } else {
            md_volume.setImageResource(R.drawable.volume);
        }

        md_back.setOnClickListener(v -> onBackPressed());
        md_share.setOnClickListener(v -> {
            // Pauses playback before handing the file to another app; nothing here resumes it
            // after the chooser closes.
            md_player.setPlayWhenReady(false);
            File md_sharefilename = new File(getIntent().getExtras()
                    .getString("videofilename"));
            // getUriForFile throws IllegalArgumentException when the file lies outside the paths
            // configured for this authority.
            Uri md_fileuri = FileProvider.getUriForFile(Video_Activity.this,
                    "com.sellelia.fileprovider",
                    md_sharefilename);
            Intent sharelink = new Intent(Intent.ACTION_SEND);
            sharelink.setType("video/*");
            sharelink.putExtra(Intent.EXTRA_STREAM, md_fileuri);
            sharelink.putExtra(Intent.EXTRA_TEXT,
                    md_sharefilename.getName());
            sharelink.putExtra(Intent.EXTRA_SUBJECT,
                    "Sharing File....");
            startActivity(Intent.createChooser(sharelink, "Share Video"));
        });

        md_lock.setOnClickListener(v -> md_lock());
        md_unlock.setOnClickListener(v -> md_unlock());
        md_volume.setOnClickListener(vw -> {
            // Any nonzero player volume counts as unmuted, so the tap sets it to 0; from 0 it is
            // restored to full volume.
            if (md_player.getVolume() == 0) {
                md_player.setVolume(1f);
                md_volume.setImageResource(R.drawable.volume);
            } else {
                md_player.setVolume(0);
                md_volume.setImageResource(R.drawable.volume_mute_icon);
            }
        });

        md_title = findViewById(R.id.title);

        // Real metrics include the system bars, so both
        // branches store the short edge of the display. For example, on 1080x2340, md_width is
        // 1080 in both orientations.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            md_width = metrics.widthPixels;
            md_titlepot();
        } else {
            md_width = metrics.heightPixels;
            md_titleland();
        }

        // Checks the current orientation rather than a stored state, so each tap switches to the
        // other one, and after a tap the activity keeps the requested orientation instead of
        // following the device.
        md_rotate.setOnClickListener(v -> {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });

        md_playerView.setOnTouchListener(new OnSwipe_Listener(this,
                md_player, md_playerView, md_audioManager));
    }

    /**
     * Hides the bottom, center-left and top control rows, leaving only the unlock button, and
     * saves the locked state through Util_Preference.
     */
    public void md_lock(){
        md_lockstatus = !md_lockstatus;
        LinearLayout md_bottom_control = findViewById(R.id.bottom_control);
        LinearLayout md_center_left = findViewById(R.id.center_left_control);
        LinearLayout md_top_controls = findViewById(R.id.top_control);
        md_bottom_control.setVisibility(View.INVISIBLE);
        md_center_left.setVisibility(View.INVISIBLE);
        md_top_controls.setVisibility(View.INVISIBLE);
        md_unlock.setVisibility(View.VISIBLE);
        Util_Preference.getInstance(getApplicationContext()).Lock_Set(true);
    }

    /**
     * Reverses md_lock: shows the three rows again, hides the unlock button and saves the unlocked
     * state.
     */
    public void md_unlock(){
        md_lockstatus = !md_lockstatus;
        LinearLayout md_bottom_control = findViewById(R.id.bottom_control);
        LinearLayout md_center_left = findViewById(R.id.center_left_control);
        LinearLayout md_top_controls = findViewById(R.id.top_control);
        md_bottom_control.setVisibility(View.VISIBLE);
        md_center_left.setVisibility(View.VISIBLE);
        md_top_controls.setVisibility(View.VISIBLE);
        md_unlock.setVisibility(View.INVISIBLE);
        Util_Preference.getInstance(getApplicationContext()).Lock_Set(false);
    }

    /**
     * Narrow portrait title uses md_width / 7 with integer division, e.g. 1080 / 7 = 154 px.
     */
    private void md_titlepot(){
        ViewGroup.LayoutParams layoutParams = md_title
                .getLayoutParams();
        layoutParams.width = (md_width)/7;
        md_title.setLayoutParams(layoutParams);
    }

    /**
     * Landscape title spans the whole short edge, e.g. 1080 px, and each switch to landscape
     * applies the immersive flags again.
     */
    private void md_titleland(){
        ViewGroup.LayoutParams layoutParams = md_title
                .getLayoutParams();
        layoutParams.width = md_width;
        md_title.setLayoutParams(layoutParams);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Read after super, so the resources already reflect newConfig; orientation values other
        // than these two leave the title unchanged.
        int orientation = getResources().getConfiguration().orientation;
        switch (orientation){
            case Configuration.ORIENTATION_LANDSCAPE:
                md_titleland();
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                md_titlepot();
                break;
        }
    }

    @Override
    public void onPause() {
        // Unlocks before pausing so the controls are visible and Back works when the user returns.
        if (md_lockstatus){
            md_unlock();
        }
        md_player.setPlayWhenReady(false);
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // While locked, Back does nothing, so the player stays alive and the activity stays open.
        if (!md_lockstatus) {
            md_player.release();
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // Recreation or a finish without Back releases the player here.
        md_player.release();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result for this request code closes the activity; every other code goes to the default
        // handling.
        if (requestCode == md_CODE_DRAW_OVER_OTHER_APP_PERMISSION) {
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
