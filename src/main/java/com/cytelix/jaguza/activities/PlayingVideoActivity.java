/*
 * Plays one YouTube video, given by the "VIDEO_ID" intent extra, in a full-screen window. onCreate
 * applies the stored language, removes the title bar and sets full-screen before inflating the
 * layout, then initializes the player view with this activity as listener. Success loads the video
 * unless the player was restored; a recoverable failure shows the library's error dialog, whose
 * return in onActivityResult starts initialization again, while other failures show a toast.
 */
package com.cytelix.jaguza.activities;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.util.Preferences;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import java.util.ArrayList;
import java.util.Locale;

public class PlayingVideoActivity extends YouTubeBaseActivity implements
        YouTubePlayer.OnInitializedListener {

    private String VIDEO_ID;
    /**
     * Request code handed to the recovery dialog and matched in onActivityResult.
     */
    private int RECOVERY_DIALOG_REQUEST = 1;
    private YouTubePlayerView youTubeView;

    private ArrayList<String> myprofileinfo;
    private LinearLayout info_lin;




    /**
     * Looks up the same player view as youTubeView, for use when the recovery dialog returns.
     */
    private YouTubePlayer.Provider getYouTubePlayerProvider() {
        return (YouTubePlayerView) findViewById(R.id.youtube_view);


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is ignored: any return from the recovery dialog triggers another
        // initialization, which again ends in one of the two callbacks below.
        if (requestCode == RECOVERY_DIALOG_REQUEST) {
            // Retry initialization if user performed a recovery action
            getYouTubePlayerProvider().initialize("YOUR_YOUTUBE_API_KEY", this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



        String lang =  Preferences.getInstance(this).getLanguage();
        Locale myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        android.content.res.Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);


        // Removing the title must be requested before setContentView; the flags let the window
        // cover the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.fullvideo);

        youTubeView = (YouTubePlayerView) findViewById(R.id.youtube_view);



        Intent intent = getIntent();

        if (intent != null) {

            VIDEO_ID = intent.getStringExtra("VIDEO_ID");



            // Initialization reports back through this activity's callbacks; an exception thrown
            // here is only printed and the player stays empty.
            try {
                youTubeView.initialize("YOUR_YOUTUBE_API_KEY", this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider,
                                        YouTubeInitializationResult result) {
        if (result.isUserRecoverableError()) {
            // Recoverable error: show the recovery dialog
            result.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
        } else {
            // Show the error if initialization failed
            String errorMessage = String.format(getString(R.string.error_player),
                    result.toString());
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider,
                                        YouTubePlayer player, boolean wasRestored) {
        // A restored player keeps its own state, so loading is skipped; otherwise loadVideo starts
        // VIDEO_ID playing.
        if (!wasRestored) {
            player.loadVideo(VIDEO_ID);

            player.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
        }
    }
}
