package com.c360.test.pg_render_sdk.sdk.core.resource;

import android.content.Context;

import java.io.File;

/**
 * Where installed effect resources live: the package folder PGEftResMgrUtils creates, which icon
 * paths of the display infos are relative to.
 */
public class PGEftResMgrCfg
{
    
    /**
     * @return .../files/effect/, ending with a separator so a relative path can follow directly
     */
    public static String getEftResFolder(Context context)
    {
        // Only builds the path; the folder is not created here. getFilesDir is app-private
        // internal storage.
        return context.getFilesDir() + File.separator + "effect" + File.separator;
    }
}
