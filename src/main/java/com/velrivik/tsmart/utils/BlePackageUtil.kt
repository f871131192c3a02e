/*
 * Builds outgoing frames and acknowledgements for a BLE link, rebuilds and checks incoming
 * notification bytes as packages, and decodes advertisement scan records into device entities. A
 * frame is a big-endian 0xAA55 head, a two-byte total length, a two-byte serial, a flag byte, a
 * command byte, the payload and a one-byte checksum, so the smallest frame is 9 bytes. Incoming
 * chunks go through onParsePackage, which keeps an unfinished tail in temp between calls and
 * passes each frame whose checksum matches to the registered callbacks in registration order.
 * Callers using the shared instance share that buffered tail and the outgoing serial counter.
 */
package com.velrivik.tsmart.utils

import com.velrivik.lib.ble.entity.BleDevice
import com.velrivik.lib.ble.entity.ParsedUuid
import com.velrivik.lib.ble.util.BleBaseUtil
import com.velrivik.lib.itv.Tools
import com.velrivik.tsmart.entity.BleEntity
import com.velrivik.tsmart.entity.BlePackage

import java.util.UUID

import kotlin.LazyThreadSafetyMode
import kotlin.jvm.JvmStatic
import kotlin.text.Charsets

/**
 * 蓝牙数据处理类
 *
 */
class BlePackageUtil {
    /**
     * Expected first two bytes of every incoming frame, read big-endian, and the head that
     * onPacking writes.
     */
    private var headFrame = 0xAA55
    /**
     * Outgoing serial counter. onPacking writes only its low 16 bits, so the first frame carries
     * 0xFFFF; the counter then counts down and is reset to 0x0FFFFF when it reaches zero.
     */
    private var serial = 0x0FFFFF
    /**
     * Leftover bytes from the last onParsePackage call, to be placed before the next chunk; null
     * when nothing is pending.
     */
    private var temp: ByteArray? = null
    /**
     * Receives verified incoming packages. registerBlePackageCallback keeps this list free of
     * duplicates.
     */
    private val mBlePackageCallbackList = arrayListOf<BlePackageCallback>()

