/*
 * Receives each reply to a local command as an ICommandReceive.
 */
package com.velrivik.tsmart.interfaces;

/**
 * 本地(TCP)命令结果回调
 */
public interface CommandCallback {
    void onProgressMessage(ICommandReceive receive);
}
