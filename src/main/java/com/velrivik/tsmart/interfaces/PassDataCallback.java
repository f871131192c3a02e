/*
 * Receives raw byte payloads together with the topic they arrived on.
 */
package com.velrivik.tsmart.interfaces;

public interface PassDataCallback {
    void onReceivePassData(String topic, byte[] data);
}
