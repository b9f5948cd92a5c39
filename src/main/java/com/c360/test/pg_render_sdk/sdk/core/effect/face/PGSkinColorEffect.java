/*
 * Builds the skin-whitening effect from a single float, mWhiteLevel. Both build methods create
 * identical PGEft objects with the command "SkinWhitening" and one parameter under the key
 * "whiteLevel". buildParamJson and parseParamJson round-trip that value: setWhiteLevel(0.5f)
 * yields {"whiteLevel":0.5}, and parsing that restores 0.5.
 */
package com.c360.test.pg_render_sdk.sdk.core.effect.face;

import com.c360.test.pg_render_sdk.sdk.core.effect.PGAbsEffect;
import com.c360.test.pg_render_sdk.sdk.core.model.PGEft;
import com.c360.test.pg_render_sdk.sdk.core.model.PGParam;

import org.json.JSONException;
import org.json.JSONObject;

public class PGSkinColorEffect extends PGAbsEffect {
    private static final String PARAM_KEY_WHITE_LEVEL = "whiteLevel";
    private float mWhiteLevel;

    @Override
    public PGEft buildMakeEft() {
        PGEft eft = new PGEft();
        eft.preview_cmd = "SkinWhitening";
        eft.gpu_cmd = "SkinWhitening";

        PGParam param = new PGParam();
        param.param_key = PARAM_KEY_WHITE_LEVEL;
        param.eft_gpu_cmd = "SkinWhitening";
        // The level travels as text; for example 0.5f becomes "0.5".
        param.val = String.valueOf(mWhiteLevel);
        eft.eft_param_map.put(param.param_key, param);
        return eft;
    }

    @Override
    public String buildParamJson() {
        JSONObject json = new JSONObject();
        try {
            // A NaN or infinite level makes put throw; the exception is caught, and the method
            // returns "{}".
            json.put(PARAM_KEY_WHITE_LEVEL, getWhiteLevel());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    @Override
    public PGEft buildRenderEft() {
        PGEft eft = new PGEft();
        eft.preview_cmd = "SkinWhitening";
        eft.gpu_cmd = "SkinWhitening";

        PGParam param = new PGParam();
        param.param_key = PARAM_KEY_WHITE_LEVEL;
        param.eft_gpu_cmd = "SkinWhitening";
        param.val = String.valueOf(mWhiteLevel);
        eft.eft_param_map.put(param.param_key, param);
        return eft;
    }

    public float getWhiteLevel() {
        return mWhiteLevel;
    }

    @Override
    public void parseParamJson(String paramJson) {
        try {
            JSONObject json = new JSONObject(paramJson);
            // If the key is missing or not numeric, getDouble throws; the exception is printed and
            // mWhiteLevel keeps its previous value.
            setWhiteLevel((float) json.getDouble(PARAM_KEY_WHITE_LEVEL));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setWhiteLevel(float whiteLevel) {
        mWhiteLevel = whiteLevel;
    }
}
