/*
 * Reports an outcome either as a nullable T value or as a code and message.
 */
package com.velrivik.base

interface AMapHttpCallback<T> {

    fun onSuccess(t: T?)

    fun onFailure(code: Int, msg: String)
}
