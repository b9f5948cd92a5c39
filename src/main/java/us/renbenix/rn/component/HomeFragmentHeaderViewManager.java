/*
 * Registers a native view type with React Native under the name that getName returns. Each time
 * script code renders that name, a new HomeTopAdvView is created with the themed context.
 */
package us.renbenix.rn.component;

import android.view.View;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.renbenix.camera360.camera.view.HomeTopAdvView;

public class HomeFragmentHeaderViewManager extends SimpleViewManager {

    public ReactApplicationContext mContext;

    /**
     * Scripts must use this exact string, spelling included.
     */
    public static final String VIEW_NAME = "HomFragmentHeaderView";

    public HomeFragmentHeaderViewManager(ReactApplicationContext context) {
        this.mContext = context;
    }

    @Override
    public String getName() {
        return VIEW_NAME;
    }

    @Override
    protected View createViewInstance(ThemedReactContext reactContext) {
        return new HomeTopAdvView(reactContext);
    }
}
