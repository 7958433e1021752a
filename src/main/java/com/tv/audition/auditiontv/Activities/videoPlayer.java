/*
 * Plays a recorded video whose path is read from the "outputFile" preference, in a
 * FensterVideoView driven by a SimpleMediaFensterPlayerController. onCreate binds both views and
 * wires the controller in as media controller, play-state listener and visibility source.
 * onPostCreate then loads and starts the video, and onDestroy stops playback. When the controller
 * shows or hides its controls, it calls back into this activity, which switches the system bars
 * between shown and immersive; a bar change made by the user brings the controls back.
 */
package com.tv.audition.auditiontv.Activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;

import com.velvodor.fenster.controller.FensterPlayerControllerVisibilityListener;
import com.velvodor.fenster.controller.SimpleMediaFensterPlayerController;
import com.velvodor.fenster.view.FensterVideoView;
import com.tv.audition.auditiontv.GlobalSharedPref.PrefSingleton;
import com.tv.audition.auditiontv.R;
import com.tv.audition.auditiontv.Utils.FfmpegController;

public class videoPlayer extends AppCompatActivity implements FensterPlayerControllerVisibilityListener {



    public static final String KEY_LOCAL_FILE = "com.tv.audition.auditiontvKEY_LOCAL_FILE";
    public RelativeLayout baseControlView;
    private FensterVideoView textureView;
    public MediaController mediaController;
    public FfmpegController fc;
    public long duration;
    public String time;
    private ProgressDialog compressDialogue;
    public int currentProgressPercentage;
    public ImageView upload, trash;
    public int searchIndex = 0;
    private SimpleMediaFensterPlayerController fullScreenMediaPlayerController;
    public int start = 0, end = 0;
    public Boolean firstPass = false;
    public String total_time_frame, current_time_frame;

    @Override
    public void onCreate(Bundle savedBundleInstance) {
        super.onCreate(savedBundleInstance);
        setContentView(R.layout.video_player);
        // bindViews must run first, because initVideo dereferences the two fields it assigns; in
        // the other order it throws a NullPointerException.
        bindViews();
        initVideo();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // This runs after onCreate, so the controller is already attached when the video is set
        // and started.
        textureView.setVideo(PrefSingleton.getInstance().readPreference("outputFile"));
        textureView.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        textureView.stopPlayback();
    }

    private void bindViews() {
        textureView = (FensterVideoView) findViewById(R.id.playRecording);
        fullScreenMediaPlayerController = (SimpleMediaFensterPlayerController) findViewById(R.id.play_video_controller);

    }

    private void initVideo() {
        // Registering this activity routes the controller's show and hide events into
        // onControlsVisibilityChange.
        fullScreenMediaPlayerController.setVisibilityListener(videoPlayer.this);
        textureView.setMediaController(fullScreenMediaPlayerController);
        textureView.setOnPlayStateListener(fullScreenMediaPlayerController);
    }

    private void setSystemUiVisibility(boolean toVisible) {
        // The layout flags are set in both states, so content always lays out behind the bars and
        // does not jump when they appear or vanish.
        int visibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (!toVisible) {
            // Only a hide adds the flags that dim and remove the bars.
            visibility |= View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
        }

        final View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(visibility);
        decorView.setOnSystemUiVisibilityChangeListener(
                new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        // The system clears low-profile when the user brings the bars back, and
                        // the controls are shown so they reappear together.
                        if ((visibility & View.SYSTEM_UI_FLAG_LOW_PROFILE) == 0) {
                            fullScreenMediaPlayerController.show();
                        }
                    }
                });
    }

    @Override
    public void onControlsVisibilityChange(boolean toVisible) {
        setSystemUiVisibility(toVisible);
    }
}
