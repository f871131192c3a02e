/*
 * Carries the currently selected family room entity as an event payload; the field stays null
 * until set.
 */
package com.velrivik.base.bean;

import com.velrivik.tsmart.cloud.entity.FamilyRoomEntity;

/**
 * 当前房间(EventBus粘性事件)
 */
public class FamilyRoomEvent {
    private FamilyRoomEntity familyRoomEntity;

    public FamilyRoomEntity getFamilyRoomEntity() {
        return familyRoomEntity;
    }

    public void setFamilyRoomEntity(FamilyRoomEntity familyRoomEntity) {
        this.familyRoomEntity = familyRoomEntity;
    }
}
