// Stand-in for the Flutter engine (io.flutter.embedding.engine.FlutterEngine), the host of the
// plugins; no Dart VM runs. The Dart side's part is played by whoever holds the engine: it sends
// method calls through getBinaryMessenger().send, which routes them by channel name to the handler
// that a plugin registered. The engine attaches plugins to itself and to an activity, hands the
// activity's permission and activity results to the listeners that plugins added, gives out
// SurfaceTextures and creates platform views from the registered factories.
package io.flutter.embedding.engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;
import io.flutter.plugin.platform.PlatformViewRegistry;
import io.flutter.view.TextureRegistry;

public class FlutterEngine {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    private final Map<String, PlatformViewFactory> viewFactories = new HashMap<>();
    private final List<FlutterPlugin> plugins = new ArrayList<>();
    private final List<PluginRegistry.RequestPermissionsResultListener> permissionListeners = new ArrayList<>();
    private final List<PluginRegistry.ActivityResultListener> activityResultListeners = new ArrayList<>();
    private final FlutterPlugin.FlutterPluginBinding pluginBinding;
    private ActivityPluginBinding activityBinding;
    private long nextTextureId;

    private final BinaryMessenger messenger = new BinaryMessenger() {
        @Override
        public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
            if (handler == null) {
                handlers.remove(channel);
            } else {
                handlers.put(channel, handler);
            }
        }

        @Override
        public void send(String channel, MethodCall call, MethodChannel.Result reply) {
            MethodChannel.MethodCallHandler handler = handlers.get(channel);
            if (handler == null) {
                reply.notImplemented();
                return;
            }
            // As in Flutter, an exception thrown by the handler becomes an error reply.
            try {
                handler.onMethodCall(call, reply);
            } catch (RuntimeException e) {
                reply.error("error", e.getMessage(), android.util.Log.getStackTraceString(e));
            }
        }
    };

    private final TextureRegistry textures = new TextureRegistry() {
        @Override
        public SurfaceTextureEntry createSurfaceTexture() {
            final long id = nextTextureId++;
            final SurfaceTexture texture = new SurfaceTexture(0);
            return new SurfaceTextureEntry() {
                @Override
                public SurfaceTexture surfaceTexture() {
                    return texture;
                }

                @Override
                public long id() {
                    return id;
                }

                @Override
                public void release() {
                    texture.release();
                }
            };
        }
    };

    private final PlatformViewRegistry viewRegistry = new PlatformViewRegistry() {
        @Override
        public boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
            if (viewFactories.containsKey(viewTypeId)) {
                return false;
            }
            viewFactories.put(viewTypeId, factory);
            return true;
        }
    };

    public FlutterEngine(Context context) {
        pluginBinding = new FlutterPlugin.FlutterPluginBinding(context.getApplicationContext(), messenger,
                textures, viewRegistry);
    }

    public BinaryMessenger getBinaryMessenger() {
        return messenger;
    }

    /** Attaches plugin to the engine, and to the activity when one is attached. */
    public void addPlugin(FlutterPlugin plugin) {
        // Adding a plugin of a class already added attaches it a second time here, whereas
        // Flutter's engine skips it and logs a warning.
        plugins.add(plugin);
        plugin.onAttachedToEngine(pluginBinding);
        if (activityBinding != null && plugin instanceof ActivityAware) {
            ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
        }
    }

    public void attachToActivity(final Activity activity) {
        detachFromActivity();
        activityBinding = new ActivityPluginBinding() {
            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            public void addRequestPermissionsResultListener(PluginRegistry.RequestPermissionsResultListener listener) {
                permissionListeners.add(listener);
            }

            @Override
            public void removeRequestPermissionsResultListener(PluginRegistry.RequestPermissionsResultListener listener) {
                permissionListeners.remove(listener);
            }

            @Override
            public void addActivityResultListener(PluginRegistry.ActivityResultListener listener) {
                activityResultListeners.add(listener);
            }

            @Override
            public void removeActivityResultListener(PluginRegistry.ActivityResultListener listener) {
                activityResultListeners.remove(listener);
            }
        };
        for (FlutterPlugin plugin : new ArrayList<>(plugins)) {
            if (plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
            }
        }
    }

    public void detachFromActivity() {
        if (activityBinding == null) {
            return;
        }
        for (FlutterPlugin plugin : new ArrayList<>(plugins)) {
            if (plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onDetachedFromActivity();
            }
        }
        permissionListeners.clear();
        activityResultListeners.clear();
        activityBinding = null;
    }

    /** What the host activity's onRequestPermissionsResult hands on; true when a listener handled it. */
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean handled = false;
        for (PluginRegistry.RequestPermissionsResultListener listener : new ArrayList<>(permissionListeners)) {
            handled = listener.onRequestPermissionsResult(requestCode, permissions, grantResults) || handled;
        }
        return handled;
    }

    /** What the host activity's onActivityResult hands on; true when a listener handled it. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean handled = false;
        for (PluginRegistry.ActivityResultListener listener : new ArrayList<>(activityResultListeners)) {
            handled = listener.onActivityResult(requestCode, resultCode, data) || handled;
        }
        return handled;
    }

    /** Creates a view of a registered view type, as Flutter does when a widget shows one. */
    public PlatformView createPlatformView(Context context, String viewType, int viewId, Object args) {
        PlatformViewFactory factory = viewFactories.get(viewType);
        if (factory == null) {
            // An unregistered view type throws IllegalArgumentException here, whereas Flutter's
            // platform views controller throws IllegalStateException.
            throw new IllegalArgumentException("no factory for view type " + viewType);
        }
        return factory.create(context, viewId, args);
    }

    /** Detaches every plugin from the activity and from the engine. */
    public void destroy() {
        detachFromActivity();
        for (FlutterPlugin plugin : new ArrayList<>(plugins)) {
            plugin.onDetachedFromEngine(pluginBinding);
        }
        plugins.clear();
    }
}
