package com.mi.milink.sdk.proto;

import c.c.c.q;
import c.c.c.v;

final class SystemPacketProto$1 implements q.h.a_2 {

  // Keeps the built file descriptor; no extension registry is needed.
  public final v assignDescriptors(q.h fileDescriptor) {
    // Stores the descriptor in the static field so later lookups on SystemPacketProto read this
    // built instance.
    SystemPacketProto.descriptor = fileDescriptor;
    return null;
  }
}
