/*
 * Holds the eft table name, its columns and the SQL to drop and create it, with each effect linked
 * to its package by eft_pkg_key and carrying preview, GPU and CPU command text.
 */
package com.c360.test.pg_render_sdk.sdk.core.resource.db.table;

public class PGEftTable {
    public final static String TABLE_NAME = "eft";

    public final static String COLUMN_KEY_EFT_ID = "eft_id";
    /**
     * UNIQUE here, while the other tables repeat eft_key freely, so this table is the single row
     * per effect that those rows point back to.
     */
    public final static String COLUMN_KEY_EFT_KEY = "eft_key";
    public final static String COLUMN_KEY_PKG_KEY = "eft_pkg_key";
    public final static String COLUMN_KEY_PREVIEW_CMD = "preview_cmd";
    public final static String COLUMN_KEY_GPU_CMD = "gpu_cmd";
    public final static String COLUMN_KEY_CPU_CMD = "cpu_cmd";
    /**
     * Stored as INTEGER, since SQLite has no boolean type.
     */
    public final static String COLUMN_KEY_LIVE_PREVIEW = "live_preview";
    public final static String COLUMN_KEY_TIME_INT = "time_int";

    public final static String DROP_EFT_TABLE_SQL =
            "DROP TABLE IF EXISTS " + TABLE_NAME;

    /**
     * IF NOT EXISTS means an existing table keeps its old columns, so a schema change needs the
     * drop statement first.
     */
    public final static String CREATE_EFT_TABLE_SQL =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME +
                    "(" + "\n" +
                    COLUMN_KEY_EFT_ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + "," + "\n" +
                    COLUMN_KEY_EFT_KEY + " TEXT UNIQUE" + "," + "\n" +
                    COLUMN_KEY_PKG_KEY + " TEXT" + "," + "\n" +
                    COLUMN_KEY_PREVIEW_CMD + " TEXT" + "," + "\n" +
                    COLUMN_KEY_GPU_CMD + " TEXT" + "," + "\n" +
                    COLUMN_KEY_CPU_CMD + " TEXT" + "," + "\n" +
                    COLUMN_KEY_LIVE_PREVIEW + " INTEGER" + "," + "\n" +
                    COLUMN_KEY_TIME_INT + " INTEGER" +
                    "\n)";
}
