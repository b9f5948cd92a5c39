// Stand-in for the Flutter engine's StandardMessageCodec. Messages pass between host and plugins as
// objects here (see BinaryMessenger), so the codec only names the argument format of platform views.
package io.flutter.plugin.common;

public class StandardMessageCodec {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();
}
