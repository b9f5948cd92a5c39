// Stand-in for the GrowingIO analytics entry point (com.growingio.android.sdk.collection.GrowingIO):
// starting keeps the application and its settings; no data is collected or sent.
package com.growingio.android.sdk.collection;

import android.app.Application;

public class GrowingIO {
    private static GrowingIO sInstance;

    private final Application mApplication;
    private final Configuration mConfiguration;

    private GrowingIO(Application application, Configuration configuration) {
        mApplication = application;
        mConfiguration = configuration;
    }

    public static synchronized GrowingIO startWithConfiguration(Application application, Configuration configuration) {
        if (sInstance == null) {
            sInstance = new GrowingIO(application, configuration);
        }
        return sInstance;
    }
}
