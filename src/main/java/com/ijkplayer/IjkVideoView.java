/*
 * Hosts a SurfaceView that fills this frame and connects it to whichever MediaPlayer is set. The
 * player and the surface can arrive in either order. setPlayer attaches the display if the surface
 * already exists, surfaceCreated attaches it if a player is already set, and surfaceDestroyed
 * detaches it. setVideoSize shrinks the inner surface to keep the video's aspect ratio unless
 * fitXY is set.
 */
package com.ijkplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

/**
 * The surface that VideoPlayerManager draws its video on.
 */
public class IjkVideoView extends FrameLayout implements SurfaceHolder.Callback {

    private final SurfaceView surfaceView;
    /**
     * Non-null only between surfaceCreated and surfaceDestroyed.
     */
    private SurfaceHolder holder;
    private MediaPlayer player;
    /**
     * Package-private so VideoPlayerManager.setScaleType can set it directly; it takes effect at
     * the next setVideoSize.
     */
    boolean fitXY;

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        surfaceView.getHolder().addCallback(this);
    }

    void setPlayer(MediaPlayer mp) {
        player = mp;
        if (mp != null && holder != null) {
            mp.setDisplay(holder);
        }
    }

    // fitXY stretches the video over the whole view; otherwise it keeps its aspect ratio.
    void setVideoSize(int width, int height) {
        LayoutParams lp = (LayoutParams) surfaceView.getLayoutParams();
        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = LayoutParams.MATCH_PARENT;
        // With no known video size, or before the view has been laid out, the surface stays full
        // size.
        if (!fitXY && width > 0 && height > 0 && getWidth() > 0 && getHeight() > 0) {
            // Compares aspect ratios by cross-multiplying, which avoids dividing: it is true when
            // the video is wider than the view. For example, a 1920x1080 video in a 1080x1920 view
            // gives 1920*1920 > 1080*1080, so the height becomes 1080*1080/1920 = 607.
            if (width * getHeight() > height * getWidth()) {
                lp.height = getWidth() * height / width;
            } else {
                // Otherwise the video is the taller one, so only the width shrinks. The CENTER
                // gravity set in the constructor keeps the surface in the middle.
                lp.width = getHeight() * width / height;
            }
        }
        surfaceView.setLayoutParams(lp);
    }

    @Override
    public void surfaceCreated(SurfaceHolder h) {
        holder = h;
        if (player != null) {
            player.setDisplay(h);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder h, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder h) {
        // Clearing the holder keeps a later setPlayer from using the dead surface, and detaching
        // stops the player from drawing on it.
        holder = null;
        if (player != null) {
            player.setDisplay(null);
        }
    }
}
