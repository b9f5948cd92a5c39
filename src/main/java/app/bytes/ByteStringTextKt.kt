package app.bytes

import java.nio.charset.Charset

/** Returns this [ByteString] string, using [charset] for decoding bytes. */
fun ByteString.decodeString(charset: Charset): String = String(toByteArray(), charset)
