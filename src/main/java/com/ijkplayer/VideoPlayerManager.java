/*
 * Drives one MediaPlayer for an activity and sends its events to an optional PlayerListener. play
 * resets the player, sets the source and prepares it asynchronously. onPrepared then marks it
 * prepared, starts playback and reports the end of buffering. start, pause, seekTo and stop act
 * only while prepared, and play, stop, release and errors clear that flag. Video size changes are
 * passed to IjkVideoView so the surface fits the picture.
 */
package com.ijkplayer;

import android.app.Activity;
import android.media.MediaPlayer;

import com.caltatec.zcwallpaper.R;

/**
 * Plays a video URL or file with MediaPlayer into the activity's IjkVideoView (R.id.video_view).
 */
public class VideoPlayerManager implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnVideoSizeChangedListener {

    public interface PlayerListener {
        void onDownloadStart();

        void onBufferEnd();

        void onPlayError();

        void onPlayComplete();
    }

    /**
     * Created with the manager and never replaced; after release the manager cannot play again.
     */
    private final MediaPlayer player = new MediaPlayer();
    private final IjkVideoView videoView;
    private PlayerListener listener;
    private boolean prepared = false;

    public VideoPlayerManager(Activity activity) {
        // The activity's layout must already contain an IjkVideoView with this id, so construct
        // the manager after setContentView.
        videoView = (IjkVideoView) activity.findViewById(R.id.video_view);
        videoView.setPlayer(player);
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setOnVideoSizeChangedListener(this);
    }

    public void setScaleType(String scaleType) {
        // Any value other than "fitXY" keeps the aspect ratio; the change applies at the next
        // video size report.
        videoView.fitXY = "fitXY".equals(scaleType);
    }

    public void setPlayerListener(PlayerListener l) {
        listener = l;
    }

    public void setSoundEnabled(boolean on) {
        // Mutes by setting both channels to zero, while playback goes on.
        player.setVolume(on ? 1f : 0f, on ? 1f : 0f);
    }

    /** Loads the video and starts it once prepared. */
    public void play(String url) {
        prepared = false;
        // onDownloadStart fires before loading begins, even if setting the source then fails.
        if (listener != null) listener.onDownloadStart();
        try {
            // reset puts the player back into its idle state, which setDataSource requires,
            // whatever the player was doing before.
            player.reset();
            player.setDataSource(url);
            player.prepareAsync();
        } catch (Exception e) {
            if (listener != null) listener.onPlayError();
        }
    }

    public void start() {
        if (prepared) player.start();
    }

    public void pause() {
        if (prepared && player.isPlaying()) player.pause();
    }

    /** Seeks and plays on from there (also after the end was reached). */
    public void seekTo(int msec) {
        if (prepared) {
            player.seekTo(msec);
            // Starting after the seek resumes playback even when the video was paused or had
            // ended.
            player.start();
        }
    }

    public void stop() {
        // After stop, start does nothing until play has prepared the player again.
        if (prepared) player.stop();
        prepared = false;
    }

    public void release() {
        prepared = false;
        // Unhooks the view first, so a recreated surface is never attached to a released player.
        videoView.setPlayer(null);
        player.release();
    }

    /** Drops the listener, so nothing is reported any more. */
    public void destroy() {
        // The player itself stays alive; release is what frees it.
        listener = null;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        mp.start();
        if (listener != null) listener.onBufferEnd();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (listener != null) listener.onPlayComplete();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        prepared = false;
        if (listener != null) listener.onPlayError();
        // Returning true marks the error as handled, so MediaPlayer does not call onCompletion
        // after it.
        return true;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        videoView.setVideoSize(width, height);
    }
}
