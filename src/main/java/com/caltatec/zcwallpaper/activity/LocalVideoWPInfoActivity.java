/*
 * Shows one locally stored video wallpaper, described by a DownloadTask from the launching intent.
 * It paints the saved thumbnail and a blurred copy as the background, and plays the video in a
 * loop on a SurfaceView when the user taps play. Player setup runs on a worker thread. playVideo,
 * pauseVideo, resumeVideo and the surface tap all share the single mediaPlayer field, and the play
 * icon's visibility serves as the paused flag. Setting the wallpaper saves the video path, then
 * either broadcasts or opens the system live-wallpaper picker. onPause releases the player and
 * brings the preview back, so the next play tap runs a fresh setup.
 */
package com.caltatec.zcwallpaper.activity;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.media.util.BitmapUtils;
import com.media.util.StackBlur;
import com.media.util.ToastUtils;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;
import com.caltatec.zcwallpaper.LiveWallpaperService;
import com.caltatec.zcwallpaper.R;
import com.caltatec.zcwallpaper.model.DownloadTask;
import com.caltatec.zcwallpaper.model.WallpaperSettings;
import com.caltatec.zcwallpaper.util.PathHelper;
import com.caltatec.zcwallpaper.util.WallpaperConfig;
import com.umeng.analytics.MobclickAgent;

/**
 * Handles clicks on its own buttons through onClick, keyed by view id; the video surface gets a
 * separate listener in onCreate.
 */
public class LocalVideoWPInfoActivity extends AppCompatActivity implements View.OnClickListener {

    private RelativeLayout rootLayout;
    private RelativeLayout downloadLayout;
    private ImageView videoPreview;
    private TextView wpNameView;
    private ImageView voiceOpenView;
    private ImageView voiceCloseView;
    private ImageView playView;
    private FrameLayout bannerContainer;
    private BannerView bannerView;
    //视频信息
    private DownloadTask videoInfo;

    private SurfaceView videoSurface;
    /**
     * Created on first play by the worker thread in playVideo and set back to null by
     * releaseMediaPlayer, so the other methods check it for null before use.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Starts at zero; surfaceCreated acts only when it is above zero and then sets it back to
     * zero.
     */
    private int seekPosition = 0;
    /**
     * applyVolume maps true to volume 1.0 on both channels and false to 0; onCreate overwrites the
     * default from saved settings when they load.
     */
    private boolean soundOn = true;

    private WallpaperSettings wpConfig;
    private ProgressBar progressBar;

    /**
     * Shown together with the progress bar while the player prepares, and hidden with it.
     */
    private TextView bufferText;

