/*
 * Holds the eft_texture_pkg table name, its columns and the SQL to drop and create it, pairing an
 * effect's eft_key with a dir text and an integer rule.
 */
package com.c360.test.pg_render_sdk.sdk.core.resource.db.table;

public class PGEftTexturePkgTable {
    public final static String TABLE_NAME = "eft_texture_pkg";

    public final static String COLUMN_KEY_EFT_TEXTURE_PKG_ID = "eft_texture_pkg_id";
    public final static String COLUMN_KEY_EFT_KEY = "eft_key";
    /**
     * No UNIQUE constraint is declared, so the same dir can appear on several rows.
     */
    public final static String COLUMN_KEY_DIR = "dir";
    public final static String COLUMN_KEY_RULE = "rule";

    public final static String DROP_EFT_TEXTURE_PKG_TABLE_SQL =
            "DROP TABLE IF EXISTS " + TABLE_NAME;

    /**
     * Only rule is INTEGER; eft_key and dir are TEXT.
     */
    public final static String CREATE_EFT_TEXTURE_PKG_TABLE_SQL =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME +
                    "(" + "\n" +
                    COLUMN_KEY_EFT_TEXTURE_PKG_ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + "," + "\n" +
                    COLUMN_KEY_EFT_KEY + " TEXT" + "," + "\n" +
                    COLUMN_KEY_DIR + " TEXT" + "," + "\n" +
                    COLUMN_KEY_RULE + " INTEGER" +
                    "\n)";
}
