/*
 * Holds the eft_pkg_disp_info table name, its columns and the SQL to drop and create it;
 * PGEftPkgLoader reads it through PGEftPkgDispInfoLoader, keyed by eft_pkg_key.
 */
package com.c360.test.pg_render_sdk.sdk.core.resource.db.table;

public class PGEftPkgDispInfoTable {
    public final static String TABLE_NAME = "eft_pkg_disp_info";

    public final static String COLUMN_KEY_PKG_DISP_ID = "eft_pkg_disp_id";
    /**
     * Marked UNIQUE in the CREATE statement, so at most one display row exists per package key,
     * and a second insert with the same key fails.
     */
    public final static String COLUMN_KEY_PKG_KEY = "eft_pkg_key";
    public final static String COLUMN_KEY_NAME = "name";
    public final static String COLUMN_KEY_DESC = "desc";
    public final static String COLUMN_KEY_LANG = "lang";
    public final static String COLUMN_KEY_ICON = "icon";
    public final static String COLUMN_KEY_COLOR = "color";

    public final static String DROP_EFT_PKG_DISP_INFO_TABLE_SQL =
            "DROP TABLE IF EXISTS " + TABLE_NAME;

    /**
     * The generated statement ends "color TEXT\n)"; only the last column omits the trailing comma.
     */
    public final static String CREATE_EFT_PKG_DISP_INFO_TABLE_SQL =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME +
                    "(" + "\n" +
                    COLUMN_KEY_PKG_DISP_ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + "," + "\n" +
                    COLUMN_KEY_PKG_KEY + " TEXT UNIQUE" + "," + "\n" +
                    COLUMN_KEY_NAME + " TEXT" + "," + "\n" +
                    COLUMN_KEY_DESC + " TEXT" + "," + "\n" +
                    COLUMN_KEY_LANG + " TEXT" + "," + "\n" +
                    COLUMN_KEY_ICON + " TEXT" + "," + "\n" +
                    COLUMN_KEY_COLOR + " TEXT" +
                    "\n)";
}
