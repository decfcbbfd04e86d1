/*
 * Frames and unframes the byte protocol used over a BLE characteristic, and reads a device summary
 * from advertising data. Incoming notification chunks go to onParsePackage, which joins them with
 * leftover bytes in temp, cuts out complete frames, checks their sum byte and passes each good
 * BlePackage to every registered callback. onPacking builds outgoing frames with a falling serial
 * number, and onPackingAck builds the reply to a received frame. Both follow one layout: two head
 * bytes, two length bytes counting the whole frame, two serial bytes, flag, cmd, payload and a
 * closing check byte.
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

class BlePackageUtil {
    /**
     * Bytes kept from the last call: an unfinished frame from its head onward, or the last byte
     * when no head was found; null when nothing is pending.
     */
    private var temp: ByteArray? = null
    private var headFrame = 0xaa55
    /**
     * Only the low 16 bits reach the frame, so the first frame sent carries serial bytes 0xff
     * 0xff; it counts down by one per onPacking call.
     */
    private var serial = 0x0fffff
    private val mBlePackageCallbackList = ArrayList<BlePackageCallback>()

    /**
     * Synchronized because temp is read and replaced across calls; callbacks run on the calling
     * thread while the lock is held.
     */
    @Synchronized
    fun onParsePackage(data: ByteArray) {
        //缓存区新增数据
        var buf = ByteArray((temp?.size ?: 0) + data.size)
        if (temp != null) {
            System.arraycopy(temp, 0, buf, 0, temp!!.size)
        }
        System.arraycopy(data, 0, buf, buf.size - data.size, data.size)

        //清空缓存
        temp = null

        //判断数据是否包含包头
        var start = -1
        // Finds the first byte pair equal to headFrame; bytes before it are dropped, because
        // caching below starts at dataLength, which is never below start.
        for (i in buf.indices) {
            if (i + 1 < buf.size) {
                if (((buf[i].toInt() and 0xff) shl 8) or (buf[i + 1].toInt() and 0xff) == headFrame) {
                    start = i
                    break
                }
            }
        }

        //如果包含包头，对后续数据进行解析
        if (start > -1) {
            //数据长度，其前的数据已处理；未完整的包连同包头保留，等待下一段数据
            var dataLength = start
            //数据有效性
            var isEffective = true

            // Needs at least five bytes from the head before the length is read; otherwise
            // dataLength stays at start and the partial frame is cached whole.
            if (start + 4 < buf.size) {
                //参数有效性
                val headFrame = ((buf[start].toInt() and 0xff) shl 8) or (buf[start + 1].toInt() and 0xff)
                val length = ((buf[start + 2].toInt() and 0xff) shl 8) or (buf[start + 3].toInt() and 0xff)
                // A length under 9 cannot hold the fixed fields, so the head is skipped by two
                // bytes and scanning restarts after it; a length longer than the bytes on hand
                // leaves the frame cached until more data arrives.
                isEffective = !(9 > length || buf.size - start < length)
                //长度无效，跳过包头
                if (9 > length) dataLength = start + 2

                if (isEffective) {
                    // Example: with 12 bytes buffered, the head at 0 and length 9, one frame spans
                    // indexes 0 to 8 and the remaining 3 bytes are parsed again below.
                    dataLength = start + length

                    //新建BlePackage对象并赋对应值
                    val blePackage = BlePackage()
                    blePackage.head = headFrame
                    blePackage.length = length
                    blePackage.serial = ((buf[start + 4].toInt() and 0xff) shl 8) or (buf[start + 5].toInt() and 0xff)
                    blePackage.flag = buf[start + 6].toInt() and 0xff
                    blePackage.cmd = buf[start + 7].toInt() and 0xff
                    blePackage.crc = buf[start + length - 1].toInt() and 0xff
                    // The payload is everything between cmd and the check byte, so a length of 9
                    // gives an empty payload.
                    blePackage.payload = ByteArray(length - 9)
                    System.arraycopy(buf, start + 8, blePackage.payload, 0, blePackage.payload.size)

                    //判断CRC校验是否正确
                    var sum = 0
                    // Check byte is the sum of every frame byte except the last, XOR 0x33, keeping
                    // the low 8 bits; a frame that fails is not delivered but its bytes are still
                    // consumed.
                    for (i in 0 until length - 1) {
                        sum += buf[start + i].toInt() and 0xff
                    }
                    val crc = (sum xor 0x33) and 0xff
                    if (crc == blePackage.crc) {
                        for (i in mBlePackageCallbackList) i.onPackage(blePackage)
                    }
                }
            }

            //如果数据超出解析数据长度，将未解析数据缓存
            if (buf.size > dataLength) {
                temp = ByteArray(buf.size - dataLength)
                System.arraycopy(buf, dataLength, temp!!, 0, buf.size - dataLength)

                //之后的数据可能还有包，立即解析；未完整的包留待下一段数据
                if (dataLength > start) temp?.let {
                    temp = null
                    onParsePackage(it)
                }
            }
        } else if (buf.isNotEmpty()) {
            //最后一个字节可能是半个包头
            temp = byteArrayOf(buf[buf.size - 1])
        }
    }

    /**
     * The reply reuses the received frame's head, serial and cmd, sets flag 0x40 and has a fixed
     * length of 9 with no payload.
     */
    fun onPackingAck(blePackage: BlePackage): ByteArray {
        val data = ByteArray(9)

        data[0] = ((blePackage.head shr 8) and 0xff).toByte()
        data[1] = (blePackage.head and 0xff).toByte()
        data[2] = ((data.size shr 8) and 0xff).toByte()
        data[3] = (data.size and 0xff).toByte()
        data[4] = ((blePackage.serial shr 8) and 0xff).toByte()
        data[5] = (blePackage.serial and 0xff).toByte()
        data[6] = 0x40.toByte()
        data[7] = (blePackage.cmd and 0xff).toByte()

        var sum = 0
        for (i in 0 until data.size - 1) {
            sum += data[i].toInt() and 0xff
        }
        data[8] = ((sum xor 0x33) and 0xff).toByte()

        return data
    }

    /**
     * Example: a 3-byte payload gives a 12-byte frame with length bytes 0x00 0x0c, flag 0x80 and
     * the payload at indexes 8 to 10.
     */
    fun onPacking(cmd: Int, data: ByteArray): ByteArray {
        val buf = ByteArray(9 + data.size)

        //head
        buf[0] = ((headFrame shr 8) and 0xff).toByte()
        buf[1] = (headFrame and 0xff).toByte()

        //length
        buf[2] = ((buf.size shr 8) and 0xff).toByte()
        buf[3] = (buf.size and 0xff).toByte()

        //serial
        if (serial == 0) serial = 0x0fffff
        buf[4] = ((serial shr 8) and 0xff).toByte()
        buf[5] = (serial and 0xff).toByte()

        //flag
        buf[6] = 0x80.toByte()

        //cmd
        buf[7] = (cmd and 0xff).toByte()

        //payload
        System.arraycopy(data, 0, buf, 8, data.size)

        //crc
        var sum = 0
        for (i in 0 until buf.size - 1) {
            sum += buf[i].toInt() and 0xff
        }

        buf[buf.size - 1] = ((sum xor 0x33) and 0xff).toByte()
        serial--

        return buf
    }

    /**
     * Tries manufacturer data first and falls back to service data; returns null when neither
     * yields a record.
     */
    fun parseScanRecord(bleDevice: BleDevice): BleEntity? {
        val parsedUuid = BleBaseUtil.parseData(bleDevice.scanRecord)
        return parseScanRecord(parsedUuid, false) ?: parseScanRecord(parsedUuid, true)
    }

    private fun parseScanRecord(parsedUuid: ParsedUuid?, isServiceData: Boolean): BleEntity? {
        // Layout after an optional 2-byte prefix, present for service data only: type 2 bytes,
        // product code 4, mac 6, version 4; fields beyond the end of short data stay zero.
        var head = ByteArray(if(isServiceData) 2 else 0)
        var type = ByteArray(2)
        var productCode = ByteArray(4)
        var mac = ByteArray(6)
        var version = ByteArray(4)

        val data = if(isServiceData) parsedUuid?.serviceData else parsedUuid?.manufacturer
        if (data != null) {
            if (data.size >= head.size) {
                System.arraycopy(data, 0, head, 0, head.size)
            }
            if (data.size >= head.size + type.size) {
                System.arraycopy(data, head.size, type, 0, type.size)
            }
            if (data.size >= head.size + type.size + productCode.size) {
                System.arraycopy(data, head.size + type.size, productCode, 0, productCode.size)
            }
            if (data.size >= head.size + type.size + productCode.size + mac.size) {
                System.arraycopy(data, head.size + type.size + productCode.size, mac, 0, mac.size)
            }
            if (data.size >= head.size + type.size + productCode.size + mac.size + version.size) {
                System.arraycopy(data, head.size + type.size + productCode.size + mac.size, version, 0, version.size)
            }

            // Service data holds each field in reverse byte order, so every field is flipped back
            // before use.
            if(isServiceData) {
                head = bytesReverseOrder(head)
                type = bytesReverseOrder(type)
                productCode = bytesReverseOrder(productCode)
                mac = bytesReverseOrder(mac)
                version = bytesReverseOrder(version)
            }

            // The entity's head gets the type bytes as text, and only a record whose text is "TB"
            // is returned.
            return BleEntity().apply {
                this.parsedUuid = parsedUuid
                this@apply.head = String(type)
                this@apply.mac = BleBaseUtil.bytes2HexString(mac).lowercase()
                // The version integer packs the version in the low 4 bits, the type in bits 5 and
                // 6, bind in bit 4 and ota in bit 7. With type 2 the product code is printed in
                // hex and bind means bit 4 is set; otherwise it is decimal and bind means bit 4 is
                // clear.
                val versionInt = Tools.bytes2Int21(version, 0)
                this@apply.version = versionInt and 0xf
                this@apply.type = (versionInt and 0x60) shr 5
                this@apply.productCode = Tools.bytes2Int21(productCode, 0)
                    .toString(if (this@apply.type == 2) 16 else 10).lowercase()
                this@apply.bind = (versionInt and 0x10) == if (this@apply.type == 2) 0x10 else 0x00
                this@apply.ota = (versionInt and 0x80) == 0x80
            }.let { if (it.head == "TB") it else null }
        }

        return null
    }

    private fun bytesReverseOrder(b: ByteArray) : ByteArray {
        val b1 = ByteArray(b.size)
        for (i in b1.indices) {
            b1[b1.size - i - 1] = b[i]
        }
        return b1
    }

    /**
     * A callback that is already registered is ignored, so each one is called once per frame.
     */
    fun registerBlePackageCallback(callback: BlePackageCallback) {
        if (!mBlePackageCallbackList.contains(callback)) mBlePackageCallbackList.add(
            callback
        )
    }

    fun unregisterBlePackageCallback(callback: BlePackageCallback) {
        if (mBlePackageCallbackList.contains(callback)) mBlePackageCallbackList.remove(
            callback
        )
    }

    interface BlePackageCallback {
        fun onPackage(blePackage: BlePackage)
    }

    companion object {
        /**
         * Notify and write use the same characteristic UUID inside this service.
         */
        var UUID_SERVICE: UUID = UUID.fromString("0000FFE0-0000-1000-8000-00805F9B34FB")
        var UUID_NOTIFY: UUID = UUID.fromString("0000FFE1-0000-1000-8000-00805F9B34FB")
        var UUID_WRITE: UUID = UUID.fromString("0000FFE1-0000-1000-8000-00805F9B34FB")
        /**
         * One shared instance, created on first use under a lock, so all callers share temp,
         * serial and the callback list.
         */
        @JvmStatic
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { BlePackageUtil() }
    }
}
