/*
 * Reads the eft_pkg_disp_info rows that match the given column values and builds one
 * PGEftPkgDispInfo from them. The key, color and icon come from the first row, and each row adds
 * one PGLanguageInfo keyed by its lang value. It uses the same database access and transaction
 * ownership as the parameter loader.
 */
package com.c360.test.pg_render_sdk.sdk.core.resource.db.loader;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.c360.test.pg_render_sdk.sdk.core.model.PGEftPkgDispInfo;
import com.c360.test.pg_render_sdk.sdk.core.model.PGLanguageInfo;
import com.c360.test.pg_render_sdk.sdk.core.resource.db.PGEftDbHolder;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class PGEftPkgDispInfoLoader implements IPGEftLoader<PGEftPkgDispInfo>
{
    
    private Context mContext;
    
    public PGEftPkgDispInfoLoader(Context context)
    {
        mContext = context;
    }
    
    @Override
    public PGEftPkgDispInfo load(ContentValues where)
    {
        // A null context gives null before any database access.
        if (null == mContext)
        {
            return null;
        }
        
        SQLiteDatabase db = PGEftDbHolder.instance().getWritableDatabase(mContext);
        
        // Only a transaction begun here is committed and closed below; an outer caller's
        // transaction is left open.
        boolean isInTransaction = db.inTransaction();
        
        if (!isInTransaction)
        {
            db.beginTransaction();
        }
        
        // Builds "col = ?" terms joined by AND, with the arguments in the same order, for example
        // "eft_pkg_key = ?" with args ["k"].
        StringBuilder whereClause = new StringBuilder();
        String[]      whereArgs   = new String[where.size()];
        int           i           = 0;
        Set<Map.Entry<String, Object>> set = where.valueSet();
        for (Map.Entry<String, Object> entry : set)
        {
            whereClause.append(entry.getKey()).append(" = ?");
            whereArgs[i] = String.valueOf(entry.getValue());
            ++i;
            if (i < where.keySet().size())
            {
                whereClause.append(" AND ");
            }
        }
        
        PGEftPkgDispInfo eftPkgDispInfo = null;
        
        Cursor cursor = db.query("eft_pkg_disp_info", null, whereClause.toString(), whereArgs, null, null, null);
        // With no matching rows, eftPkgDispInfo stays null and is returned as null.
        if (null != cursor && cursor.getCount() > 0)
        {
            cursor.moveToFirst();
            
            // Package-level fields are read from the first row only; later rows contribute just
            // their language entries.
            eftPkgDispInfo = new PGEftPkgDispInfo();
            eftPkgDispInfo.eft_pkg_key = cursor.getString(cursor.getColumnIndex("eft_pkg_key"));
            eftPkgDispInfo.color = cursor.getString(cursor.getColumnIndex("color"));
            eftPkgDispInfo.icon = cursor.getString(cursor.getColumnIndex("icon"));
            
            PGLanguageInfo languageInfo;
            do
            {
                languageInfo = new PGLanguageInfo();
                languageInfo.name = cursor.getString(cursor.getColumnIndex("name"));
                languageInfo.desc = cursor.getString(cursor.getColumnIndex("desc"));
                // The lang column is stored as the locale, which is also the key in the language
                // map.
                languageInfo.locale = cursor.getString(cursor.getColumnIndex("lang"));
                eftPkgDispInfo.language.put(languageInfo.locale, languageInfo);
            }
            while (cursor.moveToNext());
        }
        
        if (null != cursor)
        {
            cursor.close();
        }
        
        // Commit and close happen only when this call started the transaction.
        if (!isInTransaction)
        {
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }
        
        return eftPkgDispInfo;
    }
    
    @Override
    public List<PGEftPkgDispInfo> loadList(ContentValues where)
    {
        // List loads are not supported here and always return null.
        return null;
    }
}
