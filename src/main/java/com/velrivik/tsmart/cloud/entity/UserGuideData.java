/*
 * Plain Serializable holder for one user-guide entry: an id, a title and a url, all strings that
 * stay null until set.
 */
package com.velrivik.tsmart.cloud.entity;

import java.io.Serializable;

/**
 * 用户指南
 */
public class UserGuideData implements Serializable {
    private String id;
    private String title;
    private String url;

    public UserGuideData() {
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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
