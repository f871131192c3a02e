/*
 * Serializable scene with id, name, picture, an isLink int and its list of SceneActionEntity
 * actions, plus the in-memory selected flag.
 */
package com.velrivik.tsmart.cloud.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 场景
 */
public class SceneEntity implements Serializable {
    private String id;
    private String sceneName;
    private String pic;
    private int isLink;
    /**
     * The setter keeps the caller's list itself and the getter returns that same list, so edits
     * through either reference are shared. The list is null until set.
     */
    private List<SceneActionEntity> sceneActions;
    /*选择场景时的选中状态(仅本地)*/
    private transient boolean selected;

    public SceneEntity() {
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

    public int getIsLink() {
        return isLink;
    }

    public void setIsLink(int isLink) {
        this.isLink = isLink;
    }

    public List<SceneActionEntity> getSceneActions() {
        return sceneActions;
    }

    public void setSceneActions(List<SceneActionEntity> sceneActions) {
        this.sceneActions = sceneActions;
    }


    /**
     * selected is transient, so a scene restored from Java serialization reports false here.
     */
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
