// Stand-in for the Fenster library's FensterVideoView: android.widget.VideoView plays the file
// and reports play state to a SimpleMediaFensterPlayerController.
package com.velvodor.fenster.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

import com.velvodor.fenster.controller.SimpleMediaFensterPlayerController;

public class FensterVideoView extends VideoView {

    private SimpleMediaFensterPlayerController playStateListener;

    public FensterVideoView(Context context) {
        super(context);
    }

    public FensterVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FensterVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** path is a file path or a URI string. */
    public void setVideo(String path) {
        // Playback in this stub goes through VideoView, whereas Fenster's own view draws into a
        // TextureView.
        setVideoPath(path);
    }

    public void setMediaController(SimpleMediaFensterPlayerController controller) {
        controller.setMediaPlayer(this);
    }

    public void setOnPlayStateListener(SimpleMediaFensterPlayerController listener) {
        playStateListener = listener;
        setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                notifyPlayState(false);
            }
        });
    }

    @Override
    public void start() {
        super.start();
        notifyPlayState(true);
    }

    @Override
    public void pause() {
        super.pause();
        notifyPlayState(false);
    }

    private void notifyPlayState(boolean playing) {
        if (playStateListener != null) {
            playStateListener.onPlayStateChanged(playing);
        }
    }
}
