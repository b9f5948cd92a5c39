/*
 * Holds the eft_param table name, its columns and the SQL to drop and create it, with each row
 * describing one numeric parameter of an effect, with default, no-effect, range, step and current
 * values.
 */
package com.c360.test.pg_render_sdk.sdk.core.resource.db.table;

public class PGEftParamTable {
    public final static String TABLE_NAME = "eft_param";

    public final static String COLUMN_KEY_EFT_PARAM_ID = "eft_param_id";
    public final static String COLUMN_KEY_EFT_KEY = "eft_key";
    /**
     * The stored column name is eft_gpu_cmd, without the _key suffix the constant name carries, so
     * raw SQL must use eft_gpu_cmd.
     */
    public final static String COLUMN_KEY_EFT_GPU_CMD_KEY = "eft_gpu_cmd";
    /**
     * Rows are tied to an effect through eft_key plus param_key, and no UNIQUE constraint stops a
     * pair from repeating.
     */
    public final static String COLUMN_KEY_PARAM_KEY = "param_key";
    public final static String COLUMN_KEY_PARAM_TYPE = "param_type";
    public final static String COLUMN_KEY_DEF_VAL = "def_val";
    public final static String COLUMN_KEY_NO_EFT_VAL = "no_eft_val";
    public final static String COLUMN_KEY_MAX = "max";
    public final static String COLUMN_KEY_MIN = "min";
    public final static String COLUMN_KEY_STEP = "step";
    public final static String COLUMN_KEY_VAL = "val";

    public final static String DROP_EFT_PARAM_TABLE_SQL =
            "DROP TABLE IF EXISTS " + TABLE_NAME;

    /**
     * The value columns def_val through val get INTEGER affinity, and SQLite still stores a
     * fractional value such as 0.5 as REAL rather than truncating it.
     */
    public final static String CREATE_EFT_PARAM_TABLE_SQL =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME +
                    "(" + "\n" +
                    COLUMN_KEY_EFT_PARAM_ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + "," + "\n" +
                    COLUMN_KEY_EFT_KEY + " TEXT" + "," + "\n" +
                    COLUMN_KEY_EFT_GPU_CMD_KEY + " TEXT" + "," + "\n" +
                    COLUMN_KEY_PARAM_KEY + " TEXT" + "," + "\n" +
                    COLUMN_KEY_PARAM_TYPE + " TEXT" + "," + "\n" +
                    COLUMN_KEY_DEF_VAL + " INTEGER" + "," + "\n" +
                    COLUMN_KEY_NO_EFT_VAL + " INTEGER" + "," + "\n" +
                    COLUMN_KEY_MAX + " INTEGER" + "," + "\n" +
                    COLUMN_KEY_MIN + " INTEGER" + "," + "\n" +
                    COLUMN_KEY_STEP + " INTEGER" + "," + "\n" +
                    COLUMN_KEY_VAL + " INTEGER" +
                    "\n)";
}
