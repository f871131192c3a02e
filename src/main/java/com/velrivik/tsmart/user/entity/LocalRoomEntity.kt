/*
 * Holds one room option: a name and a selection flag that list rows toggle in place.
 */
package com.velrivik.tsmart.user.entity

/**
 * 本地房间选项：房间名与是否选中（添加家庭/添加房间）
 */
class LocalRoomEntity {
    var mRoomName: String? = null
    var mSelected: Boolean = false
}
