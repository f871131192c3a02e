/*
 * Carries the currently selected family entity as an event payload; the field stays null until
 * set.
 */
package com.velrivik.base.bean;

import com.velrivik.tsmart.cloud.entity.FamilyEntity;

/**
 * 当前家庭变化(EventBus粘性事件)
 */
public class FamilyEvent {
    private FamilyEntity familyEntity;

    public FamilyEntity getFamilyEntity() {
        return familyEntity;
    }

    public void setFamilyEntity(FamilyEntity familyEntity) {
        this.familyEntity = familyEntity;
    }
}
