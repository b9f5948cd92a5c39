package com.renbenix.camera360.base;

/**
 * Model base; Callback reports the three stages of a task with untyped arguments.
 */
public abstract class BaseModel {

    public interface Callback {
        void onPreExecute(Object... args);

        void onExecute(Object... args);

        void onPostExecute(Object... args);
    }
}
