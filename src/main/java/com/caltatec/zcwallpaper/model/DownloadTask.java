/*
 * A serializable record of one download: a name, a byte size, a start time, a local file path and
 * an integer id. The size can be set but has no getter, so it can only be written through this
 * class.
 */
package com.caltatec.zcwallpaper.model;

import java.io.Serializable;

public class DownloadTask implements Serializable{

    private String name;
    private long size;
    private long startTime;
    private String filePath;
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }


    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getFilePath() {
        return filePath;
    }
}
