package com.renbenix.camera360.photoedit.effect;

import com.renbenix.camera360.effect.model.entity.Effect;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * Extra render parameters that a picture carries beside its effect; they are appended to the
 * effect command with ';'. Kept in PictureInfo, so it is serialized with it.
 */
public class EffectAppend implements Serializable {

    /**
     * Kept fixed so that serialized PictureInfo objects can still be read back after changes to
     * this class.
     */
    private static final long serialVersionUID = 1L;

    private static final String KEY_PARAM = "param";

    private final String param;

    public EffectAppend(String param) {
        this.param = param;
    }

    /**
     * @return the parameters to append to the effect command, or null when there are none
     */
    public String getEffectAppendParam(boolean gpu, int rotation, Effect effect) {
        // gpu, rotation and effect are ignored. The stored string is returned as is, and an empty
        // one counts as none.
        if (param == null || param.length() == 0) {
            return null;
        }
        return param;
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            // org.json drops a key put with a null value, so a null param gives "{}".
            json.put(KEY_PARAM, param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
