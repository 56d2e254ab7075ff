/*
 * A full-screen video activity. onCreate measures the display, sizes the CustomVideoView to the
 * whole screen, reads the "uri" and "duration" extras, attaches a MediaController and starts
 * playback. The screen and status-bar sizes go into public static fields, and sInstance points at
 * the live activity until its onDestroy. Playback is suspended in onPause and resumed in onResume.
 * When a video finishes, playFlag is cleared and a completion toast is shown.
 */
package com.cytelix.jaguza;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cytelix.jaguza.classes.CustomVideoView;

public class PlayingVideo extends Activity {


    public static int textsizeheight;
    public static int displayWidth, displayHeight, statusbar_height;
    public static int resized_height, resized_width;
    public static PlayingVideo sInstance;
    public boolean playFlag;
    String uri;
    int vDuration;
    CustomVideoView videoView;

    /**
     * Looks up the platform dimen named status_bar_height. An identifier of 0 means it was not
     * found, and the method returns 0; otherwise it returns the size in pixels.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    /**
     * Any video already playing is stopped first, so each call replaces playback rather than
     * overlapping it.
     */
    private void playVideo(String url) {
        Uri uri = Uri.parse(url);


        if (videoView.isPlaying()) {
            videoView.stopPlayback();
        }

        videoView.setVideoURI(uri);
        videoView.start();
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                playFlag = false;
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.Video_Completed), Toast.LENGTH_LONG).show();

            }
        });

        Log.d("mvp", "player started...");

    }

    /**
     * Uses the display size stored by onCreate, which is zero before onCreate runs. It sets the
     * custom dimension, the surface's fixed size and RelativeLayout params aligned to the parent's
     * right edge.
     */
    public void minimizeFullVideoL() {
        resized_height = displayHeight;
        resized_width = displayWidth;
        @SuppressWarnings("deprecation")
        RelativeLayout.LayoutParams LayoutParams = new RelativeLayout.LayoutParams(
                resized_width, resized_height);
        LayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
                RelativeLayout.TRUE);
        videoView.setNewDimension(resized_width, resized_height);
        videoView.getHolder().setFixedSize(resized_width, resized_height);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(resized_width, resized_height);
        videoView.setLayoutParams(LayoutParams);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.playing_media);
        videoView = findViewById(R.id.videoView);
        sInstance = this;
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        displayWidth = metrics.widthPixels;
        displayHeight = metrics.heightPixels;
        statusbar_height = getStatusBarHeight(getApplicationContext());
        // Integer division: with a width of 1080 and a status bar of 63, (1080 - 63) / 22 = 46.
        textsizeheight = (displayWidth - statusbar_height) / 22;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Both the view's own dimension and its surface buffer size are set to the full screen in
        // pixels.
        videoView.setNewDimension(metrics.widthPixels, metrics.heightPixels);
        videoView.getHolder().setFixedSize(metrics.widthPixels, metrics.heightPixels);
        videoView.setLayoutParams(layoutParams);
        Intent intent = getIntent();
        uri = intent.getStringExtra("uri");
        // When the launching intent has no duration extra, this is 0.
        vDuration = intent.getIntExtra("duration", 0);
        Log.i("mvp", "Player Activity Started, obtaining media player...");
        MediaController controller = new MediaController(this);
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
        playVideo(uri);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        playFlag = false;
        // sInstance is cleared only if it still points at this activity, so a newer instance
        // created earlier keeps its reference.
        if (sInstance == this) {
            sInstance = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Errors from suspend here, and from resume in onResume, are printed and not rethrown,
            // so the lifecycle goes on.
            videoView.suspend();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        try {

            videoView.resume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
