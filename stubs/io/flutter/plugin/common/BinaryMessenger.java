// Stand-in for the Flutter engine's BinaryMessenger. The host here is not a Dart VM, so a message is
// a MethodCall object handed to the handler registered under the channel name, not encoded bytes.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Registers handler for channel, replacing the one before; null removes it. */
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** Delivers call to the handler of channel; with none registered, reply.notImplemented(). */
    void send(String channel, MethodCall call, MethodChannel.Result reply);
}
