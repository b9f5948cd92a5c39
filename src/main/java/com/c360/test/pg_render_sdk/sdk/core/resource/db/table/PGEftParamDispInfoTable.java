/*
 * Holds the eft_param_disp_info table name, its columns and the SQL to drop and create it, with
 * display text for one parameter addressed by the pair eft_key plus param_key.
 */
package com.c360.test.pg_render_sdk.sdk.core.resource.db.table;

public class PGEftParamDispInfoTable {
    public final static String TABLE_NAME = "eft_param_disp_info";

    public final static String COLUMN_KEY_EFT_PARAM_DISP_ID = "eft_param_disp_id";
    /**
     * Neither eft_key nor param_key carries a UNIQUE constraint, so several display rows can share
     * one pair.
     */
    public final static String COLUMN_KEY_EFT_KEY = "eft_key";
    public final static String COLUMN_KEY_PARAM_KEY = "param_key";
    public final static String COLUMN_KEY_NAME = "name";
    public final static String COLUMN_KEY_DESC = "desc";
    public final static String COLUMN_KEY_LANG = "lang";
    public final static String COLUMN_KEY_ICON = "icon";
    public final static String COLUMN_KEY_COLOR = "color";

    /**
     * IF EXISTS lets this run on a database where the table was never created.
     */
    public final static String DROP_EFT_PARAM_DISP_INFO_TABLE_SQL =
            "DROP TABLE IF EXISTS " + TABLE_NAME;

    /**
     * AUTOINCREMENT on eft_param_disp_id makes SQLite hand out ids that are never reused, even
     * after rows are deleted.
     */
    public final static String CREATE_EFT_PARAM_DISP_INFO_TABLE_SQL =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME +
                    "(" + "\n" +
                    COLUMN_KEY_EFT_PARAM_DISP_ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + "," + "\n" +
                    COLUMN_KEY_EFT_KEY + " TEXT" + "," + "\n" +
                    COLUMN_KEY_PARAM_KEY + " TEXT" + "," + "\n" +
                    COLUMN_KEY_NAME + " TEXT" + "," + "\n" +
                    COLUMN_KEY_DESC + " TEXT" + "," + "\n" +
                    COLUMN_KEY_LANG + " TEXT" + "," + "\n" +
                    COLUMN_KEY_ICON + " TEXT" + "," + "\n" +
                    COLUMN_KEY_COLOR + " TEXT" +
                    "\n)";
}
