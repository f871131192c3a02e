package com.velrivik.tsmart.entity

/**
 * BLE 帧: AA 55 | len(2) | serial(2) | flag(1) | cmd(1) | payload | crc(1)
 */
class BlePackage {
    var head: Int = 0
    var length: Int = 0
    var serial: Int = 0
    var flag: Int = 0
    var cmd: Int = 0
    var crc: Int = 0
    var payload: ByteArray = ByteArray(0)
}
