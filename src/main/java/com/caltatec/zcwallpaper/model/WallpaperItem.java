package com.caltatec.zcwallpaper.model;

import com.config.ApiConfig;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.io.Serializable;

public class WallpaperItem implements Serializable{

	private String id;
	private String title;
	private String path;
	private String thumbUrl;
	private String previewUrl;
	private String videoPath;
	private String cover;
	private String icon;
	private String category;
	private int count;
    private double rating;
	/**
	 * Holds a native ad view; it stays null unless setAdView is called.
	 */
	private NativeExpressADView adView;
    private int sort;
    /**
     * Starts as an empty string rather than null, so getFullAdUrl can call indexOf without first
     * calling setAdUrl.
     */
    private String adUrl = "";
	public String getId() {
		return id;
	}

    public void setRating(double rating) {
        this.rating = rating;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

	public void setAdView(NativeExpressADView adView) {
		this.adView = adView;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setTitle(String title) {
		this.title = title;
	}


	public String getThumbUrl() {
		return thumbUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public String getPreviewUrl() {
		return previewUrl;
	}

	public void setPreviewUrl(String previewUrl) {
		this.previewUrl = previewUrl;
	}

    public int getSort() {
        return sort;
    }

	public void setPath(String path) {
		this.path = path;
	}

	public String getFullPath() {
		return (path.indexOf("http://") == -1) ? ApiConfig.BASE_URL + path : path;
	}

	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}

	public String getFullVideoPath() {
		// The same rule applies to videoPath, and an unset videoPath likewise throws
		// NullPointerException from indexOf.
		return (videoPath.indexOf("http://") == -1) ? ApiConfig.BASE_URL + videoPath : videoPath;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getCover() {
		return cover;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getIcon() {
		return icon;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public int getCount() {
		return count;
	}

	public void setAdUrl(String adUrl){
		this.adUrl = adUrl;
	}
	public String getCategory() {
		return category;
	}

    public double getRating() {
        return rating;
    }

    public String getFullAdUrl(){
		return (adUrl.indexOf("http://") == -1) ? ApiConfig.BASE_URL + adUrl : adUrl;
	}

	public NativeExpressADView getAdView() {
		return adView;
	}
}
