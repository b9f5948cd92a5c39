package com.c360.test.pg_render_sdk.sdk.core.effect;

import com.c360.test.pg_render_sdk.sdk.core.model.PGEft;

/**
 * An effect that builds its own effect descriptions and saves and restores its values as JSON.
 */
public abstract class PGAbsEffect {

    public abstract PGEft buildMakeEft();

    /**
     * What buildParamJson returns is what parseParamJson should read back to restore the values.
     */
    public abstract String buildParamJson();

    public abstract PGEft buildRenderEft();

    public abstract void parseParamJson(String paramJson);
}
