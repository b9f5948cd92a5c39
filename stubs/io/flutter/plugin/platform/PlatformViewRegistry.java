// Stand-in for the Flutter engine's PlatformViewRegistry: view factories by view type.
package io.flutter.plugin.platform;

public interface PlatformViewRegistry {
    /** False when a factory is already registered for viewTypeId. */
    boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory);
}
