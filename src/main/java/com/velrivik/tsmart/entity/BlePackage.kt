package com.velrivik.tsmart.entity

/**
 * 蓝牙帧: AA 55 | 长度(2) | 流水号(2) | 标志(1) | 命令(1) | 负载 | 校验(1)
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
