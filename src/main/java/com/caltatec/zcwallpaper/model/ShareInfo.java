/*
 * Holds the title, description, icon and relative path of content to share. getFullUrl joins
 * ApiConfig.BASE_URL and path by plain concatenation, with no separator or check added.
 */
package com.caltatec.zcwallpaper.model;

import com.config.ApiConfig;

public class ShareInfo {

    private String title;
    private String desc;
    private String icon;
    private String path;

    public String getIcon() {
        return icon;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFullUrl() {
        return ApiConfig.BASE_URL+path;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
