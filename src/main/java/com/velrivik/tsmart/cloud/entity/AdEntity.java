/*
 * Serializable holder for one splash-screen ad with five string fields. It is filled all at once
 * through the five-argument constructor, or field by field through the no-argument constructor and
 * setters. No field is checked, so any of them may be null.
 */
package com.velrivik.tsmart.cloud.entity;

import java.io.Serializable;

/**
 * 启动页广告; filePath 为下载到本地的图片
 */
public class AdEntity implements Serializable {
    private String id;
    private String title;
    private String imagePath;
    private String linkPath;
    private String filePath;

    public AdEntity() {
    }

    /**
     * The arguments are all strings, in the order id, title, imagePath, linkPath, filePath. A
     * swapped pair still compiles, so callers must keep this exact order.
     */
    public AdEntity(String id, String title, String imagePath, String linkPath, String filePath) {
        this.id = id;
        this.title = title;
        this.imagePath = imagePath;
        this.linkPath = linkPath;
        this.filePath = filePath;
    }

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

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getLinkPath() {
        return linkPath;
    }

    public void setLinkPath(String linkPath) {
        this.linkPath = linkPath;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
