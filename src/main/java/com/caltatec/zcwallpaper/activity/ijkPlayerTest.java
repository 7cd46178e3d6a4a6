/*
 * Test screen that plays one remote video through com.ijkplayer.VideoPlayerManager and lets the
 * user pause and resume it. The second button's label doubles as the play state: "暂停" means
 * playing and "播放" means paused by the user, and onClick, onPause and onResume all read it. The
 * activity also listens to the player, hiding the message view when buffering ends and seeking
 * back to the start when playback completes.
 */
package com.caltatec.zcwallpaper.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.caltatec.zcwallpaper.R;

public class ijkPlayerTest extends AppCompatActivity implements View.OnClickListener, com.ijkplayer.VideoPlayerManager.PlayerListener {

    /**
     * Built once from ApiConfig.BASE_URL when the activity is constructed; the first button plays
     * it.
     */
    private String videoUrl = com.config.ApiConfig.BASE_URL + "files/teal.mp4";

    private com.ijkplayer.VideoPlayerManager player;
    private Button playButton;
    private Button playPauseButton;
    private TextView messageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ijk_player_test);

        playButton = (Button) findViewById(R.id.btn);
        playButton.setOnClickListener(this);

        playPauseButton = (Button) findViewById(R.id.btn1);
        playPauseButton.setOnClickListener(this);

        messageView = (TextView) findViewById(R.id.tv_show);

        initPlayer();
    }

    /**
     * Called from onCreate after the views are bound, so the player exists before any click or
     * lifecycle callback reaches it.
     */
    private void initPlayer() {
        player = new com.ijkplayer.VideoPlayerManager(this);
        player.setScaleType("fitXY");
        player.setPlayerListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn:
                player.play(videoUrl);
                break;
            case R.id.btn1:
                // The label "暂停" means the video is playing now, so a tap pauses it and flips the
                // label; any other text starts playback.
                if(playPauseButton.getText().toString().equals("暂停")) {
                    player.pause();
                    playPauseButton.setText("播放");
                }else {
                    player.start();
                    playPauseButton.setText("暂停");
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(player != null) {
            player.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback follows the activity's visibility: it pauses here and starts again in
        // onResume(), unless the user had paused it (the label then shows "播放").
        if(player != null) {
            player.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts only when the label shows that playback was running before onPause.
        if(player != null && playPauseButton.getText().toString().equals("暂停")) {
            player.start();
        }
    }

    /**
     * Download-start and play-error events are ignored here.
     */
    @Override
    public void onDownloadStart() {

    }

    @Override
    public void onPlayError() {

    }

    @Override
    public void onBufferEnd() {
        messageView.setVisibility(View.GONE);
    }

    @Override
    public void onPlayComplete() {
        // 播放结束后回到开头
        if(player != null) {
            player.seekTo(0);
        }
    }
}
