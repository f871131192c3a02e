/*
 * WeChat share parameters that add a content type, a target scene, a tag name and a thumbnail to
 * the inherited fields; the int constants are the values for type and targetScene.
 */
package com.velrivik.lib.authorize.entity;

public class WeChatShareParams extends ShareParams {
    /**
     * Values for targetScene: session, timeline or favorites, with session the default.
     */
    public static final int SCENE_SESSION = 0;
    public static final int SCENE_TIME_LINE = 1;
    public static final int SCENE_FAVORITE = 2;

    /**
     * Values for type, numbered from 1; a new object defaults to TYPE_TEXT.
     */
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_WEB_PAGE = 3;
    public static final int TYPE_VIDEO = 4;
    public static final int TYPE_MUSIC = 5;

    /**
     * 分享类型
     */
    public int type = TYPE_TEXT;

    /**
     * 分享场景
     */
    public int targetScene = SCENE_SESSION;

    public String tagName;

    /**
     * 缩略图
     */
    public String thumbData;

    @Override
    public String toString() {
        return "WeChatShareParams{" +
                "type=" + type +
                ", targetScene=" + targetScene +
                ", tagName='" + tagName + '\'' +
                ", thumbData='" + thumbData + '\'' +
                ", title='" + title + '\'' +
                ", summary='" + summary + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
