/*
 * Supplies the schema for the effect SQLite database. SQLiteOpenHelper calls onCreate the first
 * time the file is opened, and onUpgrade when the version passed in is above the stored one. Both
 * methods run the table classes' SQL constants in the same fixed order. An upgrade runs every
 * table's drop statement before rebuilding, so no stored effect record survives a version change.
 */
package com.c360.test.pg_render_sdk.sdk.core.resource.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.c360.test.pg_render_sdk.sdk.core.resource.db.table.PGEftDispInfoTable;
import com.c360.test.pg_render_sdk.sdk.core.resource.db.table.PGEftParamDispInfoTable;
import com.c360.test.pg_render_sdk.sdk.core.resource.db.table.PGEftParamTable;
import com.c360.test.pg_render_sdk.sdk.core.resource.db.table.PGEftPkgDispInfoTable;
import com.c360.test.pg_render_sdk.sdk.core.resource.db.table.PGEftPkgTable;
import com.c360.test.pg_render_sdk.sdk.core.resource.db.table.PGEftTable;
import com.c360.test.pg_render_sdk.sdk.core.resource.db.table.PGEftTexturePkgTable;
import com.c360.test.pg_render_sdk.sdk.core.resource.db.table.PGEftTextureTable;

/**
 * Opens the effect database with its eight tables; a new version drops them all and creates them
 * again.
 */
public class PGEftDbHelper extends SQLiteOpenHelper
{
    
    /**
     * name, factory and version go straight to SQLiteOpenHelper; no database is opened until a
     * readable or writable database is first requested.
     */
    public PGEftDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
    {
        super(context, name, factory, version);
    }
    
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // Each statement is a constant of its table class; onUpgrade calls this method, so a table
        // added here also needs its drop statement added there.
        db.execSQL(PGEftPkgTable.CREATE_EFT_PKG_TABLE_SQL);
        db.execSQL(PGEftPkgDispInfoTable.CREATE_EFT_PKG_DISP_INFO_TABLE_SQL);
        db.execSQL(PGEftTable.CREATE_EFT_TABLE_SQL);
        db.execSQL(PGEftDispInfoTable.CREATE_EFT_DISP_INFO_TABLE_SQL);
        db.execSQL(PGEftParamTable.CREATE_EFT_PARAM_TABLE_SQL);
        db.execSQL(PGEftParamDispInfoTable.CREATE_EFT_PARAM_DISP_INFO_TABLE_SQL);
        db.execSQL(PGEftTexturePkgTable.CREATE_EFT_TEXTURE_PKG_TABLE_SQL);
        db.execSQL(PGEftTextureTable.CREATE_EFT_TEXTURE_TABLE_SQL);
    }
    
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        db.execSQL(PGEftPkgTable.DROP_EFT_PKG_TABLE_SQL);
        db.execSQL(PGEftPkgDispInfoTable.DROP_EFT_PKG_DISP_INFO_TABLE_SQL);
        db.execSQL(PGEftTable.DROP_EFT_TABLE_SQL);
        db.execSQL(PGEftDispInfoTable.DROP_EFT_DISP_INFO_TABLE_SQL);
        db.execSQL(PGEftParamTable.DROP_EFT_PARAM_TABLE_SQL);
        db.execSQL(PGEftParamDispInfoTable.DROP_EFT_PARAM_DISP_INFO_TABLE_SQL);
        db.execSQL(PGEftTexturePkgTable.DROP_EFT_TEXTURE_PKG_TABLE_SQL);
        db.execSQL(PGEftTextureTable.DROP_EFT_TEXTURE_TABLE_SQL);
        // Rebuilding after the drops leaves the schema matching onCreate whatever oldVersion was;
        // neither version number is consulted.
        onCreate(db);
    }
}
