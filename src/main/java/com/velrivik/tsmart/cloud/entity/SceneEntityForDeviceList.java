/*
 * Serializable, lighter scene record holding only id, name and picture, without the action list or
 * flags that SceneEntity carries. Values are filled through setters after the no-arg constructor.
 */
package com.velrivik.tsmart.cloud.entity;

import java.io.Serializable;

/**
 * 设备列表页的场景
 */
public class SceneEntityForDeviceList implements Serializable {
    private String id;
    private String sceneName;
    private String pic;

    public SceneEntityForDeviceList() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSceneName() {
        return sceneName;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

}
