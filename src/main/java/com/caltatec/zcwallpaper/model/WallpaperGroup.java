/*
 * A serializable, titled group of WallpaperItem entries. The list is kept by reference exactly as
 * given, so callers share it, and it stays null until it is set.
 */
package com.caltatec.zcwallpaper.model;

import java.io.Serializable;
import java.util.List;

public class WallpaperGroup implements Serializable{

	private String title;
	private List<WallpaperItem> wallpapers;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setWallpapers(List<WallpaperItem> wallpapers) {
		this.wallpapers = wallpapers;
	}

	public List<WallpaperItem> getWallpapers() {
		return wallpapers;
	}

}
