/*
 * Reads and writes live-wallpaper settings in the wallpaperSettingConfig preferences file, and
 * tells a running wallpaper about sound changes by broadcast. Each save method writes one key with
 * a synchronous commit, and loadSettings builds a WallpaperSettings from the same keys.
 */
package com.caltatec.zcwallpaper.util;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.caltatec.zcwallpaper.model.WallpaperSettings;

public class WallpaperConfig {

	/**
	 * 从SharedPreferences加载壁纸设置
	 */
	public static WallpaperSettings loadSettings(Context context){
		WallpaperSettings ws = new WallpaperSettings();
		SharedPreferences sharedPreferences = context.getSharedPreferences("wallpaperSettingConfig", Context.MODE_PRIVATE);
		ws.setVideoPath(sharedPreferences.getString("videoPath", ""));
		ws.setVoice(sharedPreferences.getBoolean("isVoice", false));
		// When a value was never saved, preview sound defaults to on, wallpaper sound to off and
		// the video path to empty.
		ws.setPreviewVoice(sharedPreferences.getBoolean("previewIsVoice", true));
		return ws;
	}

	public static void saveVideoPath(Context context, String path) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("wallpaperSettingConfig", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("videoPath", path);
		editor.commit();
	}

	public static void savePreviewVoice(Context context, boolean voice){
		SharedPreferences settings = context.getSharedPreferences("wallpaperSettingConfig", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("previewIsVoice", voice);
		editor.commit();
	}

	public static void saveVoice(Context context, boolean voice){
		SharedPreferences settings = context.getSharedPreferences("wallpaperSettingConfig", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("isVoice", voice);
		editor.commit();
	}

	/**
	 * 判断当前动态壁纸是否属于指定包名
	 */
	public static boolean isWallpaperPackage(Context context,String pkgName){
		WallpaperManager wm = WallpaperManager.getInstance(context);
		// getWallpaperInfo returns null when the current wallpaper is a static image, so that case
		// returns false.
		WallpaperInfo wallpaperInfo = wm.getWallpaperInfo();
		if (wallpaperInfo != null && wallpaperInfo.getPackageName().equals(pkgName)) {
			return true;
		}
		return false;
	}

	public static void setVoiceAndNotify(Context context, boolean b) {
		saveVoice(context, b);
		// The broadcast carries 111 to turn sound on and 110 to turn it off, and receivers of this
		// action must use the same values.
		int action = b ? 111 : 110;
		// The broadcast is implicit, with no target package set. It is sent after saveVoice has
		// committed, so a receiver that re-reads the settings sees the new value.
		Intent intent = new Intent("com.caltatec.zcwallpaper.chb");
		intent.putExtra("action", action);
		context.sendBroadcast(intent);
	}
}
