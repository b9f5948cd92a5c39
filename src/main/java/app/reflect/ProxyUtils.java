package app.reflect;

import android.os.Build;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.Collection;

/** Helper functions for working with reflection. */
public abstract class ProxyUtils {

  /** Returns a dynamic Proxy instance of the "iface" interface. */
  public static Object newProxy(Class<?> iface, InvocationHandler handler) {
    // A null handler gives a null result instead of a proxy.
    if (handler == null) {
      return null;
    }
    // The proxy uses this class's loader, so iface must be visible from it.
    Object proxy =
        Proxy.newProxyInstance(
            ProxyUtils.class.getClassLoader(), new Class[] {iface}, handler);
    return iface.cast(proxy);
  }

  /**
   * Returns whether the collection contains either the specified object or, on debug builds, the
   * object with the word ":dev" appended.
   */
  public static boolean containsWithDebugSuffix(Collection<String> coll, String objectName) {
    // The ":dev" name is only accepted when Build.TYPE is eng or userdebug; on other builds only
    // the exact name matches.
    return coll.contains(objectName) || (isDebugBuild() && coll.contains(objectName + ":dev"));
  }

  /** Return whether the build is an "eng" or "userdebug" build. */
  private static boolean isDebugBuild() {
    String buildType = Build.TYPE;
    return "eng".equals(buildType) || "userdebug".equals(buildType);
  }
}
