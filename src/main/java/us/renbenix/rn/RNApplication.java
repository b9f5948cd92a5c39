package us.renbenix.rn;

import android.app.Application;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;

import java.util.Arrays;
import java.util.List;

import us.renbenix.rn.communicate.PRNCommunicatePackage;

/**
 * Application that hosts React Native: its ReactNativeHost hands over the one
 * PRNCommunicatePackage, which native code reaches through getReactPackage().
 */
public class RNApplication extends Application implements ReactApplication {

    /**
     * Static so that the instance in the host's package list is the same one that
     * getReactPackage() returns.
     */
    private static final PRNCommunicatePackage sReactPackage = new PRNCommunicatePackage();

    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        protected List<ReactPackage> getPackages() {
            // The host lists only this package.
            return Arrays.<ReactPackage>asList(sReactPackage);
        }
    };

    /**
     * The package's modules are made with the React context, so they exist only once that context
     * has been created.
     */
    public static PRNCommunicatePackage getReactPackage() {
        return sReactPackage;
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The modules are made with the React context; native screens call them through
        // getReactPackage() before any React screen has opened.
        mReactNativeHost.getReactInstanceManager().createReactContextInBackground();
    }
}
