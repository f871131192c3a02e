/*
 * A one-method callback; onPermission receives true when adding is allowed.
 */
package com.velrivik.smartlib.ui

/**
 * Function:情景/联动页把家庭权限（能否添加）告诉智能页
 */
interface OnChangeListener {
    fun onPermission(granted: Boolean)
}
