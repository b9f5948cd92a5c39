/*
 * Holds the eft_pkg table name, its columns and the SQL to drop and create it; PGEftPkgLoader
 * reads these column names back by getColumnIndex.
 */
package com.c360.test.pg_render_sdk.sdk.core.resource.db.table;

public class PGEftPkgTable {
    public final static String TABLE_NAME = "eft_pkg";

    public final static String COLUMN_KEY_PKG_ID = "eft_pkg_id";
    /**
     * UNIQUE, so eft_pkg_key identifies at most one package row and is the key used to fetch its
     * display info.
     */
    public final static String COLUMN_KEY_PKG_KEY = "eft_pkg_key";
    public final static String COLUMN_KEY_TYPE = "type";
    public final static String COLUMN_KEY_PKG_GROUP_KEY = "pkg_group_key";
    public final static String COLUMN_KEY_GUID = "guid";
    /**
     * The constant name says VERSION but the stored column is ver_int, read with getInt by the
     * loader.
     */
    public final static String COLUMN_KEY_VERSION = "ver_int";

    public final static String DROP_EFT_PKG_TABLE_SQL =
            "DROP TABLE IF EXISTS " + TABLE_NAME;

    public final static String CREATE_EFT_PKG_TABLE_SQL =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME +
                    "(" + "\n" +
                    COLUMN_KEY_PKG_ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + "," + "\n" +
                    COLUMN_KEY_PKG_KEY + " TEXT UNIQUE" + "," + "\n" +
                    COLUMN_KEY_TYPE + " TEXT" + "," + "\n" +
                    COLUMN_KEY_PKG_GROUP_KEY + " TEXT" + "," + "\n" +
                    COLUMN_KEY_GUID + " TEXT" + "," + "\n" +
                    COLUMN_KEY_VERSION + " INTEGER" +
                    "\n)";
}
