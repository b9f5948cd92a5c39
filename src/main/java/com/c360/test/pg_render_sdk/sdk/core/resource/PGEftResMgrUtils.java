/*
 * Static helpers for effect resource packages: build the effect folder path under the app's files
 * directory, check an index JSON and read its usage, cut a package name out of a zip path, read an
 * index file and unzip a package. The path helpers work on plain strings, and each other method
 * hands its work to a library call.
 */
package com.c360.test.pg_render_sdk.sdk.core.resource;

import android.content.Context;

import com.c360.test.pg_render_sdk.sdk.core.exception.InvalidJsonException;
import com.c360.test.pg_render_sdk.sdk.core.utils.UnzipUtils;

import e.a.e.b_2;
import e.a.e.c_2;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class PGEftResMgrUtils
{
    
    /**
     * create eft directory
     *
     * @return .../files/effect/
     */
    public static String createEftPkgFolder(Context context)
    {
        // The path ends with a separator, so callers can append file names straight onto it.
        String path = context.getFilesDir() + File.separator + "effect" + File.separator;
        
        c_2.a(path);
        return path;
    }
    
    /**
     * get the index file usage from json
     *
     * @param json json info string
     */
    public static PGEftResMgrCfg.EFT_INDEX_FILE_USAGE parseInstallUsage(String json)
            throws JSONException
    {
        JSONObject object = new JSONObject(json);
        
        // All three keys must be present even though only usage is read; a missing one fails as
        // InvalidJsonException before any value is used.
        if (!object.has("version"))
        {
            throw new InvalidJsonException("Missing package version!");
        }
        if (!object.has("types"))
        {
            throw new InvalidJsonException("Missing filter types!");
        }
        if (!object.has("usage"))
        {
            throw new InvalidJsonException("Missing filter usage!");
        }
        
        // The usage string must match an enum constant name exactly, case included, or valueOf
        // throws IllegalArgumentException.
        return PGEftResMgrCfg.EFT_INDEX_FILE_USAGE.valueOf(object.getString("usage"));
    }
    
    /**
     * get zip file name from a path
     *
     * @param path zip file path
     *             return null if failed
     */
    public static String parseZipName(String path)
    {
        // For "/data/x/Pack.ZIP", pathIndex points at the last separator and extIndex comes from
        // the lower-cased copy, so the result is "/Pack" with the leading separator kept. A bare
        // name such as "pack.zip" has no separator and gives null.
        int pathIndex = path.lastIndexOf(File.separator);
        
        if (-1 == pathIndex)
        {
            return null;
        }
        
        int extIndex = path.toLowerCase().indexOf(".zip");
        
        // With no ".zip" in the path, the name runs to the end of the string.
        return path.substring(pathIndex, -1 == extIndex ? path.length() : extIndex);
    }
    
    /**
     * A missing file fails early as IOException naming the path; otherwise the read is handed to
     * b_2.a.
     */
    public static String readIndexJson(String indexJsonPath) throws IOException
    {
        File json = new File(indexJsonPath);
        
        if (!json.exists())
        {
            throw new IOException(indexJsonPath + " do not exists!");
        }
        
        return b_2.a(json);
    }
    
    public static void unZipTypePkg(String zipPath, String saveDir)
    {
        UnzipUtils.unzip(zipPath, saveDir);
    }
}
