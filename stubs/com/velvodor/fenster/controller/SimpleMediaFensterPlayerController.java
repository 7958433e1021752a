// Stand-in for the Fenster library's SimpleMediaFensterPlayerController: an overlay whose
// play/pause button (built in code) shows on touch or show(), hides after 3 s, and drives the
// FensterVideoView it is attached to.
package com.velvodor.fenster.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.velvodor.fenster.view.FensterVideoView;

public class SimpleMediaFensterPlayerController extends FrameLayout {

    private static final int SHOW_TIMEOUT_MS = 3000;

    private final ImageButton pausePlay;
    private FensterVideoView player;
    private FensterPlayerControllerVisibilityListener visibilityListener;
    private boolean showing;
    private boolean playing;

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public SimpleMediaFensterPlayerController(Context context) {
        this(context, null);
    }

    public SimpleMediaFensterPlayerController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleMediaFensterPlayerController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // This stub builds only a play/pause button; Fenster's controller also has a seek bar and
        // shows elapsed and total time.
        pausePlay = new ImageButton(context);
        pausePlay.setImageResource(android.R.drawable.ic_media_play);
        pausePlay.setVisibility(View.GONE);
        pausePlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    if (playing) {
                        player.pause();
                    } else {
                        player.start();
                    }
                }
                show();
            }
        });
        addView(pausePlay, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setMediaPlayer(FensterVideoView player) {
        this.player = player;
    }

    public void setVisibilityListener(FensterPlayerControllerVisibilityListener listener) {
        this.visibilityListener = listener;
    }

    /** Shows the controls (the listener is told only on a change) and restarts the hide timer. */
    public void show() {
        if (!showing) {
            showing = true;
            pausePlay.setVisibility(View.VISIBLE);
            if (visibilityListener != null) {
                visibilityListener.onControlsVisibilityChange(true);
            }
        }
        removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, SHOW_TIMEOUT_MS);
    }

    public void hide() {
        removeCallbacks(hideRunnable);
        if (showing) {
            showing = false;
            pausePlay.setVisibility(View.GONE);
            if (visibilityListener != null) {
                visibilityListener.onControlsVisibilityChange(false);
            }
        }
    }

    /** Called by FensterVideoView when playback starts, pauses or completes. */
    public void onPlayStateChanged(boolean playing) {
        this.playing = playing;
        pausePlay.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            show();
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(hideRunnable);
        super.onDetachedFromWindow();
    }
}
