/*
 * Decodes bytes begin until end as UTF-8, writing U+FFFD for each truncated, malformed, overlong,
 * surrogate or out-of-range sequence. A char buffer the size of the byte range always suffices,
 * since only four-byte sequences yield two chars. The filled prefix is then passed to j_2.u.
 */
package app.utf8

import g9.j_2

fun ByteArray.decodeUtf8(begin: Int = 0, end: Int = size): String {
  // begin == end is allowed and gives an empty string.
  if (begin < 0 || end > size || begin > end) {
    throw IndexOutOfBoundsException("size=$size beginIndex=$begin endIndex=$end")
  }
  val chars = CharArray(end - begin);
  var i = begin;
  var j = 0;
  while (i < end) {
    val b = this[i];
    if (b >= 0) {
      // 1 byte, 7 bits: 0xxxxxxx
      chars[j++] = b.toInt().toChar();
      i++;
      // Copies a run of ASCII bytes without re-entering the branch tests.
      while (i < end && this[i] >= 0) {
        chars[j++] = this[i++].toInt().toChar()
      }
    } else if ((b.toInt() shr 5) == -2) {
      // 2 bytes, 11 bits: 110xxxxx 10xxxxxx
      if (end <= i + 1) {
        // Lead bytes 0xC0..0xDF land here, since their sign-extended value shifted right by 5 is
        // -2; a lead at the range end becomes one U+FFFD.
        chars[j++] = '\uFFFD'.code.toChar();
        i += 1;
      } else {
        val b2 = this[i + 1];
        // A continuation byte must match 10xxxxxx; otherwise only the lead is consumed, so b2 is
        // decoded again as a new start.
        if ((b2.toInt() and 0xC0) != 0x80) {
          chars[j++] = '\uFFFD'.code.toChar();
          i += 1;
        } else {
          // the xor constant removes the marker bits of both bytes
          val str = (b.toInt() shl 6) xor b2.toInt() xor 0xF80;
          // Overlong forms such as C0 80 give values below 0x80 and are replaced.
          chars[j++] = if (str < 0x80) '\uFFFD'.code.toChar() else str.toChar();
          i += 2;
        }
      }
    } else if ((b.toInt() shr 4) == -2) {
      // 3 bytes, 16 bits: 1110xxxx 10xxxxxx 10xxxxxx
      if (end <= i + 2) {
        chars[j++] = '\uFFFD'.code.toChar();
        // A truncated sequence consumes its lead plus a valid continuation if one is present, so
        // E2 82 at the end yields a single U+FFFD.
        i += if (end > i + 1 && (this[i + 1].toInt() and 0xC0) == 0x80) 2 else 1;
      } else {
        val b2 = this[i + 1];
        if ((b2.toInt() and 0xC0) != 0x80) {
          chars[j++] = '\uFFFD'.code.toChar();
          i += 1;
        } else {
          val b3 = this[i + 2];
          if ((b3.toInt() and 0xC0) != 0x80) {
            chars[j++] = '\uFFFD'.code.toChar();
            i += 2;
          } else {
            // For E2 82 AC the xors cancel all sign and marker bits and leave 0x20AC, the euro
            // sign.
            val str1 = (b.toInt() shl 12) xor b3.toInt() xor 0xFFFE1F80.toInt() xor (b2.toInt() shl 6);
            chars[j++] =
              if (str1 < 0x800 || (str1 in 0xD800..0xDFFF)) '\uFFFD'.code.toChar() else str1.toChar();
            i += 3;
          }
        }
      }
    } else if ((b.toInt() shr 3) == -2) {
      // 4 bytes, 21 bits: 11110xxx 10xxxxxx 10xxxxxx 10xxxxxx
      if (end <= i + 3) {
        chars[j++] = '\uFFFD'.code.toChar();
        // Consumes the lead and only those following bytes that are valid continuations.
        i += if (end > i + 1 && (this[i + 1].toInt() and 0xC0) == 0x80) {
          if (end > i + 2 && (this[i + 2].toInt() and 0xC0) == 0x80) 3 else 2
        } else {
          1
        };
      } else {
        val b2 = this[i + 1];
        if ((b2.toInt() and 0xC0) != 0x80) {
          chars[j++] = '\uFFFD'.code.toChar();
          i += 1;
        } else {
          val b3 = this[i + 2];
          if ((b3.toInt() and 0xC0) != 0x80) {
            chars[j++] = '\uFFFD'.code.toChar();
            i += 2;
          } else {
            val b4 = this[i + 3];
            if ((b4.toInt() and 0xC0) != 0x80) {
              chars[j++] = '\uFFFD'.code.toChar();
              i += 3;
            } else {
              val str1 =
                (b.toInt() shl 18) xor b4.toInt() xor 0x381F80 xor (b3.toInt() shl 6) xor (b2.toInt() shl 12);
              // Leads F4 90 and above exceed the Unicode maximum.
              if (str1 > 0x10FFFF) {
                chars[j++] = '\uFFFD'.code.toChar();
              } else if (str1 in 0xD800..0xDFFF) {
                chars[j++] = '\uFFFD'.code.toChar();
              } else if (str1 < 0x10000) {
                // Values below 0x10000 are overlong four-byte forms.
                chars[j++] = '\uFFFD'.code.toChar();
              } else if (str1 != 0xFFFD) {
                // encode as a surrogate pair
                chars[j++] = ((str1 ushr 10) + 0xD7C0).toChar();
                chars[j++] = ((str1 and 0x3FF) + 0xDC00).toChar();
              } else {
                chars[j++] = '\uFFFD'.code.toChar();
              }
              i += 4;
            }
          }
        }
      }
    } else {
      // Stray continuation bytes and leads 0xF8..0xFF each become one U+FFFD.
      chars[j++] = '\uFFFD'.code.toChar();
      i++;
    }
  }
  // j can be smaller than chars.size, so only the filled part is used.
  return j_2.u(chars, 0, j);
}
