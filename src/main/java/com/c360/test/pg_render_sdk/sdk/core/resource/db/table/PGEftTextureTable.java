/*
 * Holds the eft_texture table name, its columns and the SQL to drop and create it, with each row
 * giving one texture's index, name and type within a group named by eft_texture_pkg_dir.
 */
package com.c360.test.pg_render_sdk.sdk.core.resource.db.table;

public class PGEftTextureTable {
    public final static String TABLE_NAME = "eft_texture";

    public final static String COLUMN_KEY_EFT_TEXTURE_ID = "eft_texture_id";
    /**
     * Declares no foreign key, so its text can hold values that match no dir row in
     * eft_texture_pkg.
     */
    public final static String COLUMN_KEY_EFT_TEXTURE_PKG_DIR = "eft_texture_pkg_dir";
    /**
     * The stored name is texture_index, not index, which is a reserved SQL word.
     */
    public final static String COLUMN_KEY_INDEX = "texture_index";
    public final static String COLUMN_KEY_NAME = "name";
    public final static String COLUMN_KEY_TYPE = "type";

    public final static String DROP_EFT_TEXTURE_TABLE_SQL =
            "DROP TABLE IF EXISTS " + TABLE_NAME;

    /**
     * Both texture_index and type are INTEGER, and nothing makes a pair of dir and index unique.
     */
    public final static String CREATE_EFT_TEXTURE_TABLE_SQL =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME +
                    "(" + "\n" +
                    COLUMN_KEY_EFT_TEXTURE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + "," + "\n" +
                    COLUMN_KEY_EFT_TEXTURE_PKG_DIR + " TEXT" + "," + "\n" +
                    COLUMN_KEY_INDEX + " INTEGER" + "," + "\n" +
                    COLUMN_KEY_NAME + " TEXT" + "," + "\n" +
                    COLUMN_KEY_TYPE + " INTEGER" +
                    "\n)";
}
