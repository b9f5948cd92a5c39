/*
 * String extensions for MD5 hashing and for a repeating-key XOR cipher carried as Base64 without
 * line breaks, all over UTF-8 bytes.
 */
package crypto

import android.util.Base64
import java.security.MessageDigest

private fun formatHexByte(b: Byte): CharSequence {
    return "%02x".format(b)
}
private fun formatHexByteAlt(b: Byte): CharSequence {
    return "%02x".format(b)
}

// 双MD5 hex 小写
fun String.doubleMd5(): String {
    val md = MessageDigest.getInstance("MD5")
    val first = md.digest(this.toByteArray(Charsets.UTF_8))
    val hex1 = first.joinToString("") { formatHexByte(it) }
    // digest() resets the MessageDigest, so this second pass hashes only the 32 lowercase hex
    // characters of the first.
    val second = md.digest(hex1.toByteArray(Charsets.UTF_8))
    return second.joinToString("") { formatHexByteAlt(it) }
}

// 单次MD5，返回原始16字节摘要
fun String.md5Bytes(): ByteArray {
    val md = MessageDigest.getInstance("MD5")
    return md.digest(this.toByteArray(Charsets.UTF_8))
}

// XOR解码：Base64字符串 -> UTF8字符串
fun String.xorDecode(key: ByteArray): String {
    val data = Base64.decode(this, Base64.NO_WRAP)
    val out = ByteArray(data.size)
    for (i in data.indices) {
        // Key bytes repeat cyclically: with a 4-byte key, index 5 uses key[1], since 5 % 4 = 1. An
        // empty key throws on the modulo.
        val k = key[i % key.size]
        out[i] = (data[i].toInt() xor k.toInt()).toByte()
    }
    return out.toString(Charsets.UTF_8)
}

// XOR编码：原文字符串 -> Base64字符串
fun String.xorEncode(key: ByteArray): String {
    val src = this.toByteArray(Charsets.UTF_8)
    val out = ByteArray(src.size)
    for (i in src.indices) {
        val k = key[i % key.size]
        out[i] = (src[i].toInt() xor k.toInt()).toByte()
    }
    // XOR with the same key undoes itself, so xorDecode with that key restores the original text.
    return Base64.encodeToString(out, Base64.NO_WRAP)
}
