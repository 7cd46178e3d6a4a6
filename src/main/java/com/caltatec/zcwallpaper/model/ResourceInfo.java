/*
 * A serializable record of a server resource, holding its id, title, author, relative path and
 * thumbnail.
 */
package com.caltatec.zcwallpaper.model;

import com.config.ApiConfig;

import java.io.Serializable;

public class ResourceInfo implements Serializable{

    private String id;
    private String title;
    private String author;
    private String path;
    private String thumb;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Prepends ApiConfig.BASE_URL by plain concatenation with no separator added, so path must
     * already be relative to it. For example, "img/a.jpg" becomes BASE_URL + "img/a.jpg", and an
     * unset path appends the text null.
     */
    public String getFullPath() {
        return ApiConfig.BASE_URL+path;
    }

    public void setThumb(String v) {
        this.thumb = v;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
