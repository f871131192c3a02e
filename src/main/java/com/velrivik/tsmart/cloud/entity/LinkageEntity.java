/*
 * Groups one linkage: its name, picture, conditionType and enable flag, plus a list of
 * LinkageConditionEntity inputs and a list of LinkageActionEntity actions. It is Serializable and
 * filled through setters after the no-arg constructor.
 */
package com.velrivik.tsmart.cloud.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 联动
 */
public class LinkageEntity implements Serializable {
    private String id;
    private String linkName;
    private String pic;
    private int conditionType;
    /**
     * Enable state is an int rather than a boolean; it stays 0 until set.
     */
    private int enable;
    /**
     * Both list setters store the caller's list itself and the getters hand back that same list,
     * so changes made through either reference show up in the entity. Both lists are null until
     * set.
     */
    private List<LinkageConditionEntity> linkageInputs;
    private List<LinkageActionEntity> linkageActions;

    public LinkageEntity() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLinkName() {
        return linkName;
    }

    public void setLinkName(String linkName) {
        this.linkName = linkName;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getConditionType() {
        return conditionType;
    }

    public void setConditionType(int conditionType) {
        this.conditionType = conditionType;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public List<LinkageConditionEntity> getLinkageInputs() {
        return linkageInputs;
    }

    public void setLinkageInputs(List<LinkageConditionEntity> linkageInputs) {
        this.linkageInputs = linkageInputs;
    }

    public List<LinkageActionEntity> getLinkageActions() {
        return linkageActions;
    }

    public void setLinkageActions(List<LinkageActionEntity> linkageActions) {
        this.linkageActions = linkageActions;
    }

}
