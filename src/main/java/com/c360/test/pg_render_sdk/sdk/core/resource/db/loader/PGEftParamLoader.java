/*
 * Loads effect parameters from the eft_param table, one PGParam per row whose columns equal every
 * value given. For each row it also loads display info, keyed on that row's eft_key and param_key.
 * The database comes from PGEftDbHolder. A transaction is opened only when none is active, and
 * only then is it committed and the database closed at the end.
 */
package com.c360.test.pg_render_sdk.sdk.core.resource.db.loader;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.c360.test.pg_render_sdk.sdk.core.model.PGParam;
import com.c360.test.pg_render_sdk.sdk.core.resource.db.PGEftDbHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PGEftParamLoader implements IPGEftLoader<PGParam>
{
    
    /**
     * When null, loadList returns null without touching the database.
     */
    private Context mContext;
    
    public PGEftParamLoader(Context context)
    {
        mContext = context;
    }
    
    @Override
    public PGParam load(ContentValues where)
    {
        // Single loads are not supported here and always return null.
        return null;
    }
    
    @Override
    public List<PGParam> loadList(ContentValues where)
    {
        if (null == mContext)
        {
            return null;
        }
        
        SQLiteDatabase db = PGEftDbHolder.instance().getWritableDatabase(mContext);
        
        // Remembers whether a caller already holds a transaction, so that caller keeps ownership
        // of commit and close.
        boolean isInTransaction = db.inTransaction();
        
        if (!isInTransaction)
        {
            db.beginTransaction();
        }
        
        // Builds the clause and its arguments in the same pass, so they stay paired whatever order
        // ContentValues iterates in. For {eft_key: "A", param_key: "p"} this gives "eft_key = ?
        // AND param_key = ?" with args ["A", "p"]. Values are turned into text with
        // String.valueOf, so a null value becomes "null".
        StringBuilder whereClause = new StringBuilder();
        String[]      whereArgs   = new String[where.size()];
        int           i           = 0;
        Set<Map.Entry<String, Object>> set = where.valueSet();
        for (Map.Entry<String, Object> entry : set)
        {
            whereClause.append(entry.getKey()).append(" = ?");
            whereArgs[i] = String.valueOf(entry.getValue());
            ++i;
            // The joiner goes between terms only, never after the last one.
            if (i < where.keySet().size())
            {
                whereClause.append(" AND ");
            }
        }
        
        PGEftParamDispInfoLoader loader = new PGEftParamDispInfoLoader(mContext);
        
        PGParam         param;
        ContentValues   paramDispInfoWher;
        List<PGParam> list   = new ArrayList<>();
        // Null columns select every column. The getColumnIndex lookups below depend on this.
        Cursor          cursor = db.query("eft_param", null, whereClause.toString(), whereArgs, null, null, null);
        if (null != cursor && cursor.getCount() > 0)
        {
            cursor.moveToFirst();
            do
            {
                param = new PGParam();
                param.param_key = cursor.getString(cursor.getColumnIndex("param_key"));
                param.eft_gpu_cmd = cursor.getString(cursor.getColumnIndex("eft_gpu_cmd"));
                param.eft_key = cursor.getString(cursor.getColumnIndex("eft_key"));
                param.def_val = cursor.getString(cursor.getColumnIndex("def_val"));
                param.max = cursor.getString(cursor.getColumnIndex("max"));
                param.min = cursor.getString(cursor.getColumnIndex("min"));
                param.val = cursor.getString(cursor.getColumnIndex("val"));
                param.no_eft_val = cursor.getString(cursor.getColumnIndex("no_eft_val"));
                param.param_type = cursor.getString(cursor.getColumnIndex("param_type"));
                param.step = cursor.getString(cursor.getColumnIndex("step"));
                // A row with no GPU command falls back to its effect key. For example, eft_key
                // "Beauty" with an empty eft_gpu_cmd ends up with eft_gpu_cmd "Beauty".
                if (null == param.eft_gpu_cmd || "".equals(param.eft_gpu_cmd))
                {
                    param.eft_gpu_cmd = param.eft_key;
                }
                
                // One display-info lookup is run for each parameter row, keyed on its effect and
                // parameter.
                paramDispInfoWher = new ContentValues();
                paramDispInfoWher.put("eft_key", param.eft_key);
                paramDispInfoWher.put("param_key", param.param_key);
                
                param.param_disp_info = loader.load(paramDispInfoWher);
                
                list.add(param);
            }
            while (cursor.moveToNext());
        }
        
        if (null != cursor)
        {
            cursor.close();
        }
        
        // Commits and closes only a transaction this call began. PGEftDbHolder reopens the closed
        // database on its next request.
        if (!isInTransaction)
        {
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }
        
        // No matching rows give an empty list, not null.
        return list;
    }
}
