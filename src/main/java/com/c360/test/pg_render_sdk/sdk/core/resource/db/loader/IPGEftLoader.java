/*
 * Contract for loaders that read one T, or a list of them, matching column values.
 */
package com.c360.test.pg_render_sdk.sdk.core.resource.db.loader;

import android.content.ContentValues;

import java.util.List;

public interface IPGEftLoader<T>
{
    
    T load(ContentValues where);
    
    List<T> loadList(ContentValues where);
}
