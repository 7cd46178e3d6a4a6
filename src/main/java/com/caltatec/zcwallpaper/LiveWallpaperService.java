/*
 * Plays a looping video, chosen by the saved wallpaper settings, as a live wallpaper. The service
 * listens for a service-level broadcast and, on action 112, re-sends it on the channel each engine
 * listens to. Each engine then reloads the video from freshly loaded settings, while actions 111
 * and 110 turn its sound on or off. Each engine owns one MediaPlayer: it is created when the
 * surface appears, released when the surface goes away, and paused or resumed with visibility.
 * Commands that arrive while no surface exists are ignored.
 */
package com.caltatec.zcwallpaper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.caltatec.zcwallpaper.model.WallpaperSettings;
import com.caltatec.zcwallpaper.util.WallpaperConfig;

import java.io.IOException;

public class LiveWallpaperService extends WallpaperService {

	private BroadcastReceiver engineReceiver;

	@Override
	public void onCreate() {
		super.onCreate();

		// Registered for the whole service lifetime and unregistered in onDestroy; any action
		// other than 112 is dropped.
		IntentFilter actionFilter = new IntentFilter("wpservice_broadcast_action");
		engineReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				int actionid = intent.getIntExtra("action", -1);
				switch (actionid) {
					case 112: {
						// The running engines reload through their own receiver.
						sendBroadcast(new Intent("com.caltatec.zcwallpaper.chb").putExtra("action", 112));
						break;
					}
					default:
						break;
				}

			}
		};
		registerReceiver(engineReceiver, actionFilter);

		System.out.print("壁纸服务启动..........");
	}

	@Override
	public Engine onCreateEngine() {
		return new VideoEngine();
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(engineReceiver);
		super.onDestroy();
	}

	/**
	 * Created by onCreateEngine for each wallpaper instance the system asks for; each has its own
	 * player and receiver, so one broadcast reaches all of them.
	 */
	class VideoEngine extends Engine {

		private MediaPlayer    mediaPlayer;
		private BroadcastReceiver volumeReceiver;
		private WallpaperSettings settings;

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);

			IntentFilter intentFilter = new IntentFilter("com.caltatec.zcwallpaper.chb");
			volumeReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					int actionid = intent.getIntExtra("action",-1);
					switch (actionid)
					{
						case 112:
						{
							startPlayback();
							break;
						}
						case 111:
						{
							if (mediaPlayer != null)
								mediaPlayer.setVolume(1, 1);
							break;
						}
						case 110:
						{
							if (mediaPlayer != null)
								mediaPlayer.setVolume(0, 0);
							break;
						}
						default:
							break;
					}
				}
			};
			registerReceiver(volumeReceiver,intentFilter);
		}

		/**
		 * Reloads settings and restarts playback on the existing player; reset returns it to the
		 * idle state that setDataSource needs. It does nothing while no surface exists, since
		 * mediaPlayer is then null. An IOException is only printed, and the player stays
		 * unstarted.
		 */
		public void startPlayback(){
			try {

				if(mediaPlayer!=null){

					settings = WallpaperConfig.loadSettings(LiveWallpaperService.this.getApplicationContext());

					mediaPlayer.reset();
					mediaPlayer.setDataSource(settings.getVideoPath());
					mediaPlayer.setLooping(true);
					if (settings.isVoice())
						mediaPlayer.setVolume(1, 1);
					else
						mediaPlayer.setVolume(0, 0);
					mediaPlayer.prepare();
					mediaPlayer.start();
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onDestroy() {
			unregisterReceiver(volumeReceiver);
			super.onDestroy();
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);

			// The surface is attached before prepare so that decoded frames draw onto the
			// wallpaper.
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setSurface(holder.getSurface());

			try {
				settings = WallpaperConfig.loadSettings(LiveWallpaperService.this.getApplicationContext());
				mediaPlayer.setDataSource(settings.getVideoPath());
				mediaPlayer.setLooping(true);
				if (settings.isVoice())
					mediaPlayer.setVolume(1, 1);
				else
					mediaPlayer.setVolume(0, 0);
				mediaPlayer.prepare();
				mediaPlayer.start();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);

			if (mediaPlayer != null) {
				mediaPlayer.release();
				// Nulling the field makes the receiver, startPlayback and onVisibilityChanged skip
				// the released player.
				mediaPlayer = null;
			}
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			if (mediaPlayer != null) {
				if (visible) {
					mediaPlayer.start();
				} else {
					mediaPlayer.pause();
				}
			}
		}
	}
}
