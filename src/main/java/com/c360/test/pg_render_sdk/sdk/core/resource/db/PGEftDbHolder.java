/*
 * Process-wide holder for one database helper and one open connection to "pg_effect.db", schema
 * version 2. The loaders fetch the database through getWritableDatabase, and close drops both
 * objects so the next call builds them again.
 */
package com.c360.test.pg_render_sdk.sdk.core.resource.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class PGEftDbHolder
{
    
    /**
     * Created eagerly, so instance never returns null.
     */
    private static final PGEftDbHolder DB_HOLDER = new PGEftDbHolder();
    
    private PGEftDbHelper    mDbHelper;
    private SQLiteDatabase   mDb;
    
    private PGEftDbHolder()
    {
    
    }
    
    public static PGEftDbHolder instance()
    {
        return DB_HOLDER;
    }
    
    /**
     * Closes the database before its helper and clears both fields, so a later getWritableDatabase
     * starts fresh.
     */
    public void close()
    {
        if (null != (mDb) && mDb.isOpen())
        {
            mDb.close();
        }
        mDb = null;
        
        if (null != (mDbHelper))
        {
            mDbHelper.close();
        }
        mDbHelper = null;
    }
    
    public SQLiteDatabase getWritableDatabase(Context context)
    {
        if (null == mDbHelper)
        {
            // Only the first context passed is used; later calls reuse this helper whatever
            // context they pass.
            mDbHelper = new PGEftDbHelper(context, "pg_effect.db", null, 2);
        }
        
        // The loaders close the database after their own transactions, so a closed connection is
        // reopened here rather than returned.
        if (null != (mDb) && mDb.isOpen())
        {
            return mDb;
        }
        
        mDb = mDbHelper.getWritableDatabase();
        
        return mDb;
    }
}
