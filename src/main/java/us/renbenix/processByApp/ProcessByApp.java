/*
 * Process-wide holder for one IAppCallback. getInstance creates the holder on first use,
 * SetCallback replaces the stored callback, and GetCallback returns it, which is null until a
 * callback is set.
 */
package us.renbenix.processByApp;

public class ProcessByApp {
    private static ProcessByApp mInstance = null;

    public static ProcessByApp getInstance() {
        if (null == mInstance) {
            mInstance = new ProcessByApp();
        }
        return mInstance;
    }

    IAppCallback mCallback;

    public void SetCallback(IAppCallback cb) {
        mCallback = cb;
    }

    public IAppCallback GetCallback() {
        return mCallback;
    }
}