    /**
     * Chooses between setup and resume by the preview image. While the preview is visible, no
     * player holds this file, either on first open or after onPause, so a full setup starts. Once
     * it is hidden, setup has already begun, and resumeVideo restarts a paused player.
     */
    private void playVideo() {

        // The preview and play icon are hidden before the worker starts, so a second tap takes the
        // resume branch instead of starting another setup.
        if (videoPreview.getVisibility() == View.VISIBLE) {
            playView.setVisibility(View.GONE);
            videoPreview.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            bufferText.setVisibility(View.VISIBLE);


            // prepare() blocks until the file is ready, so setup runs off the main thread. Any
            // exception (no video info, a missing or unplayable file) hides the spinner, shows the
            // preview and play icon again so a tap can retry, and tells the user.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        //设置播放资源
                        String path = videoInfo.getFilePath();
                        // The prepared listener is attached only when the player is created; later
                        // setups reuse the same player after reset().
                        if (mediaPlayer == null) {
                            mediaPlayer = new MediaPlayer();
                            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    // onPrepared fires once prepare() has finished, ending the
                                    // buffering display.
                                    progressBar.setVisibility(View.
                                            GONE);
                                    bufferText.setVisibility(View.GONE);
                                }
                            });
                        }
                        // reset() returns a reused player to the idle state, which setDataSource
                        // requires.
                        mediaPlayer.reset();
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        // The stored file path is parsed into a Uri for the context-based
                        // setDataSource overload.
                        Uri uri = Uri.parse(path);
                        mediaPlayer.setDataSource(getApplicationContext(), uri);
                        //设置显示视频显示在SurfaceView上
                        mediaPlayer.setDisplay(videoSurface.getHolder());
                        // Looping makes the clip restart at its end, so playback never stops by
                        // itself.
                        mediaPlayer.setLooping(true);
                        // Volume is set before start, so playback begins already following the
                        // sound toggle.
                        applyVolume();
                        // prepare() blocks this worker thread until the player is ready; start()
                        // then runs at once.
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                    } catch (Exception e) {
                        // View changes must run on the main thread, hence runOnUiThread from the
                        // worker.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.GONE);
                                bufferText.setVisibility(View.GONE);
                                playView.setVisibility(View.VISIBLE);
                                videoPreview.setVisibility(View.VISIBLE);
                                ToastUtils.showToast("视频播放异常");
                            }
                        });
                        return;
                    }
                }
            }.start();
        } else {
            // The preview is already hidden, so only the existing player, if any, is started
            // again.
            resumeVideo();
        }
    }

    /**
     * Does nothing without a player. playVideo calls it during setup, so a sound toggle made
     * before playing still takes effect.
     */
    private void applyVolume() {
        if (mediaPlayer != null) {
            if (soundOn) {
                mediaPlayer.setVolume(1.0f, 1.0f);
            } else {
                mediaPlayer.setVolume(0, 0);
            }
        }
    }

    /**
     * Setting the field to null after release() lets this run more than once, as the back button,
     * onPause and onDestroy can do in turn.
     */
    private void releaseMediaPlayer() {

        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * The play icon is shown even when nothing was playing, because its visibility is what the
     * surface tap reads to choose pause or resume.
     */
    private void pauseVideo() {

        if ((mediaPlayer != null) && (mediaPlayer.isPlaying())) {
            mediaPlayer.pause();
        }
        playView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the play icon even when there is no player to start.
     */
    private void resumeVideo() {
        if ((mediaPlayer != null) && (!mediaPlayer.isPlaying())) {
            mediaPlayer.start();
        }
        playView.setVisibility(View.GONE);
    }

    /**
     * 广告
     */
    private BannerView loadBanner() {
        // Any earlier banner is removed from the container and destroyed before a new one is made,
        // so the container holds at most one.
        if (bannerView != null) {
            bannerContainer.removeView(bannerView);
            bannerView.destroy();
        }

        bannerView = new BannerView(this, ADSize.BANNER, "YOUR_GDT_APP_ID", "YOUR_BANNER_POS_ID");

        // The listener only logs receipt or the error code and message; when no ad arrives, the
        // container simply stays empty.
        bannerView.setADListener(new AbstractBannerADListener() {
            @Override
            public void onADReceiv() {
                Log.i("AD_DEMO", "ONBannerReceive");
            }

            @Override
            public void onNoAD(AdError error) {
                Log.i("AD_DEMO", String.format("Banner onNoAD，eCode = %d, eMsg = %s", error.getErrorCode(),
                        error.getErrorMsg()));
            }
        });
        // 将广告条加入到容器
        bannerContainer.addView(bannerView);
        // Returned so that onCreate can chain loadAD() on it.
        return bannerView;
    }

    /**
     * The path is saved before anything else, so it is already stored when either broadcast goes
     * out or the picker opens.
     */
    public void setAsWallpaper() {
        if (videoInfo == null) {// 没有视频信息，无可设置
            ToastUtils.showToast("壁纸设置失败");
            return;
        }
        WallpaperConfig
                .saveVideoPath(getApplicationContext(), videoInfo.getFilePath());
        //如果之前已经制定过动态壁纸了，现在要切换的话就用广播
        if (WallpaperConfig.isWallpaperPackage(getApplicationContext(), getPackageName())) {
            // This app's wallpaper is already the active one, so a broadcast with action 112 is
            // sent and success is reported at once, without opening a picker.
            Intent intent = new Intent("com.caltatec.zcwallpaper.chb");
            intent.putExtra("action", 112);
            getApplicationContext().sendBroadcast(intent);
            ToastUtils.showToast("设置成功,快回桌面看看效果吧！");
        } else {
            // Otherwise a broadcast is sent under a different action name. The system picker then
            // opens with this app's LiveWallpaperService preselected, under request code 1, which
            // onActivityResult checks.
            Intent intent = new Intent("wpservice_broadcast_action");
            intent.putExtra("action", 112);
            getApplicationContext().sendBroadcast(intent);
            try {
                Intent live = new Intent(
                        WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                live.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                        new ComponentName(this, LiveWallpaperService.class));
                startActivityForResult(live, 1);
            } catch (ActivityNotFoundException e) {
                ToastUtils.showToast("壁纸设置失败");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Success is shown only when the picker returns RESULT_OK; a cancelled picker shows
        // nothing.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            ToastUtils.showToast("设置成功,快回桌面看看效果吧！");
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Releasing before finish stops playback at once instead of leaving it to onPause.
                releaseMediaPlayer();
                finish();
                break;
            // iv_voice_open is visible while sound is on, so tapping it mutes. The two icons swap,
            // the volume changes now, and the choice is saved for later visits.
            case R.id.iv_voice_open:
                soundOn = false;
                voiceOpenView.setVisibility(View.GONE);
                voiceCloseView.setVisibility(View.VISIBLE);
                applyVolume();
                //存入配置
                WallpaperConfig.savePreviewVoice(getApplicationContext(), soundOn);
                break;
            // The reverse of the mute case: sound back on, icons swapped, choice saved.
            case R.id.iv_voice_close:
                soundOn = true;
                voiceOpenView.setVisibility(View.VISIBLE);
                voiceCloseView.setVisibility(View.GONE);
                applyVolume();
                //存入配置
                WallpaperConfig.savePreviewVoice(getApplicationContext(), soundOn);
                break;
            case R.id.iv_play:
                playVideo();
                break;
            case R.id.rl_download:
                setAsWallpaper();
                break;
            case R.id.iv_setting:
                Intent intent=new Intent(this, VideoWPSettingActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.setDebugMode(true);
        setContentView(R.layout.activity_local_video_wpinfo);

        rootLayout = (RelativeLayout) findViewById(R.id.rl_main);
        videoPreview = (ImageView) findViewById(R.id.iv_video_pre);
        downloadLayout = (RelativeLayout) findViewById(R.id.rl_download);

        ImageView backView = (ImageView) findViewById(R.id.iv_back);
        wpNameView = (TextView) findViewById(R.id.tv_wpName);
        voiceOpenView = (ImageView) findViewById(R.id.iv_voice_open);
        voiceCloseView = (ImageView) findViewById(R.id.iv_voice_close);
        playView = (ImageView) findViewById(R.id.iv_play);
        ImageView settingView = (ImageView) findViewById(R.id.iv_setting);

        bannerContainer = (FrameLayout) findViewById(R.id.bannerContainer);

        // Null when the intent lacks the extra; the name and thumbnail are then skipped, and
        // setAsWallpaper refuses to run.
        videoInfo = (DownloadTask) getIntent().getSerializableExtra("videoInfo");

        downloadLayout.setOnClickListener(this);
        backView.setOnClickListener(this);
        voiceOpenView.setOnClickListener(this);
        voiceCloseView.setOnClickListener(this);
        playView.setOnClickListener(this);
        settingView.setOnClickListener(this);

        if (videoInfo != null) {
            wpNameView.setText(videoInfo.getName());
            String picPath = PathHelper.getThumbnailDir();
            // The thumbnail name is built from the task id; for example, id 7 gives
            // localvideo_7_zc.jpg inside the thumbnail directory.
            String fileName = "localvideo_" + videoInfo.getId() + "_zc.jpg";
            Bitmap bitmap = BitmapUtils.decodeFile(picPath + "/" + fileName);
            if (bitmap != null) {
                videoPreview.setImageBitmap(bitmap);
                // A downscaled, blurred copy (called with 8) becomes the whole root background. If
                // either the decode or the blur yields null, the layout's own background stays.
                Bitmap blurredBitmap = StackBlur.downscaleAndBlur(bitmap, 8);
                if (blurredBitmap != null) {
                    rootLayout.setBackground(new BitmapDrawable(getResources(), blurredBitmap));
                }
            }
        }

        videoSurface = (SurfaceView) findViewById(R.id.sv_video);
        progressBar = (ProgressBar) findViewById(R.id.play_progressbar);
        bufferText = (TextView) findViewById(R.id.tv_buffer);
        // Push-buffer type is the surface setting older Android versions need for MediaPlayer
        // output; newer versions set it automatically.
        videoSurface.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        videoSurface.getHolder().addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if (seekPosition > 0) {
                    try {
                        releaseMediaPlayer();
                        mediaPlayer.seekTo(seekPosition);
                        seekPosition = 0;
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {

            }
        });

        // Tapping the video toggles between pause and resume, reading the play icon's visibility
        // as the current state.
        videoSurface.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (playView.getVisibility() == View.VISIBLE) {
                    resumeVideo();
                } else {
                    pauseVideo();
                }
            }
        });

        // When no settings load, soundOn keeps its default of true and both icons keep their
        // layout visibility.
        wpConfig = WallpaperConfig.loadSettings(getApplicationContext());
        if (wpConfig != null) {
            soundOn = wpConfig.isPreviewVoice();
            if (soundOn) {
                voiceOpenView.setVisibility(View.VISIBLE);
                voiceCloseView.setVisibility(View.GONE);
            } else {
                voiceOpenView.setVisibility(View.GONE);
                voiceCloseView.setVisibility(View.VISIBLE);
            }
        }

        // The banner is created and its ad requested once per activity instance.
        loadBanner().loadAD();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseMediaPlayer();
        // The banner is destroyed here; loadBanner itself only destroys a previous banner when a
        // new one replaces it.
        if (bannerView != null) {
            bannerView.destroy();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("LocalVideoWPInfoActivity");
        MobclickAgent.onPause(this);
        // The player is released rather than paused, and the preview and play icon return, so
        // playVideo sets up a new player on the next tap.
        releaseMediaPlayer();
        playView.setVisibility(View.VISIBLE);
        videoPreview.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("LocalVideoWPInfoActivity");
    }
}
