/*
 * Reads the parameter display rows that match an equality filter and merges them into a single
 * PGParamDispInfo whose language entries are keyed by locale. The database comes from the shared
 * PGEftDbHolder. The loader joins a transaction that is already open on it, or else opens, commits
 * and closes its own, so a caller can wrap several loads in one transaction on one connection.
 */
package com.c360.test.pg_render_sdk.sdk.core.resource.db.loader;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.c360.test.pg_render_sdk.sdk.core.model.PGLanguageInfo;
import com.c360.test.pg_render_sdk.sdk.core.model.PGParamDispInfo;
import com.c360.test.pg_render_sdk.sdk.core.resource.db.PGEftDbHolder;
import com.c360.test.pg_render_sdk.sdk.core.resource.db.table.PGEftParamDispInfoTable;

import java.util.Map;

/**
 * Builds one parameter display record from all of its per-language rows.
 */
public class PGEftParamDispInfoLoader
{
    
    private Context mContext;
    
    public PGEftParamDispInfoLoader(Context context)
    {
        mContext = context;
    }
    
    /**
     * Builds "k1 = ? AND k2 = ?" from the keys of where and binds each value as text in the same
     * loop, so clauses and args stay aligned; e.g. {eft_key: a, param_key: b} gives two clauses
     * and args [a, b]. Returns null when there is no context or no row matches.
     */
    public PGParamDispInfo load(ContentValues where)
    {
        if (null == mContext)
        {
            return null;
        }
        
        SQLiteDatabase db = PGEftDbHolder.instance().getWritableDatabase(mContext);
        // Remembers whether the caller already holds a transaction, so the cleanup at the end
        // touches only a transaction and connection this call started.
        boolean isInTransaction = db.inTransaction();
        if (!isInTransaction)
        {
            db.beginTransaction();
        }
        
        StringBuilder whereClause = new StringBuilder();
        String[]      whereArgs   = new String[where.size()];
        int           i           = 0;
        for (Map.Entry<String, Object> entry : where.valueSet())
        {
            whereClause.append(entry.getKey()).append(" = ?");
            // String.valueOf turns a null value into the text "null" rather than binding SQL NULL.
            whereArgs[i] = String.valueOf(entry.getValue());
            ++i;
            // The separator goes only between clauses, so the last clause has no trailing AND.
            if (i < where.size())
            {
                whereClause.append(" AND ");
            }
        }
        
        PGParamDispInfo paramDispInfo = null;
        Cursor cursor = db.query(PGEftParamDispInfoTable.TABLE_NAME, null, whereClause.toString(), whereArgs, null, null, null);
        if (null != cursor && cursor.getCount() > 0)
        {
            cursor.moveToFirst();
            
            // Keys, color and icon come from the first row; the rows differ by language.
            paramDispInfo = new PGParamDispInfo();
            paramDispInfo.eft_key = cursor.getString(cursor.getColumnIndex(PGEftParamDispInfoTable.COLUMN_KEY_EFT_KEY));
            paramDispInfo.param_key = cursor.getString(cursor.getColumnIndex(PGEftParamDispInfoTable.COLUMN_KEY_PARAM_KEY));
            paramDispInfo.color = cursor.getString(cursor.getColumnIndex(PGEftParamDispInfoTable.COLUMN_KEY_COLOR));
            paramDispInfo.icon = cursor.getString(cursor.getColumnIndex(PGEftParamDispInfoTable.COLUMN_KEY_ICON));
            
            PGLanguageInfo languageInfo;
            do
            {
                // Each row yields its own PGLanguageInfo, filed under that row's locale column.
                languageInfo = new PGLanguageInfo();
                languageInfo.name = cursor.getString(cursor.getColumnIndex(PGEftParamDispInfoTable.COLUMN_KEY_NAME));
                languageInfo.desc = cursor.getString(cursor.getColumnIndex(PGEftParamDispInfoTable.COLUMN_KEY_DESC));
                languageInfo.locale = cursor.getString(cursor.getColumnIndex(PGEftParamDispInfoTable.COLUMN_KEY_LANG));
                paramDispInfo.language.put(languageInfo.locale, languageInfo);
            }
            while (cursor.moveToNext());
        }
        
        if (null != cursor)
        {
            cursor.close();
        }
        
        // Commits and closes only when this call began the transaction; otherwise the caller's
        // transaction and connection are left for it to finish.
        if (!isInTransaction)
        {
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }
        
        return paramDispInfo;
    }
}
