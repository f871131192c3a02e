package com.velrivik.smartlib.adapter

import com.velrivik.tsmart.cloud.entity.LinkageActionEntity

/** 联动动作按 sort 排序 */
class LinkageActionSortComparator : Comparator<LinkageActionEntity> {
    override fun compare(a: LinkageActionEntity, b: LinkageActionEntity): Int = a.sort.compareTo(b.sort)
}
