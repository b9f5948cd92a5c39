package com.c360.test.pg_render_sdk.sdk.core.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One effect: its preview and GPU commands and its parameters by key.
 */
public class PGEft {
    public String preview_cmd;
    public String gpu_cmd;
    /**
     * LinkedHashMap keeps parameters in the order they were put.
     */
    public Map<String, PGParam> eft_param_map = new LinkedHashMap<>();
}
