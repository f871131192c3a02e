/*
 * Serializable record for one network setup help step: its id, product id, sort position, title,
 * content and image url, plus intro, tips and button text. All values are plain fields set through
 * setters after the no-arg constructor, with no logic.
 */
package com.velrivik.tsmart.cloud.entity;

import java.io.Serializable;

/**
 * 配网帮助步骤
 */
public class SetupNetEntity implements Serializable {
    private String id;
    private String productId;
    /**
     * Position as an int with no checks. This class does not sort anything itself, so ordering
     * steps by it happens in whatever code holds the list.
     */
    private int sort;
    private String title;
    private String content;
    private String imageUrl;

    public SetupNetEntity() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }


    /* 配网页的图文与按钮文字(setupnet 页面所用) */
    private String intro;
    /**
     * tips and btnText are plain strings like intro, null until set.
     */
    private String tips;
    private String btnText;

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getBtnText() {
        return btnText;
    }

    public void setBtnText(String btnText) {
        this.btnText = btnText;
    }
}
