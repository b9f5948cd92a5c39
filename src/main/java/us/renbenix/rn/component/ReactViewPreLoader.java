package us.renbenix.rn.component;

import android.app.Activity;
import android.view.ViewGroup;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactRootView;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one loaded React root view per component, so a page that is built again shows the same
 * component without loading it anew.
 */
public class ReactViewPreLoader {

    private static final Map<String, ReactRootView> CACHE = new HashMap<String, ReactRootView>();

    /**
     * The cached root view of the component, taken out of its old parent; a view made for another
     * activity is not reused, a new one is loaded in its place.
     */
    public static ReactRootView getOrLoadReactRootView(Activity activity, String componentName) {
        ReactRootView rootView = CACHE.get(componentName);
        if (rootView != null && rootView.getContext() == activity) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            return rootView;
        }
        if (rootView != null) {
            rootView.unmountReactApplication();
        }
        rootView = new ReactRootView(activity);
        rootView.startReactApplication(((ReactApplication) activity.getApplication()).getReactNativeHost()
                .getReactInstanceManager(), componentName, null);
        CACHE.put(componentName, rootView);
        return rootView;
    }

    /**
     * Unmounts and forgets the cached root view of the component if it was made for this activity.
     */
    public static void release(Activity activity, String componentName) {
        ReactRootView rootView = CACHE.get(componentName);
        if (rootView != null && rootView.getContext() == activity) {
            rootView.unmountReactApplication();
            CACHE.remove(componentName);
        }
    }
}
