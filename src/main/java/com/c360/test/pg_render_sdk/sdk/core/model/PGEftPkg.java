package com.c360.test.pg_render_sdk.sdk.core.model;

/**
 * One effect package as stored in the eft_pkg table, with its display info.
 */
public class PGEftPkg {
    public String eft_pkg_key;
    public String type;
    public String pkg_group_key;
    public String guid;
    public int ver_int;
    /**
     * Null until a loader or caller sets it.
     */
    public PGEftPkgDispInfo eft_pkg_disp_info;
}
