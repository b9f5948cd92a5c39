package us.renbenix.rn.communicate.common;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * Native module exposed to JavaScript as "CommonModule"; it carries no methods of its own.
 */
public class PRNCommonModule extends ReactContextBaseJavaModule {

    /**
     * JavaScript finds the module by this name, so renaming it breaks every lookup from
     * JavaScript.
     */
    private static final String MODULE_NAME = "CommonModule";

    public PRNCommonModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }
}