    companion object {
        // The 16-bit values FFE0 and FFE1 inside the Bluetooth base UUID; notify and write use the
        // same FFE1 characteristic.
        var UUID_SERVICE: UUID = UUID.fromString("0000FFE0-0000-1000-8000-00805F9B34FB")
        var UUID_NOTIFY: UUID = UUID.fromString("0000FFE1-0000-1000-8000-00805F9B34FB")
        var UUID_WRITE: UUID = UUID.fromString("0000FFE1-0000-1000-8000-00805F9B34FB")

        // Created lazily, once, under a lock, so concurrent first calls get the same object.
        @JvmStatic
        val instance: BlePackageUtil by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED, initializer = { BlePackageUtil() })
    }

    /**
     * Synchronized because temp is read and replaced across calls. The recursive call below
     * re-enters the same monitor, which JVM locks allow.
     */
    @Synchronized
    fun onParsePackage(data: ByteArray) {
        // The old tail goes first and the new chunk after it, so a frame split across
        // notifications is rebuilt in order.
        val bytes = ByteArray(data.size + (temp?.size ?: 0))
        temp?.let {
            System.arraycopy(it, 0, bytes, 0, it.size)
        }
        System.arraycopy(data, 0, bytes, bytes.size - data.size, data.size)
        temp = null
        // Finds the first 0xAA55 pair. Bytes before it are dropped; if no pair is found, the whole
        // buffer is dropped and temp stays null.
        var offset = -1
        var i = 0
        while (i < bytes.size) {
            if (i + 1 < bytes.size && ((bytes[i].toInt() and 0xFF) shl 8) or
                (bytes[i + 1].toInt() and 0xFF) == headFrame
            ) {
                offset = i
                break
            }
            i++
        }
        if (offset > -1) {
            // Bytes after a whole package (or after a head frame with a bad length) are parsed again; a package not
            // yet whole is kept from its head frame until the next notification brings the rest
            var rest = offset
            // At least five bytes from the head are needed to read the length; with fewer, rest
            // stays at offset and the partial frame is kept.
            if (offset + 4 < bytes.size) {
                val head = ((bytes[offset].toInt() and 0xFF) shl 8) or (bytes[offset + 1].toInt() and 0xFF)
                val length = ((bytes[offset + 2].toInt() and 0xFF) shl 8) or (bytes[offset + 3].toInt() and 0xFF)
                // Length counts the whole frame, head and checksum included. Length 9 means an
                // empty payload. Length 12 with only 10 bytes available from offset falls through,
                // so everything from offset waits in temp.
                if (9 <= length && bytes.size >= offset + length) {
                    val blePackage = BlePackage()
                    blePackage.head = head
                    blePackage.length = length
                    blePackage.serial = ((bytes[offset + 4].toInt() and 0xFF) shl 8) or (bytes[offset + 5].toInt() and 0xFF)
                    blePackage.flag = bytes[offset + 6].toInt() and 0xFF
                    blePackage.cmd = bytes[offset + 7].toInt() and 0xFF
                    blePackage.crc = bytes[offset + length - 1].toInt() and 0xFF
                    blePackage.payload = ByteArray(length - 9)
                    System.arraycopy(bytes, offset + 8, blePackage.payload, 0, blePackage.payload.size)
                    // The checksum is the low byte of (sum of every byte except the last) xor
                    // 0x33. A frame that fails it is not delivered but is still consumed.
                    var checkSum = 0
                    for (j in 0 until length - 1) {
                        checkSum += bytes[offset + j].toInt() and 0xFF
                    }
                    if (0xFF and (checkSum xor 0x33) == blePackage.crc) {
                        for (callback in mBlePackageCallbackList) {
                            callback.onPackage(blePackage)
                        }
                    }
                    rest = offset + length
                } else if (length < 9) {
                    // A length below 9 cannot be a frame, so only the two head bytes are skipped
                    // before searching again.
                    rest = offset + 2
                }
            }
            if (bytes.size > rest) {
                temp = ByteArray(bytes.size - rest)
                System.arraycopy(
                    bytes,
                    rest,
                    temp,
                    0,
                    bytes.size - rest
                )
                // The method recurses only when something was consumed; when rest equals offset,
                // the tail is an incomplete frame left waiting in temp. temp is cleared first so
                // the recursive call does not place the same bytes in front again.
                if (rest > offset) {
                    temp?.let {
                        temp = null
                        onParsePackage(it)
                    }
                }
            }
        }
    }

    /**
     * Builds the fixed 9-byte reply to a received package: the same head, serial and cmd, flag
     * 0x40, no payload, and a checksum computed as in onParsePackage.
     */
    fun onPackingAck(blePackage: BlePackage): ByteArray {
        val data = ByteArray(9)
        data[0] = (blePackage.head shr 8 and 0xFF).toByte()
        data[1] = (blePackage.head and 0xFF).toByte()
        data[2] = (data.size shr 8 and 0xFF).toByte()
        data[3] = (data.size and 0xFF).toByte()
        data[4] = (blePackage.serial shr 8 and 0xFF).toByte()
        data[5] = (blePackage.serial and 0xFF).toByte()
        data[6] = 0x40.toByte()
        data[7] = (blePackage.cmd and 0xFF).toByte()
        var checkSum = 0
        for (i in 0 until data.size - 1) {
            checkSum += data[i].toInt() and 0xFF
        }
        data[8] = (0xFF and (checkSum xor 0x33)).toByte()
        return data
    }

    /**
     * Example: onPacking(0x01, empty) on a new object gives AA 55 00 09 FF FF 80 01 B4, because
     * the byte sum 0x387 xor 0x33 is 0x3B4, whose low byte is 0xB4.
     */
    fun onPacking(cmd: Int, data: ByteArray): ByteArray {
        val bytes = ByteArray(9 + data.size)
        val length = bytes.size
        bytes[0] = (headFrame shr 8 and 0xFF).toByte()
        bytes[1] = (headFrame and 0xFF).toByte()
        bytes[2] = (length shr 8 and 0xFF).toByte()
        bytes[3] = (length and 0xFF).toByte()
        if (serial == 0) {
            serial = 0x0FFFFF
        }
        bytes[4] = (serial shr 8 and 0xFF).toByte()
        bytes[5] = (serial and 0xFF).toByte()
        bytes[6] = 0x80.toByte()
        bytes[7] = (cmd and 0xFF).toByte()
        System.arraycopy(data, 0, bytes, 8, data.size)
        var checkSum = 0
        for (i in 0 until bytes.size - 1) {
            checkSum += bytes[i].toInt() and 0xFF
        }
        bytes[bytes.size - 1] = (0xFF and (checkSum xor 0x33)).toByte()
        // The counter is decremented after use, so the next frame carries the next lower serial.
        serial--
        return bytes
    }

    /**
     * Manufacturer data is tried first, then service data; the result is null when neither yields
     * the vendor "TB".
     */
    fun parseScanRecord(bleDevice: BleDevice): BleEntity? {
        val parsedUuid = BleBaseUtil.parseData(bleDevice.scanRecord)
        return parseScanRecord(parsedUuid, false) ?: parseScanRecord(parsedUuid, true)
    }

    /**
     * Expected layout after offset: vendor 2 bytes, product 4, MAC 6, ext 4.
     */
    private fun parseScanRecord(parsedUuid: ParsedUuid?, isServiceData: Boolean): BleEntity? {
        var bleEntity: BleEntity? = null
        // Service data has two leading bytes before the vendor field, and these are skipped.
        val offset = if (isServiceData) 2 else 0
        val headBytes = ByteArray(offset)
        var vendorBytes = ByteArray(2)
        var productBytes = ByteArray(4)
        var macBytes = ByteArray(6)
        var extBytes = ByteArray(4)
        val scanBytes = if (isServiceData) {
            parsedUuid?.serviceData
        } else {
            parsedUuid?.manufacturer
        }
        // Each field is copied only when the data is long enough for it; otherwise it stays all
        // zero. A null source gives null.
        scanBytes?.let {
            if (it.size >= offset) {
                System.arraycopy(it, 0, headBytes, 0, offset)
            }
            if (it.size >= offset + 2) {
                System.arraycopy(it, offset, vendorBytes, 0, 2)
            }
            if (it.size >= offset + 2 + 4) {
                System.arraycopy(it, offset + 2, productBytes, 0, 4)
            }
            if (it.size >= offset + 2 + 4 + 6) {
                System.arraycopy(it, offset + 2 + 4, macBytes, 0, 6)
            }
            if (it.size >= offset + 2 + 4 + 6 + 4) {
                System.arraycopy(it, offset + 2 + 4 + 6, extBytes, 0, 4)
            }
            // Service data stores every field byte-reversed. bytesReverseOrder returns a new
            // array, so each result must be assigned back.
            if (isServiceData) {
                bytesReverseOrder(headBytes)
                vendorBytes = bytesReverseOrder(vendorBytes)
                productBytes = bytesReverseOrder(productBytes)
                macBytes = bytesReverseOrder(macBytes)
                extBytes = bytesReverseOrder(extBytes)
            }
            bleEntity = BleEntity()
            bleEntity?.apply {
                this.parsedUuid = parsedUuid
                head = String(vendorBytes, Charsets.UTF_8)
                mac = BleBaseUtil.bytes2HexString(macBytes).lowercase()
                val ext = Tools.bytesToInt(extBytes, 0)
                // Example: ext 0x35 gives version 5, type 1 and isOta false. Bit 0x10 is set, but
                // because type is not 2, isBind is false.
                version = ext and 0x0F
                type = (ext and 0x60) shr 5
                productCode = Tools.bytesToInt(productBytes, 0)
                    .toString(if (type == 2) 16 else 10).lowercase()
                isBind = ext and 0x10 == if (type == 2) 0x10 else 0
                isOta = ext and 0x80 == 0x80
            }
            // Only entities whose vendor bytes decode to "TB" are returned.
            if (bleEntity?.head != "TB") {
                bleEntity = null
            }
        }
        return bleEntity
    }

    /**
     * Returns a reversed copy and leaves the input untouched; an empty array gives an empty array.
     */
    private fun bytesReverseOrder(data: ByteArray): ByteArray {
        val result = ByteArray(data.size)
        for (i in data.indices) {
            result[data.size - i - 1] = data[i]
        }
        return result
    }


    fun registerBlePackageCallback(callback: BlePackageCallback) {
        if (!mBlePackageCallbackList.contains(callback)) {
            mBlePackageCallbackList.add(callback)
        }
    }

    fun unregisterBlePackageCallback(callback: BlePackageCallback) {
        if (mBlePackageCallbackList.contains(callback)) {
            mBlePackageCallbackList.remove(callback)
        }
    }

    /**
     * Called from onParsePackage while its lock is held, once per frame that passes the checksum.
     */
    interface BlePackageCallback {
        fun onPackage(blePackage: BlePackage)
    }
}
