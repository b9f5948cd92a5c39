/*
 * Parses a texture package: its directory, a rule number and an ordered list of textures. Each
 * texture is built by PGTexture.fromJson and tagged with the package directory. getTexturePath
 * joins that directory with the first texture's name to give a path.
 */
package com.c360.test.pg_render_sdk.sdk.core.model;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PGTexturePkg {

    private static final String TAG = "PGTexturePkg";

    public int eft_texture_pkg_id;

    public String dir = "";

    public String eft_key;

    public List<PGTexture> items = new ArrayList<>();

    public int rule = Integer.MAX_VALUE;

    /**
     * Returns null rather than throwing when textureDir is absent, so callers must check for null.
     * Once textureDir is present, rule and items are required.
     */
    public static PGTexturePkg fromJson(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        if (!jsonObject.has("textureDir")) {
            return null;
        }
        PGTexturePkg curTexturePkg = new PGTexturePkg();
        curTexturePkg.dir = jsonObject.getString("textureDir");
        curTexturePkg.rule = jsonObject.getInt("rule");
        JSONArray texturesJsonArray = jsonObject.getJSONArray("items");
        for (int i = 0; i < texturesJsonArray.length(); i++) {
            JSONObject textureJsonObject = texturesJsonArray.optJSONObject(i);
            PGTexture curTexture = PGTexture.fromJson(textureJsonObject.toString());
            curTexture.eft_texture_pkg_dir = curTexturePkg.dir;
            curTexturePkg.items.add(curTexture);
        }
        return curTexturePkg;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || PGTexturePkg.class != o.getClass()) return false;

        PGTexturePkg that = (PGTexturePkg) o;

        // Items are compared in list order, so the same textures in another order make packages
        // unequal; eft_texture_pkg_id is not compared.
        if (rule != that.rule) return false;
        if (!dir.equals(that.dir)) return false;
        if (eft_key != null ? !eft_key.equals(that.eft_key) : that.eft_key != null) return false;
        if (!items.equals(that.items)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = eft_key != null ? eft_key.hashCode() : 0;
        result = 31 * result + (dir != null ? dir.hashCode() : 0);
        result = 31 * result + items.hashCode();
        result = 31 * result + rule;
        return result;
    }

    public String getTexturePath() {
        // Uses only the first item: dir "tex" and name "a.png" give "tex/a.png" where the
        // separator is /. An empty list throws IndexOutOfBoundsException.
        return items.get(0).eft_texture_pkg_dir + File.separator + items.get(0).name;
    }
}
