/*
 * Converts between SocketPackageBean and the binary frame sent on the socket. A frame is a 2-byte
 * header of flag bits, a 2-byte message type, a 4-byte payload length, then the payload. encode
 * always sets bit 7 of the second header byte and passes a non-empty payload through NativeLibUtil
 * sign1 with argument 1. decode unzips when that byte's bit 6 is set, then applies sign1 with
 * argument 2 when bit 7 is set. WebSocketChannelHandler calls decode for each binary frame.
 */
package com.common.message.connect

import com.common.message.bean.SocketPackageBean
import com.tools.BaseApp
import com.tools.http.tools.BitUtils
import com.tools.http.tools.ZipUtils
import com.tools.tools.ShortUtils
import io.netty.buffer.ByteBuf
import io.netty.buffer.ByteBufOutputStream
import io.netty.buffer.UnpooledByteBufAllocator
import yourpet.client.android.sign.NativeLibUtil

object SecretUtil {
    /**
     * Two header bytes, two type bytes and the 4-byte length make up this minimum.
     */
    private var HEADER_SIZE = 8

    fun decode(byteBuf: ByteBuf):SocketPackageBean    {
        if (byteBuf.readableBytes() < HEADER_SIZE) {
            throw Exception("字节数不足")
        }
        var headerBytes = ByteArray(2)
        byteBuf.readBytes(headerBytes)
        var messageTypeBytes = ByteArray(2)
        byteBuf.readBytes(messageTypeBytes)
        var dataLength = byteBuf.readInt()
        // The length must match the remaining bytes exactly. A frame marked 5 with 6 bytes left is
        // rejected, so each ByteBuf must hold exactly one package.
        if (byteBuf.readableBytes() != dataLength) {
            throw Exception("标记的长度不符合实际长度")
        }
        var data = ByteArray(dataLength)
        byteBuf.readBytes(data)
        var checkSign = BitUtils.checkBitValue(headerBytes[1], 7)
        if (BitUtils.checkBitValue(headerBytes[1], 6)) {
            // Unzipping comes before sign1, so a frame with both bits set is unzipped first.
            data = ZipUtils.unGZip(data)
        }
        if (checkSign) {
            data = NativeLibUtil.getInstance().sign1(BaseApp.application, BaseApp.IS_TEST_SERVER, data, 2)
        }
        return SocketPackageBean(ShortUtils.bytesToShort(messageTypeBytes, false), data)
    }

    fun encode(msg: SocketPackageBean): ByteBuf {
        var allocator = UnpooledByteBufAllocator(true)
        var buf = allocator.buffer()
        var headerBytes = ByteArray(2)
        headerBytes[0] = BitUtils.setBitValue(headerBytes[0], 7, 1.toByte())
        headerBytes[0] = BitUtils.setBitValue(headerBytes[0], 6, 1.toByte())
        headerBytes[0] = BitUtils.setBitValue(headerBytes[0], 5, 0.toByte())
        headerBytes[0] = BitUtils.setBitValue(headerBytes[0], 4, 0.toByte())
        headerBytes[0] = BitUtils.setBitValue(headerBytes[0], 3, 0.toByte())
        headerBytes[0] = BitUtils.setBitValue(headerBytes[0], 2, 0.toByte())
        headerBytes[0] = BitUtils.setBitValue(headerBytes[0], 1, 0.toByte())
        headerBytes[0] = BitUtils.setBitValue(headerBytes[0], 0, 1.toByte())
        headerBytes[1] = BitUtils.setBitValue(headerBytes[1], 7, 1.toByte())//标记内容已加密
        headerBytes[1] = BitUtils.setBitValue(headerBytes[1], 6, 0.toByte())
        headerBytes[1] = BitUtils.setBitValue(headerBytes[1], 5, 0.toByte())
        headerBytes[1] = BitUtils.setBitValue(headerBytes[1], 4, 0.toByte())
        headerBytes[1] = BitUtils.setBitValue(headerBytes[1], 3, 1.toByte())
        var messageTypeBytes = ShortUtils.shortToBytes(msg.messageType)
        // Null or empty data yields an 8-byte frame with length 0 and skips sign1.
        if (msg.data != null && msg.data.size != 0) {
            //加密消息内容
            val sign = NativeLibUtil.getInstance().sign1(BaseApp.application, BaseApp.IS_TEST_SERVER, msg.data, 1)
            buf.writeBytes(headerBytes)
            buf.writeBytes(messageTypeBytes)
            // The length written is the size of sign1's output rather than msg.data, because that
            // output is what follows.
            buf.writeInt(sign!!.size)
            var outputStream = ByteBufOutputStream(buf)
            try {
                outputStream.write(sign)
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                outputStream.close()
            }
        } else {
            buf.writeBytes(headerBytes)
            buf.writeBytes(messageTypeBytes)
            buf.writeInt(0)
        }
        return buf
    }
}
