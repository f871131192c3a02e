package com.velrivik.smartlib.adapter

import com.velrivik.tsmart.cloud.entity.SceneActionEntity

/** 场景动作按 sort 排序 */
class SceneActionSortComparator : Comparator<SceneActionEntity> {
    override fun compare(a: SceneActionEntity, b: SceneActionEntity): Int = a.sort.compareTo(b.sort)
}
