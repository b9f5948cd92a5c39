/*
 * Reads eft_pkg rows that match every given column/value pair into PGEftPkg objects, and attaches
 * to each one the display info that PGEftPkgDispInfoLoader returns for that row's eft_pkg_key.
 * loadList builds a bound WHERE clause, runs one query on the database from PGEftDbHolder, and
 * calls the display-info loader once per row. It begins, commits and closes a transaction only
 * when none was active on entry, so a caller already inside a transaction keeps control of it.
 */
package com.c360.test.pg_render_sdk.sdk.core.resource.db.loader;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.c360.test.pg_render_sdk.sdk.core.model.PGEftPkg;
import com.c360.test.pg_render_sdk.sdk.core.resource.db.PGEftDbHolder;
import com.c360.test.pg_render_sdk.sdk.core.resource.db.table.PGEftPkgDispInfoTable;
import com.c360.test.pg_render_sdk.sdk.core.resource.db.table.PGEftPkgTable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PGEftPkgLoader implements IPGEftLoader<PGEftPkg> {
    private Context mContext;
    public PGEftPkgLoader(Context context){
        mContext = context;
    }

    @Override
    public PGEftPkg load(ContentValues paramsValues) {
        return null;
    }

    /**
     * 加载多个eft_pkg，如果多个条件，用AND拼接
     */
    @Override
    public List<PGEftPkg> loadList(ContentValues paramsValues) {
        // Without a Context no database can be opened, so null comes back here, while every other
        // path returns a list that may be empty.
        if (mContext == null) {
            return null;
        }

        SQLiteDatabase database = PGEftDbHolder.instance().getWritableDatabase(mContext);
        // Remembered so that the end of the method commits and closes only a transaction this call
        // opened itself.
        boolean inTransaction = database.inTransaction();
        if (!inTransaction) {
            database.beginTransaction();
        }

        // Example: {type:"a", guid:"g1"} gives "type = ? AND guid = ?" with args ["a","g1"], in
        // valueSet order, and one loop fills both so positions stay aligned. An empty
        // ContentValues leaves the selection empty, so the query has no WHERE and returns every
        // row; a null paramsValues fails at size().
        StringBuilder whereSql = new StringBuilder();
        String[] whereArgs = new String[paramsValues.size()];
        int index = 0;
        for (Map.Entry<String, Object> entry : paramsValues.valueSet()) {
            whereSql.append(entry.getKey());
            whereSql.append(" = ?");
            // String.valueOf turns an Integer 3 into "3" and a null value into the text "null".
            whereArgs[index] = String.valueOf(entry.getValue());
            index++;
            if (index < paramsValues.keySet().size()) {
                whereSql.append(" AND ");
            }
        }

        PGEftPkgDispInfoLoader pgEftPkgDispInfoLoader = new PGEftPkgDispInfoLoader(mContext);
        
        List<PGEftPkg> eftPkgList = new ArrayList<>();

        Cursor cursor = database.query(PGEftPkgTable.TABLE_NAME, null, whereSql.toString(), whereArgs, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            // The count check above guarantees a first row, so the do-while reads it before
            // moveToNext advances.
            cursor.moveToFirst();
            do {
                PGEftPkg eftPkg = new PGEftPkg();
                eftPkg.eft_pkg_key = cursor.getString(cursor.getColumnIndex(PGEftPkgTable.COLUMN_KEY_PKG_KEY));
                eftPkg.type = cursor.getString(cursor.getColumnIndex(PGEftPkgTable.COLUMN_KEY_TYPE));
                eftPkg.pkg_group_key = cursor.getString(cursor.getColumnIndex(PGEftPkgTable.COLUMN_KEY_PKG_GROUP_KEY));
                eftPkg.guid = cursor.getString(cursor.getColumnIndex(PGEftPkgTable.COLUMN_KEY_GUID));
                eftPkg.ver_int = cursor.getInt(cursor.getColumnIndex(PGEftPkgTable.COLUMN_KEY_VERSION));

                ContentValues loaderValues = new ContentValues();
                loaderValues.put(PGEftPkgDispInfoTable.COLUMN_KEY_PKG_KEY, eftPkg.eft_pkg_key);
                // Each row triggers its own display-info query keyed by eft_pkg_key, so N packages
                // cost N extra lookups.
                eftPkg.eft_pkg_disp_info = pgEftPkgDispInfoLoader.load(loaderValues);

                eftPkgList.add(eftPkg);
            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        if (!inTransaction) {
            database.setTransactionSuccessful();
            database.endTransaction();
            database.close();
        }

        return eftPkgList;
    }
}
