/*
 * Parses one effect parameter from a JSON object into public string fields. When the object
 * carries display info, it builds a PGParamDispInfo through PGParamDispInfo.fromJson and stamps it
 * with the caller's timeLevel and the parameter's keys. equals and hashCode cover the same set of
 * string fields plus the display info, so a reparsed parameter compares equal to the original.
 * Values such as min, max and step stay strings, and nothing here converts them to numbers.
 */
package com.c360.test.pg_render_sdk.sdk.core.model;

import org.json.JSONException;
import org.json.JSONObject;

public class PGParam {

    public static final String PARAM_KEY_OPACITY = "Opacity";

    public static final String PARAM_KEY_EFFECT_OPACITY = "EffectOpacity";

    public static final String PARAM_KEY_TEXTURE_ANGLE = "textureAngle";

    public static final String PARAM_KEY_TEXTURE_TYPE = "texType";

    public String eft_key;

    public String eft_gpu_cmd;

    public String param_key;

    public String param_type;

    public String def_val;

    public String no_eft_val;

    public String max;

    public String min;

    public String step;

    public String val;

    public PGParamDispInfo param_disp_info;

    public int eft_param_id;

    private String cmd_type;

    /**
     * Each of cmdType, cmd, key, type, defaultValue, noEffectValue and value is required: a
     * missing one throws JSONException and no object is returned. eft_key and eft_param_id are not
     * read from the JSON, so they keep their defaults (null and 0) unless set afterwards.
     */
    public static PGParam fromJson(String jsonStr, int timeLevel) throws JSONException {
        JSONObject jsObj = new JSONObject(jsonStr);
        PGParam param = new PGParam();
        // an empty command type falls back to GPU
        String cmdType = jsObj.getString("cmdType");
        param.cmd_type = (cmdType == null || "".equals(cmdType) ? "GPU" : jsObj.getString("cmdType"));
        param.eft_gpu_cmd = jsObj.getString("cmd");
        param.param_key = jsObj.getString("key");
        param.param_type = jsObj.getString("type");
        param.def_val = jsObj.getString("defaultValue");
        param.no_eft_val = jsObj.getString("noEffectValue");
        param.val = jsObj.getString("value");
        // min, max and step are optional and stay null when absent; equals and hashCode treat null
        // as a value of its own.
        if (jsObj.has("min")) {
            param.min = jsObj.getString("min");
        }
        if (jsObj.has("max")) {
            param.max = jsObj.getString("max");
        }
        if (jsObj.has("step")) {
            param.step = jsObj.getString("step");
        }
        // param_key is already set above, so the copy taken into the display info holds the parsed
        // key.
        if (jsObj.has("displayInfo")) {
            param.param_disp_info = PGParamDispInfo.fromJson(jsObj.getJSONObject("displayInfo").toString());
            param.param_disp_info.timeLevel = timeLevel;
            param.param_disp_info.eft_key = param.eft_key;
            param.param_disp_info.param_key = param.param_key;
        }
        return param;
    }

    /**
     * This is an inner, non-static class, so each instance needs an enclosing PGParam. Because
     * equals compares getClass(), it never equals a plain PGParam, and mask is not part of the
     * comparison.
     */
    public class AutoBeautyFilterParam extends PGParam {
        public byte[] mask;
    }

    /**
     * cmd_type and eft_param_id are left out, so two parameters that differ only in command type
     * or id compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PGParam pgParam = (PGParam) o;

        if (def_val != null ? !def_val.equals(pgParam.def_val) : pgParam.def_val != null)
            return false;
        if (eft_key != null ? !eft_key.equals(pgParam.eft_key) : pgParam.eft_key != null)
            return false;
        if (eft_gpu_cmd != null ? !eft_gpu_cmd.equals(pgParam.eft_gpu_cmd) : pgParam.eft_gpu_cmd != null)
            return false;
        if (max != null ? !max.equals(pgParam.max) : pgParam.max != null) return false;
        if (min != null ? !min.equals(pgParam.min) : pgParam.min != null) return false;
        if (no_eft_val != null ? !no_eft_val.equals(pgParam.no_eft_val) : pgParam.no_eft_val != null)
            return false;
        if (param_disp_info != null ? !param_disp_info.equals(pgParam.param_disp_info) : pgParam.param_disp_info != null)
            return false;
        if (param_key != null ? !param_key.equals(pgParam.param_key) : pgParam.param_key != null)
            return false;
        if (param_type != null ? !param_type.equals(pgParam.param_type) : pgParam.param_type != null)
            return false;
        if (step != null ? !step.equals(pgParam.step) : pgParam.step != null) return false;
        if (val != null ? !val.equals(pgParam.val) : pgParam.val != null) return false;

        return true;
    }

    /**
     * Combines the same fields that equals checks, with null counted as 0, so equal objects hash
     * alike.
     */
    @Override
    public int hashCode() {
        int result = eft_key != null ? eft_key.hashCode() : 0;
        result = 31 * result + (eft_gpu_cmd != null ? eft_gpu_cmd.hashCode() : 0);
        result = 31 * result + (param_key != null ? param_key.hashCode() : 0);
        result = 31 * result + (param_type != null ? param_type.hashCode() : 0);
        result = 31 * result + (def_val != null ? def_val.hashCode() : 0);
        result = 31 * result + (no_eft_val != null ? no_eft_val.hashCode() : 0);
        result = 31 * result + (max != null ? max.hashCode() : 0);
        result = 31 * result + (min != null ? min.hashCode() : 0);
        result = 31 * result + (step != null ? step.hashCode() : 0);
        result = 31 * result + (val != null ? val.hashCode() : 0);
        result = 31 * result + (param_disp_info != null ? param_disp_info.hashCode() : 0);
        return result;
    }
}
