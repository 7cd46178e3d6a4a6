/*
 * An in-memory copy of the live-wallpaper settings that WallpaperConfig loads from
 * SharedPreferences: the video file path, whether the wallpaper plays sound, and whether previews
 * play sound.
 */
package com.caltatec.zcwallpaper.model;

public class WallpaperSettings {

	private String videoPath;
	private boolean voice;
	private boolean previewVoice;// 浏览时候是否声音

	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}

	public void setVoice(boolean voice) {
		this.voice = voice;
	}

	public boolean isVoice() {
		return voice;
	}

	public void setPreviewVoice(boolean previewVoice) {
		this.previewVoice = previewVoice;
	}

	public boolean isPreviewVoice() {
		return previewVoice;
	}

	public String getVideoPath() {
		return videoPath;
	}
}
