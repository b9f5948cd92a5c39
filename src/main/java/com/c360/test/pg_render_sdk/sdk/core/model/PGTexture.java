/*
 * Parses one texture entry (name, type, index) from JSON, and PGTexturePkg.fromJson then records
 * the package directory on it. equals and hashCode include that directory, so the same texture in
 * two packages compares unequal.
 */
package com.c360.test.pg_render_sdk.sdk.core.model;

import org.json.JSONException;
import org.json.JSONObject;

public class PGTexture {

    private static final String TAG = "PGTexture";

    /**
     * Integer.MAX_VALUE for type and index marks values not read from JSON.
     */
    public int type = Integer.MAX_VALUE;

    public String name = "";

    public int index = Integer.MAX_VALUE;

    public String eft_texture_pkg_dir;

    public int eft_texture_id;

    /**
     * name, type and index are all required, and type and index must be numbers; otherwise
     * JSONException is thrown.
     */
    public static PGTexture fromJson(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        PGTexture curTexture = new PGTexture();
        curTexture.name = jsonObject.getString("name");
        curTexture.type = jsonObject.getInt("type");
        curTexture.index = jsonObject.getInt("index");
        return curTexture;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // eft_texture_id is not compared, so textures differing only in that id are equal.
        if (o == null || PGTexture.class != o.getClass()) return false;
        PGTexture that = (PGTexture) o;
        if (index != that.index) return false;
        if (type != that.type) return false;
        if (eft_texture_pkg_dir != null ? !eft_texture_pkg_dir.equals(that.eft_texture_pkg_dir) : that.eft_texture_pkg_dir != null)
            return false;
        if (!name.equals(that.name)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int result = eft_texture_pkg_dir != null ? eft_texture_pkg_dir.hashCode() : 0;
        result = 31 * result + type;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + index;
        return result;
    }

}
