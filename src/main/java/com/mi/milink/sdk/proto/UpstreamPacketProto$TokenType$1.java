/*
 * Turns an enum wire number into its TokenType constant by delegating to TokenType.valueOf.
 */
package com.mi.milink.sdk.proto;

import c.c.c.l0;

final class UpstreamPacketProto$TokenType$1 implements l0.d_2<UpstreamPacketProto.TokenType> {

  public final UpstreamPacketProto.TokenType findValueByNumber(int number) {
    return UpstreamPacketProto.TokenType.valueOf(number);
  }
}
