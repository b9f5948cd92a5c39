/*
 * Registers this app's native modules and its single view manager with React Native. Each
 * createNativeModules call builds five modules, stores them in public fields so other native code
 * can call them, and adds a WXShareModule that is not kept. createViewManagers does the same for
 * the header view manager. The fields are null until React calls these methods, and a later call
 * replaces them with instances bound to the new context.
 */
package us.renbenix.rn.communicate;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.idcamera.newwxapi.WXShareModule;
import us.renbenix.rn.communicate.album.PRNAlbumModule;
import us.renbenix.rn.communicate.common.PRNCommonModule;
import us.renbenix.rn.communicate.home.PRNHomeModule;
import us.renbenix.rn.communicate.profile.PRNProfileModule;
import us.renbenix.rn.communicate.shopcart.PRNShopCartModule;
import us.renbenix.rn.component.HomeFragmentHeaderViewManager;

/**
 * 客户端与RN容器之间通讯的插件
 */

public class PRNCommunicatePackage implements ReactPackage {


    /**
     * Each of these holds whichever instance the latest create call made, so a holder must read it
     * again after the React context is rebuilt.
     */
    public PRNHomeModule homeModule;
    public PRNCommonModule commonModule;
    public PRNAlbumModule albumModule;
    public PRNProfileModule profileModule;
    public PRNShopCartModule shopCartModule;
    public HomeFragmentHeaderViewManager headerViewManager;

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<NativeModule>();
        homeModule = new PRNHomeModule(reactContext);
        commonModule = new PRNCommonModule(reactContext);
        albumModule = new PRNAlbumModule(reactContext);
        profileModule = new PRNProfileModule(reactContext);
        shopCartModule = new PRNShopCartModule(reactContext);

        modules.add(homeModule);
        modules.add(commonModule);
        modules.add(albumModule);
        modules.add(profileModule);
        modules.add(shopCartModule);
        // Registered like the others but not stored in a field, so nothing here keeps a handle to
        // it.
        modules.add(new WXShareModule(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        List<ViewManager> viewManagers = new ArrayList<ViewManager>();
        // Kept in a field, like the modules, so native code can reach the view manager that React
        // uses.
        headerViewManager = new HomeFragmentHeaderViewManager(reactContext);
        viewManagers.add(headerViewManager);
        return viewManagers;
    }
}
