/*
 * Holds the eft_disp_info table name, its column names and the SQL to drop and create it, keyed to
 * an effect by eft_key.
 */
package com.c360.test.pg_render_sdk.sdk.core.resource.db.table;

public class PGEftDispInfoTable {
    public final static String TABLE_NAME = "eft_disp_info";

    public final static String COLUMN_KEY_EFT_DISP_ID = "eft_disp_id";
    /**
     * eft_key is not UNIQUE here, so one effect can have several display rows, which may differ by
     * lang.
     */
    public final static String COLUMN_KEY_EFT_KEY = "eft_key";
    public final static String COLUMN_KEY_NAME = "name";
    public final static String COLUMN_KEY_DESC = "desc";
    public final static String COLUMN_KEY_LANG = "lang";
    public final static String COLUMN_KEY_ICON = "icon";
    public final static String COLUMN_KEY_COLOR = "color";

    public final static String DROP_EFT_DISP_INFO_TABLE_SQL =
            "DROP TABLE IF EXISTS " + TABLE_NAME;

    /**
     * Builds "CREATE TABLE IF NOT EXISTS eft_disp_info(" then one "column TYPE," line per column,
     * with the last one (color) having no comma before ")". IF NOT EXISTS makes it a no-op when
     * the table is already there.
     */
    public final static String CREATE_EFT_DISP_INFO_TABLE_SQL =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME +
                    "(" + "\n" +
                    COLUMN_KEY_EFT_DISP_ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + "," + "\n" +
                    COLUMN_KEY_EFT_KEY + " TEXT" + "," + "\n" +
                    COLUMN_KEY_NAME + " TEXT" + "," + "\n" +
                    COLUMN_KEY_DESC + " TEXT" + "," + "\n" +
                    COLUMN_KEY_LANG + " TEXT" + "," + "\n" +
                    COLUMN_KEY_ICON + " TEXT" + "," + "\n" +
                    COLUMN_KEY_COLOR + " TEXT" +
                    "\n)";
}
