/*
 * Serializable description of one agreement document: its type code, its title and the url of its
 * text, set through setters.
 */
package com.velrivik.tsmart.cloud.entity;

import java.io.Serializable;

/**
 * 协议: type 1 用户协议, 2 隐私政策
 */
public class ProtocolDetailEntity implements Serializable {
    /**
     * Stays 0 until set, which matches neither value of the class comment's coding.
     */
    private int type;
    private String title;
    private String url;

    public ProtocolDetailEntity() {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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
