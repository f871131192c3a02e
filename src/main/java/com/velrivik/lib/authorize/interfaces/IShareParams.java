/*
 * An empty interface that declares no methods for implementers.
 */
package com.velrivik.lib.authorize.interfaces;

public interface IShareParams {
}
