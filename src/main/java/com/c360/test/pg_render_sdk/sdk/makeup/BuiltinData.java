/*
 * Builds an in-memory catalogue of built-in makeup presets in nine categories, from lip to shadow.
 * Callers use the eagerly created INSTANCE and call initBuiltinMakeupData. That method creates a
 * BuiltinMakeupItem, whose constructor pre-creates one empty holder per category, then gives each
 * holder a display name and an ordered array of entries. Entries are beans with asset paths,
 * colour strings, integer blend codes, float factors and offsets; skin and shadow instead hold
 * bare path strings. Holders are plain mutable name/items pairs, and only BuiltinMakeupItem's
 * setters check for null.
 */
package com.c360.test.pg_render_sdk.sdk.makeup;

import kotlin.jvm.internal.Intrinsics;

import com.c360.test.pg_render_sdk.sdk.makeup.beans.BlendTypeBean;
import com.c360.test.pg_render_sdk.sdk.makeup.beans.BlendTypeColorBean;
import com.c360.test.pg_render_sdk.sdk.makeup.beans.EyeLashMaterialBean;
import com.c360.test.pg_render_sdk.sdk.makeup.beans.EyeLineMaterialBean;
import com.c360.test.pg_render_sdk.sdk.makeup.beans.EyeShadowMaterialBean;
import com.c360.test.pg_render_sdk.sdk.makeup.beans.LipMaterialBean;
import com.c360.test.pg_render_sdk.sdk.makeup.beans.MaterialColorBean;

import java.io.IOException;

/**
 * 内置美妆数据
 */
public final class BuiltinData {

    /**
     * Created eagerly when the class initialises, and the only instance because the constructor is
     * private. BuiltinData declares no instance fields, so every holder of this reference shares
     * no mutable state through it.
     */
    public static final BuiltinData INSTANCE = new BuiltinData();

    /**
     * Private so that no code outside the class can create another instance and callers must go
     * through INSTANCE; the body only runs Object's constructor.
     */
    private BuiltinData() {
        super();
    }

    /**
     * Returns a freshly built catalogue on every call rather than a cached one, so two calls give
     * two unrelated object graphs and edits to one never appear in the other. Groups are filled in
     * a fixed order, lip first and shadow last, and each group gets its whole array in a single
     * setItems call at the end of its block. Apart from the beans it constructs, the method
     * touches only its locals and the new item. The result is null only on the catch path below.
     */
    public final BuiltinMakeupItem initBuiltinMakeupData() {
        // The try spans the whole build, so an IOException anywhere in it ends in the catch branch
        // at the bottom instead of reaching the caller.
        try {
            // 仅用于让 IOException 的 catch 分支可以编译
            if (false) {
                throw (IOException) null;
            }
            // The constructor has already created all nine category holders, and every getX() call
            // below depends on that; if a holder were missing, the first setName on it would throw
            // NullPointerException.
            BuiltinMakeupItem item = new BuiltinMakeupItem();
            // Every category block follows the same pattern: name the holder through its getter,
            // keep the same holder in a local, build the entries, then attach the array with one
            // setItems call. Both steps reach one object because the getter returns the stored
            // field itself.
            item.getLip().setName("唇彩");
            // The local is only a shorthand: setItems on it changes the lip holder inside item
            // directly, because the getter hands back the same reference.
            BuiltinData.Lip lip = item.getLip();
            //固定上下材质，变换中间颜色
            LipMaterialBean lipBean1 = new LipMaterialBean();
            // Colours are written as '#' followed by eight hexadecimal digits, and every colour
            // string in this method has that same length. Across lip entries 1 to 23, colorHex is
            // the only field whose value differs.
            lipBean1.colorHex = "#fc3e5fff";
            // Upper and lower lip textures are separate assets. Entries 1 to 23 all point at the
            // same two .png files, so replacing either file changes all 23 presets at once.
            lipBean1.upperMaterial = "lip/lip_hl_f_wm_2_up.png";
            lipBean1.lowerMaterial = "lip/lip_hl_f_wm_2_d.png";
            // Upper and lower offsets are the same pair, 430 and 816, in every one of the 25 lip
            // entries, so both textures of an entry always receive identical offsets.
            lipBean1.upperOffsetX = 430.0F;
            lipBean1.upperOffsetY = 816.0F;
            lipBean1.lowerOffsetX = 430.0F;
            lipBean1.lowerOffsetY = 816.0F;
            // Blend codes are bare integers whose meaning belongs to the code that reads them.
            // Entries 1 to 23 use material code 1 with colour code 0; entries 24 and 25 switch to
            // material code 0 with colour codes 2 and 1.
            lipBean1.materialBlendType = 1;
            lipBean1.colorBlendType = 0;
            // For entries 1 to 23 the two factors are 0.6 and 0.4, which sum to 1.0. Entries 24
            // and 25 set both factors to 1.0, a sum of 2.0, so code that edits these values cannot
            // assume the pair always sums to one.
            lipBean1.materialFactor = 0.6F;
            lipBean1.colorFactor = 0.4F;
            // From here through lipBean23, each block repeats lipBean1 field for field and changes
            // only colorHex. Adding a shade of this kind means copying one block, changing its
            // colour and appending the new variable to the array at the end of the lip section.
            LipMaterialBean lipBean2 = new LipMaterialBean();
            lipBean2.colorHex = "#f57c4cff";
            lipBean2.upperMaterial = "lip/lip_hl_f_wm_2_up.png";
            lipBean2.lowerMaterial = "lip/lip_hl_f_wm_2_d.png";
            lipBean2.upperOffsetX = 430.0F;
            lipBean2.upperOffsetY = 816.0F;
            lipBean2.lowerOffsetX = 430.0F;
            lipBean2.lowerOffsetY = 816.0F;
            lipBean2.materialBlendType = 1;
            lipBean2.colorBlendType = 0;
            lipBean2.materialFactor = 0.6F;
            lipBean2.colorFactor = 0.4F;
            LipMaterialBean lipBean3 = new LipMaterialBean();
            lipBean3.colorHex = "#c40000ff";
            lipBean3.upperMaterial = "lip/lip_hl_f_wm_2_up.png";
            lipBean3.lowerMaterial = "lip/lip_hl_f_wm_2_d.png";
            lipBean3.upperOffsetX = 430.0F;
            lipBean3.upperOffsetY = 816.0F;
            lipBean3.lowerOffsetX = 430.0F;
            lipBean3.lowerOffsetY = 816.0F;
            lipBean3.materialBlendType = 1;
            lipBean3.colorBlendType = 0;
            lipBean3.materialFactor = 0.6F;
            lipBean3.colorFactor = 0.4F;
            LipMaterialBean lipBean4 = new LipMaterialBean();
            lipBean4.colorHex = "#ffa3bdff";
            lipBean4.upperMaterial = "lip/lip_hl_f_wm_2_up.png";
            lipBean4.lowerMaterial = "lip/lip_hl_f_wm_2_d.png";
            lipBean4.upperOffsetX = 430.0F;
            lipBean4.upperOffsetY = 816.0F;
            lipBean4.lowerOffsetX = 430.0F;
            lipBean4.lowerOffsetY = 816.0F;
            lipBean4.materialBlendType = 1;
            lipBean4.colorBlendType = 0;
            lipBean4.materialFactor = 0.6F;
            lipBean4.colorFactor = 0.4F;
            LipMaterialBean lipBean5 = new LipMaterialBean();
            lipBean5.colorHex = "#ff7c8cff";
            lipBean5.upperMaterial = "lip/lip_hl_f_wm_2_up.png";
            lipBean5.lowerMaterial = "lip/lip_hl_f_wm_2_d.png";
            lipBean5.upperOffsetX = 430.0F;
            lipBean5.upperOffsetY = 816.0F;
            lipBean5.lowerOffsetX = 430.0F;
            lipBean5.lowerOffsetY = 816.0F;
            lipBean5.materialBlendType = 1;
            lipBean5.colorBlendType = 0;
            lipBean5.materialFactor = 0.6F;
            lipBean5.colorFactor = 0.4F;
            LipMaterialBean lipBean6 = new LipMaterialBean();
            lipBean6.colorHex = "#ed7689ff";
            lipBean6.upperMaterial = "lip/lip_hl_f_wm_2_up.png";
            lipBean6.lowerMaterial = "lip/lip_hl_f_wm_2_d.png";
            lipBean6.upperOffsetX = 430.0F;
            lipBean6.upperOffsetY = 816.0F;
            lipBean6.lowerOffsetX = 430.0F;
            lipBean6.lowerOffsetY = 816.0F;
            lipBean6.materialBlendType = 1;
            lipBean6.colorBlendType = 0;
            lipBean6.materialFactor = 0.6F;
            lipBean6.colorFactor = 0.4F;
            LipMaterialBean lipBean7 = new LipMaterialBean();
            lipBean7.colorHex = "#f7577eff";
            lipBean7.upperMaterial = "lip/lip_hl_f_wm_2_up.png";
            lipBean7.lowerMaterial = "lip/lip_hl_f_wm_2_d.png";
            lipBean7.upperOffsetX = 430.0F;
            lipBean7.upperOffsetY = 816.0F;
            lipBean7.lowerOffsetX = 430.0F;
            lipBean7.lowerOffsetY = 816.0F;
            lipBean7.materialBlendType = 1;
            lipBean7.colorBlendType = 0;
            lipBean7.materialFactor = 0.6F;
            lipBean7.colorFactor = 0.4F;
            LipMaterialBean lipBean8 = new LipMaterialBean();
            lipBean8.colorHex = "#fc4161ff";
            lipBean8.upperMaterial = "lip/lip_hl_f_wm_2_up.png";
            lipBean8.lowerMaterial = "lip/lip_hl_f_wm_2_d.png";
            lipBean8.upperOffsetX = 430.0F;
            lipBean8.upperOffsetY = 816.0F;
            lipBean8.lowerOffsetX = 430.0F;
            lipBean8.lowerOffsetY = 816.0F;
            lipBean8.materialBlendType = 1;
            lipBean8.colorBlendType = 0;
            lipBean8.materialFactor = 0.6F;
            lipBean8.colorFactor = 0.4F;
            LipMaterialBean lipBean9 = new LipMaterialBean();
            lipBean9.colorHex = "#da005aff";
            lipBean9.upperMaterial = "lip/lip_hl_f_wm_2_up.png";
            lipBean9.lowerMaterial = "lip/lip_hl_f_wm_2_d.png";
            lipBean9.upperOffsetX = 430.0F;
            lipBean9.upperOffsetY = 816.0F;
            lipBean9.lowerOffsetX = 430.0F;
            lipBean9.lowerOffsetY = 816.0F;
            lipBean9.materialBlendType = 1;
            lipBean9.colorBlendType = 0;
            lipBean9.materialFactor = 0.6F;
            lipBean9.colorFactor = 0.4F;
            // lipBean10 ends up at index 9 of the lip array, since each lip bean sits one position
            // below its number.
            LipMaterialBean lipBean10 = new LipMaterialBean();
            lipBean10.colorHex = "#ff70b8ff";
            lipBean10.upperMaterial = "lip/lip_hl_f_wm_2_up.png";
            lipBean10.lowerMaterial = "lip/lip_hl_f_wm_2_d.png";
            lipBean10.upperOffsetX = 430.0F;
            lipBean10.upperOffsetY = 816.0F;
            lipBean10.lowerOffsetX = 430.0F;
            lipBean10.lowerOffsetY = 816.0F;
            lipBean10.materialBlendType = 1;
            lipBean10.colorBlendType = 0;
            lipBean10.materialFactor = 0.6F;
            lipBean10.colorFactor = 0.4F;
            LipMaterialBean lipBean11 = new LipMaterialBean();
            lipBean11.colorHex = "#e37dc8ff";
            lipBean11.upperMaterial = "lip/lip_hl_f_wm_2_up.png";
            lipBean11.lowerMaterial = "lip/lip_hl_f_wm_2_d.png";
            lipBean11.upperOffsetX = 430.0F;
            lipBean11.upperOffsetY = 816.0F;
            lipBean11.lowerOffsetX = 430.0F;
            lipBean11.lowerOffsetY = 816.0F;
            lipBean11.materialBlendType = 1;
            lipBean11.colorBlendType = 0;
            lipBean11.materialFactor = 0.6F;
            lipBean11.colorFactor = 0.4F;
            LipMaterialBean lipBean12 = new LipMaterialBean();
            lipBean12.colorHex = "#e301a1ff";
            lipBean12.upperMaterial = "lip/lip_hl_f_wm_2_up.png";
            lipBean12.lowerMaterial = "lip/lip_hl_f_wm_2_d.png";
            lipBean12.upperOffsetX = 430.0F;
            lipBean12.upperOffsetY = 816.0F;
            lipBean12.lowerOffsetX = 430.0F;
            lipBean12.lowerOffsetY = 816.0F;
            lipBean12.materialBlendType = 1;
            lipBean12.colorBlendType = 0;
            lipBean12.materialFactor = 0.6F;
            lipBean12.colorFactor = 0.4F;
            LipMaterialBean lipBean13 = new LipMaterialBean();
            lipBean13.colorHex = "#8c2165ff";
            lipBean13.upperMaterial = "lip/lip_hl_f_wm_2_up.png";
            lipBean13.lowerMaterial = "lip/lip_hl_f_wm_2_d.png";
            lipBean13.upperOffsetX = 430.0F;
            lipBean13.upperOffsetY = 816.0F;
            lipBean13.lowerOffsetX = 430.0F;
            lipBean13.lowerOffsetY = 816.0F;
            lipBean13.materialBlendType = 1;
            lipBean13.colorBlendType = 0;
            lipBean13.materialFactor = 0.6F;
            lipBean13.colorFactor = 0.4F;
            LipMaterialBean lipBean14 = new LipMaterialBean();
            lipBean14.colorHex = "#d58b80ff";
            lipBean14.upperMaterial = "lip/lip_hl_f_wm_2_up.png";
            lipBean14.lowerMaterial = "lip/lip_hl_f_wm_2_d.png";
            lipBean14.upperOffsetX = 430.0F;
            lipBean14.upperOffsetY = 816.0F;
            lipBean14.lowerOffsetX = 430.0F;
            lipBean14.lowerOffsetY = 816.0F;
            lipBean14.materialBlendType = 1;
            lipBean14.colorBlendType = 0;
            lipBean14.materialFactor = 0.6F;
            lipBean14.colorFactor = 0.4F;
            LipMaterialBean lipBean15 = new LipMaterialBean();
            lipBean15.colorHex = "#d5555bff";
            lipBean15.upperMaterial = "lip/lip_hl_f_wm_2_up.png";
            lipBean15.lowerMaterial = "lip/lip_hl_f_wm_2_d.png";
            lipBean15.upperOffsetX = 430.0F;
            lipBean15.upperOffsetY = 816.0F;
            lipBean15.lowerOffsetX = 430.0F;
            lipBean15.lowerOffsetY = 816.0F;
            lipBean15.materialBlendType = 1;
            lipBean15.colorBlendType = 0;
            lipBean15.materialFactor = 0.6F;
            lipBean15.colorFactor = 0.4F;
            LipMaterialBean lipBean16 = new LipMaterialBean();
            lipBean16.colorHex = "#b25754ff";
            lipBean16.upperMaterial = "lip/lip_hl_f_wm_2_up.png";
            lipBean16.lowerMaterial = "lip/lip_hl_f_wm_2_d.png";
            lipBean16.upperOffsetX = 430.0F;
            lipBean16.upperOffsetY = 816.0F;
            lipBean16.lowerOffsetX = 430.0F;
            lipBean16.lowerOffsetY = 816.0F;
            lipBean16.materialBlendType = 1;
            lipBean16.colorBlendType = 0;
            lipBean16.materialFactor = 0.6F;
            lipBean16.colorFactor = 0.4F;
            LipMaterialBean lipBean17 = new LipMaterialBean();
            lipBean17.colorHex = "#9a3a38ff";
            lipBean17.upperMaterial = "lip/lip_hl_f_wm_2_up.png";
            lipBean17.lowerMaterial = "lip/lip_hl_f_wm_2_d.png";
            lipBean17.upperOffsetX = 430.0F;
            lipBean17.upperOffsetY = 816.0F;
            lipBean17.lowerOffsetX = 430.0F;
            lipBean17.lowerOffsetY = 816.0F;
            lipBean17.materialBlendType = 1;
            lipBean17.colorBlendType = 0;
            lipBean17.materialFactor = 0.6F;
            lipBean17.colorFactor = 0.4F;
            LipMaterialBean lipBean18 = new LipMaterialBean();
            lipBean18.colorHex = "#ff4a29ff";
            lipBean18.upperMaterial = "lip/lip_hl_f_wm_2_up.png";
            lipBean18.lowerMaterial = "lip/lip_hl_f_wm_2_d.png";
            lipBean18.upperOffsetX = 430.0F;
            lipBean18.upperOffsetY = 816.0F;
            lipBean18.lowerOffsetX = 430.0F;
            lipBean18.lowerOffsetY = 816.0F;
            lipBean18.materialBlendType = 1;
            lipBean18.colorBlendType = 0;
            lipBean18.materialFactor = 0.6F;
            lipBean18.colorFactor = 0.4F;
            LipMaterialBean lipBean19 = new LipMaterialBean();
            lipBean19.colorHex = "#f16228ff";
            lipBean19.upperMaterial = "lip/lip_hl_f_wm_2_up.png";
            lipBean19.lowerMaterial = "lip/lip_hl_f_wm_2_d.png";
            lipBean19.upperOffsetX = 430.0F;
            lipBean19.upperOffsetY = 816.0F;
            lipBean19.lowerOffsetX = 430.0F;
            lipBean19.lowerOffsetY = 816.0F;
            lipBean19.materialBlendType = 1;
            lipBean19.colorBlendType = 0;
            lipBean19.materialFactor = 0.6F;
            lipBean19.colorFactor = 0.4F;
            LipMaterialBean lipBean20 = new LipMaterialBean();
            lipBean20.colorHex = "#ec2424ff";
            lipBean20.upperMaterial = "lip/lip_hl_f_wm_2_up.png";
            lipBean20.lowerMaterial = "lip/lip_hl_f_wm_2_d.png";
            lipBean20.upperOffsetX = 430.0F;
            lipBean20.upperOffsetY = 816.0F;
            lipBean20.lowerOffsetX = 430.0F;
            lipBean20.lowerOffsetY = 816.0F;
            lipBean20.materialBlendType = 1;
            lipBean20.colorBlendType = 0;
            lipBean20.materialFactor = 0.6F;
            lipBean20.colorFactor = 0.4F;
            LipMaterialBean lipBean21 = new LipMaterialBean();
            lipBean21.colorHex = "#b40003ff";
            lipBean21.upperMaterial = "lip/lip_hl_f_wm_2_up.png";
            lipBean21.lowerMaterial = "lip/lip_hl_f_wm_2_d.png";
            lipBean21.upperOffsetX = 430.0F;
            lipBean21.upperOffsetY = 816.0F;
            lipBean21.lowerOffsetX = 430.0F;
            lipBean21.lowerOffsetY = 816.0F;
            lipBean21.materialBlendType = 1;
            lipBean21.colorBlendType = 0;
            lipBean21.materialFactor = 0.6F;
            lipBean21.colorFactor = 0.4F;
            LipMaterialBean lipBean22 = new LipMaterialBean();
            lipBean22.colorHex = "#a30026ff";
            lipBean22.upperMaterial = "lip/lip_hl_f_wm_2_up.png";
            lipBean22.lowerMaterial = "lip/lip_hl_f_wm_2_d.png";
            lipBean22.upperOffsetX = 430.0F;
            lipBean22.upperOffsetY = 816.0F;
            lipBean22.lowerOffsetX = 430.0F;
            lipBean22.lowerOffsetY = 816.0F;
            lipBean22.materialBlendType = 1;
            lipBean22.colorBlendType = 0;
            lipBean22.materialFactor = 0.6F;
            lipBean22.colorFactor = 0.4F;
            // lipBean23 is the last entry built on the shared texture pair and the 0.6/0.4
            // factors; the two entries after it break that pattern.
            LipMaterialBean lipBean23 = new LipMaterialBean();
            lipBean23.colorHex = "#82000cff";
            lipBean23.upperMaterial = "lip/lip_hl_f_wm_2_up.png";
            lipBean23.lowerMaterial = "lip/lip_hl_f_wm_2_d.png";
            lipBean23.upperOffsetX = 430.0F;
            lipBean23.upperOffsetY = 816.0F;
            lipBean23.lowerOffsetX = 430.0F;
            lipBean23.lowerOffsetY = 816.0F;
            lipBean23.materialBlendType = 1;
            lipBean23.colorBlendType = 0;
            lipBean23.materialFactor = 0.6F;
            lipBean23.colorFactor = 0.4F;
            // Entry 24 leaves the shared texture pair and uses its own upper and lower assets. It
            // keeps the 430/816 offsets but changes both blend codes and both factors.
            LipMaterialBean lipBean24 = new LipMaterialBean();
            lipBean24.colorHex = "#f7c4d3ff";
            // These paths end in .pnga, the extension used by every other category in this method,
            // while lip entries 1 to 23 end in .png. Any change that filters or rewrites paths by
            // extension has to handle both forms in the lip group.
            lipBean24.upperMaterial = "lip/lip_hl_danpin_up.pnga";
            lipBean24.lowerMaterial = "lip/lip_hl_danpin_d.pnga";
            lipBean24.upperOffsetX = 430.0F;
            lipBean24.upperOffsetY = 816.0F;
            lipBean24.lowerOffsetX = 430.0F;
            lipBean24.lowerOffsetY = 816.0F;
            // Within the lip group, colour code 2 appears only in this entry and colour code 1
            // only in lipBean25; material code 0 appears only in these last two entries.
            lipBean24.materialBlendType = 0;
            lipBean24.colorBlendType = 2;
            // Both factors are 1.0 here, compared with 0.6 and 0.4 in the shared-texture entries
            // above.
            lipBean24.materialFactor = 1.0F;
            lipBean24.colorFactor = 1.0F;
            // Like entry 24, entry 25 has its own texture pair and full factors. Its file stem
            // jusezhuti also names the last entry of the blush, eye shadow, eye line, eyelash and
            // pupil groups.
            LipMaterialBean lipBean25 = new LipMaterialBean();
            lipBean25.colorHex = "#964e14ff";
            lipBean25.upperMaterial = "lip/lip_hl_jusezhuti_up.pnga";
            lipBean25.lowerMaterial = "lip/lip_hl_jusezhuti_d.pnga";
            lipBean25.upperOffsetX = 430.0F;
            lipBean25.upperOffsetY = 816.0F;
            lipBean25.lowerOffsetX = 430.0F;
            lipBean25.lowerOffsetY = 816.0F;
            lipBean25.materialBlendType = 0;
            lipBean25.colorBlendType = 1;
            lipBean25.materialFactor = 1.0F;
            lipBean25.colorFactor = 1.0F;
            // Array order fixes each entry's index: lipBean n sits at index n - 1, so lipBean24 is
            // at index 23 and lipBean25, the last of 25, at index 24. Reordering this list changes
            // which preset a given index returns.
            lip.setItems(new LipMaterialBean[]{lipBean1, lipBean2, lipBean3, lipBean4, lipBean5, lipBean6, lipBean7,
                    lipBean8, lipBean9, lipBean10, lipBean11, lipBean12, lipBean13, lipBean14, lipBean15, lipBean16,
                    lipBean17, lipBean18, lipBean19, lipBean20, lipBean21, lipBean22, lipBean23, lipBean24, lipBean25});

            // Blush uses MaterialColorBean, which pairs one mask texture with one colour, one
            // blend code and a single factor. The lip beans, by contrast, carry separate material
            // and colour codes and factors.
            item.getBlush().setName("腮红");
            BuiltinData.Blush blush = item.getBlush();
            // Entries 1 to 9 form a grid of three colours by three masks. The colours #f55197ff,
            // #ff4e00ff and #fd4d4dff repeat in that order for the fang, tuoyuan and yuan masks.
            MaterialColorBean blushBean1;
            blushBean1 = new MaterialColorBean();
            blushBean1.color = "#f55197ff";
            // Entries 1 to 3 share this mask and differ only in colour.
            blushBean1.material = "blush/blush_mask_fang.pnga";
            // Every blush entry from 1 to 11 uses blend code 0 with factor 1.0; only the last two
            // entries change either value.
            blushBean1.blendType = 0;
            blushBean1.factor = 1.0F;
            MaterialColorBean blushBean2;
            blushBean2 = new MaterialColorBean();
            blushBean2.color = "#ff4e00ff";
            blushBean2.material = "blush/blush_mask_fang.pnga";
            blushBean2.blendType = 0;
            blushBean2.factor = 1.0F;
            MaterialColorBean blushBean3;
            blushBean3 = new MaterialColorBean();
            blushBean3.color = "#fd4d4dff";
            blushBean3.material = "blush/blush_mask_fang.pnga";
            blushBean3.blendType = 0;
            blushBean3.factor = 1.0F;
            // The second mask of the grid starts here with the first colour again, so blushBean4
            // has the same colour as blushBean1 but a different mask.
            MaterialColorBean blushBean4;
            blushBean4 = new MaterialColorBean();
            blushBean4.color = "#f55197ff";
            blushBean4.material = "blush/blush_mask_tuoyuan.pnga";
            blushBean4.blendType = 0;
            blushBean4.factor = 1.0F;
            MaterialColorBean blushBean5;
            blushBean5= new MaterialColorBean();
            blushBean5.color = "#ff4e00ff";
            blushBean5.material = "blush/blush_mask_tuoyuan.pnga";
            blushBean5.blendType = 0;
            blushBean5.factor = 1.0F;
            MaterialColorBean blushBean6;
            blushBean6= new MaterialColorBean();
            blushBean6.color = "#fd4d4dff";
            blushBean6.material = "blush/blush_mask_tuoyuan.pnga";
            blushBean6.blendType = 0;
            blushBean6.factor = 1.0F;
            // Third and last mask of the grid; blushBean9 closes it at index 8.
            MaterialColorBean blushBean7;
            blushBean7= new MaterialColorBean();
            blushBean7.color = "#f55197ff";
            blushBean7.material = "blush/blush_mask_yuan.pnga";
            blushBean7.blendType = 0;
            blushBean7.factor = 1.0F;
            MaterialColorBean blushBean8;
            blushBean8= new MaterialColorBean();
            blushBean8.color = "#ff4e00ff";
            blushBean8.material = "blush/blush_mask_yuan.pnga";
            blushBean8.blendType = 0;
            blushBean8.factor = 1.0F;
            MaterialColorBean blushBean9;
            blushBean9= new MaterialColorBean();
            blushBean9.color = "#fd4d4dff";
            blushBean9.material = "blush/blush_mask_yuan.pnga";
            blushBean9.blendType = 0;
            blushBean9.factor = 1.0F;
            // Entries 10 and 11 share one colour on two different masks, outside the
            // three-by-three grid.
            MaterialColorBean blushBean10;
            blushBean10= new MaterialColorBean();
            blushBean10.color = "#f155abff";
            blushBean10.material = "blush/blush_mask_saishang.pnga";
            blushBean10.blendType = 0;
            blushBean10.factor = 1.0F;
            MaterialColorBean blushBean11;
            blushBean11= new MaterialColorBean();
            blushBean11.color = "#f155abff";
            blushBean11.material = "blush/blush_mask_suzui.pnga";
            blushBean11.blendType = 0;
            blushBean11.factor = 1.0F;
            // Entry 12 is the only blush with blend code 1 and the only one with a factor below
            // 1.0, namely 0.7.
            MaterialColorBean blushBean12;
            blushBean12= new MaterialColorBean();
            blushBean12.color = "#fd879eff";
            blushBean12.material = "blush/blush_mask_danpinfen.pnga";
            blushBean12.blendType = 1;
            blushBean12.factor = 0.7F;
            // Entry 13 is the only blush with blend code 2, and it uses the jusezhuti mask shared
            // by the last entries of other groups.
            MaterialColorBean blushBean13;
            blushBean13= new MaterialColorBean();
            blushBean13.color = "#fcd7c6ff";
            blushBean13.material = "blush/blush_mask_jusezhuti.pnga";
            blushBean13.blendType = 2;
            blushBean13.factor = 1.0F;
            // For entries 1 to 9 the index follows the grid: index = mask * 3 + colour, both
            // counted from 0. For example blushBean5 is mask 1 (tuoyuan) with colour 1
            // (#ff4e00ff), giving 1 * 3 + 1 = 4, its index in this 13-entry array.
            blush.setItems(new MaterialColorBean[]{blushBean1, blushBean2, blushBean3, blushBean4, blushBean5,
                    blushBean6, blushBean7, blushBean8, blushBean9, blushBean10, blushBean11, blushBean12, blushBean13});

            // Eye-shadow entries get no colour in this method, unlike lip and blush. Each is a
            // right and left texture pair with a blend code and a factor.
            item.getEyeshadow().setName("眼影");
            BuiltinData.EyeShadow eyeshadow = item.getEyeshadow();
            // Right and left eyes use separate textures. For entries 1 to 20 the file names carry
            // the same two-digit number as the bean, so eyeShadowBean7 loads yanying_07_r and
            // yanying_07_l.
            EyeShadowMaterialBean eyeShadowBean1 = new EyeShadowMaterialBean();
            eyeShadowBean1.rightMaterial = "eyeshadow/yanying_01_r.pnga";
            eyeShadowBean1.leftMaterial = "eyeshadow/yanying_01_l.pnga";
            // This bean type names its field blendMode, not blendType as in the other bean types,
            // so a search for blendType will not find the eye-shadow codes.
            eyeShadowBean1.blendMode = 2;
            eyeShadowBean1.factor = 1.0F;

            // Declaration and construction are split here, but the result is the same as the
            // one-line form used for the other entries.
            EyeShadowMaterialBean eyeShadowBean2;
            eyeShadowBean2 = new EyeShadowMaterialBean();



            eyeShadowBean2.rightMaterial = "eyeshadow/yanying_02_r.pnga";
            eyeShadowBean2.leftMaterial = "eyeshadow/yanying_02_l.pnga";
            eyeShadowBean2.blendMode = 2;
            eyeShadowBean2.factor = 1.0F;
            EyeShadowMaterialBean eyeShadowBean3 = new EyeShadowMaterialBean();

            eyeShadowBean3.rightMaterial = "eyeshadow/yanying_03_r.pnga";
            eyeShadowBean3.leftMaterial = "eyeshadow/yanying_03_l.pnga";
            eyeShadowBean3.blendMode = 2;
            eyeShadowBean3.factor = 1.0F;
            EyeShadowMaterialBean eyeShadowBean4 = new EyeShadowMaterialBean();
            eyeShadowBean4.rightMaterial = "eyeshadow/yanying_04_r.pnga";
            eyeShadowBean4.leftMaterial = "eyeshadow/yanying_04_l.pnga";
            eyeShadowBean4.blendMode = 2;
            eyeShadowBean4.factor = 1.0F;
            EyeShadowMaterialBean eyeShadowBean5 = new EyeShadowMaterialBean();
            eyeShadowBean5.rightMaterial = "eyeshadow/yanying_05_r.pnga";
            eyeShadowBean5.leftMaterial = "eyeshadow/yanying_05_l.pnga";
            eyeShadowBean5.blendMode = 2;
            eyeShadowBean5.factor = 1.0F;
            EyeShadowMaterialBean eyeShadowBean6 = new EyeShadowMaterialBean();
            eyeShadowBean6.rightMaterial = "eyeshadow/yanying_06_r.pnga";
            eyeShadowBean6.leftMaterial = "eyeshadow/yanying_06_l.pnga";
            eyeShadowBean6.blendMode = 2;
            eyeShadowBean6.factor = 1.0F;
            EyeShadowMaterialBean eyeShadowBean7 = new EyeShadowMaterialBean();
            eyeShadowBean7.rightMaterial = "eyeshadow/yanying_07_r.pnga";
            eyeShadowBean7.leftMaterial = "eyeshadow/yanying_07_l.pnga";
            eyeShadowBean7.blendMode = 2;
            eyeShadowBean7.factor = 1.0F;
            // Code 0 first appears at entry 8. Across the group, entries 1 to 7, 11 to 13 and 19
            // use code 2, and entries 8 to 10 and 14 to 18 use code 0.
            EyeShadowMaterialBean eyeShadowBean8 = new EyeShadowMaterialBean();
            eyeShadowBean8.rightMaterial = "eyeshadow/yanying_08_r.pnga";
            eyeShadowBean8.leftMaterial = "eyeshadow/yanying_08_l.pnga";
            eyeShadowBean8.blendMode = 0;
            eyeShadowBean8.factor = 1.0F;
            EyeShadowMaterialBean eyeShadowBean9 = new EyeShadowMaterialBean();
            eyeShadowBean9.rightMaterial = "eyeshadow/yanying_09_r.pnga";
            eyeShadowBean9.leftMaterial = "eyeshadow/yanying_09_l.pnga";
            eyeShadowBean9.blendMode = 0;
            eyeShadowBean9.factor = 1.0F;
            EyeShadowMaterialBean eyeShadowBean10 = new EyeShadowMaterialBean();
            eyeShadowBean10.rightMaterial = "eyeshadow/yanying_10_r.pnga";
            eyeShadowBean10.leftMaterial = "eyeshadow/yanying_10_l.pnga";
            eyeShadowBean10.blendMode = 0;
            eyeShadowBean10.factor = 1.0F;
            // Entries 11 to 13 return to code 2 after the three code-0 entries above.
            EyeShadowMaterialBean eyeShadowBean11 = new EyeShadowMaterialBean();
            eyeShadowBean11.rightMaterial = "eyeshadow/yanying_11_r.pnga";
            eyeShadowBean11.leftMaterial = "eyeshadow/yanying_11_l.pnga";
            eyeShadowBean11.blendMode = 2;
            eyeShadowBean11.factor = 1.0F;
            EyeShadowMaterialBean eyeShadowBean12 = new EyeShadowMaterialBean();
            eyeShadowBean12.rightMaterial = "eyeshadow/yanying_12_r.pnga";
            eyeShadowBean12.leftMaterial = "eyeshadow/yanying_12_l.pnga";
            eyeShadowBean12.blendMode = 2;
            eyeShadowBean12.factor = 1.0F;
            EyeShadowMaterialBean eyeShadowBean13 = new EyeShadowMaterialBean();
            eyeShadowBean13.rightMaterial = "eyeshadow/yanying_13_r.pnga";
            eyeShadowBean13.leftMaterial = "eyeshadow/yanying_13_l.pnga";
            eyeShadowBean13.blendMode = 2;
            eyeShadowBean13.factor = 1.0F;
            // Entries 14 to 18 form the second run of code 0.
            EyeShadowMaterialBean eyeShadowBean14 = new EyeShadowMaterialBean();
            eyeShadowBean14.rightMaterial = "eyeshadow/yanying_14_r.pnga";
            eyeShadowBean14.leftMaterial = "eyeshadow/yanying_14_l.pnga";
            eyeShadowBean14.blendMode = 0;
            eyeShadowBean14.factor = 1.0F;
            EyeShadowMaterialBean eyeShadowBean15 = new EyeShadowMaterialBean();
            eyeShadowBean15.rightMaterial = "eyeshadow/yanying_15_r.pnga";
            eyeShadowBean15.leftMaterial = "eyeshadow/yanying_15_l.pnga";
            eyeShadowBean15.blendMode = 0;
            eyeShadowBean15.factor = 1.0F;
            EyeShadowMaterialBean eyeShadowBean16 = new EyeShadowMaterialBean();
            eyeShadowBean16.rightMaterial = "eyeshadow/yanying_16_r.pnga";
            eyeShadowBean16.leftMaterial = "eyeshadow/yanying_16_l.pnga";
            eyeShadowBean16.blendMode = 0;
            eyeShadowBean16.factor = 1.0F;
            EyeShadowMaterialBean eyeShadowBean17 = new EyeShadowMaterialBean();
            eyeShadowBean17.rightMaterial = "eyeshadow/yanying_17_r.pnga";
            eyeShadowBean17.leftMaterial = "eyeshadow/yanying_17_l.pnga";
            eyeShadowBean17.blendMode = 0;
            eyeShadowBean17.factor = 1.0F;
            EyeShadowMaterialBean eyeShadowBean18 = new EyeShadowMaterialBean();
            eyeShadowBean18.rightMaterial = "eyeshadow/yanying_18_r.pnga";
            eyeShadowBean18.leftMaterial = "eyeshadow/yanying_18_l.pnga";
            eyeShadowBean18.blendMode = 0;
            eyeShadowBean18.factor = 1.0F;
            EyeShadowMaterialBean eyeShadowBean19 = new EyeShadowMaterialBean();
            eyeShadowBean19.rightMaterial = "eyeshadow/yanying_19_r.pnga";
            eyeShadowBean19.leftMaterial = "eyeshadow/yanying_19_l.pnga";
            eyeShadowBean19.blendMode = 2;
            eyeShadowBean19.factor = 1.0F;
            // Entry 20 is the only entry in any group of this method with blend code 5.
            EyeShadowMaterialBean eyeShadowBean20 = new EyeShadowMaterialBean();
            eyeShadowBean20.rightMaterial = "eyeshadow/yanying_20_r.pnga";
            eyeShadowBean20.leftMaterial = "eyeshadow/yanying_20_l.pnga";
            eyeShadowBean20.blendMode = 5;
            eyeShadowBean20.factor = 1.0F;
            // The last entry is the only eye shadow with code 1 and the only one with a factor
            // below 1.0, namely 0.95. Its textures use the jusezhuti stem instead of a number.
            EyeShadowMaterialBean eyeShadowBean21 = new EyeShadowMaterialBean();
            eyeShadowBean21.rightMaterial = "eyeshadow/yanying_jusezhuti_r.pnga";
            eyeShadowBean21.leftMaterial = "eyeshadow/yanying_jusezhuti_l.pnga";
            eyeShadowBean21.blendMode = 1;
            eyeShadowBean21.factor = 0.95F;
            // setItems stores this array reference, so eyeShadowBean n is reachable at index n - 1
            // for all 21 entries. Because the beans themselves are not copied, later writes to
            // them are visible through the holder.
            eyeshadow.setItems(new EyeShadowMaterialBean[]{eyeShadowBean1, eyeShadowBean2, eyeShadowBean3,
                    eyeShadowBean4, eyeShadowBean5, eyeShadowBean6, eyeShadowBean7, eyeShadowBean8, eyeShadowBean9,
                    eyeShadowBean10, eyeShadowBean11, eyeShadowBean12, eyeShadowBean13, eyeShadowBean14,
                    eyeShadowBean15, eyeShadowBean16, eyeShadowBean17, eyeShadowBean18, eyeShadowBean19,
                    eyeShadowBean20, eyeShadowBean21});

            // Eye-line beans get only a right and left texture plus a factor; no blend code or
            // colour is assigned to them in this method.
            item.getEyeline().setName("眼线");
            BuiltinData.EyeLine eyeline = item.getEyeline();
            // Entries 1 to 10 use numbered files line_01 to line_10, each matching its bean
            // number.
            EyeLineMaterialBean eyeLineBean1 = new EyeLineMaterialBean();
            eyeLineBean1.rightMaterial = "line/line_01_r.pnga";
            eyeLineBean1.leftMaterial = "line/line_01_l.pnga";
            eyeLineBean1.factor = 1.0F;
            // All eye-line factors are 1.0 except entry 17, so only the texture pair tells most
            // entries apart.
            EyeLineMaterialBean eyeLineBean2= new EyeLineMaterialBean();
            eyeLineBean2.rightMaterial = "line/line_02_r.pnga";
            eyeLineBean2.leftMaterial = "line/line_02_l.pnga";
            eyeLineBean2.factor = 1.0F;

            EyeLineMaterialBean eyeLineBean3= new EyeLineMaterialBean();
            eyeLineBean3.rightMaterial = "line/line_03_r.pnga";
            eyeLineBean3.leftMaterial = "line/line_03_l.pnga";
            eyeLineBean3.factor = 1.0F;
            EyeLineMaterialBean eyeLineBean4 = new EyeLineMaterialBean();
            eyeLineBean4.rightMaterial = "line/line_04_r.pnga";
            eyeLineBean4.leftMaterial = "line/line_04_l.pnga";
            eyeLineBean4.factor = 1.0F;
            EyeLineMaterialBean eyeLineBean5 = new EyeLineMaterialBean();
            eyeLineBean5.rightMaterial = "line/line_05_r.pnga";
            eyeLineBean5.leftMaterial = "line/line_05_l.pnga";
            eyeLineBean5.factor = 1.0F;
            EyeLineMaterialBean eyeLineBean6 = new EyeLineMaterialBean();
            eyeLineBean6.rightMaterial = "line/line_06_r.pnga";
            eyeLineBean6.leftMaterial = "line/line_06_l.pnga";
            eyeLineBean6.factor = 1.0F;
            EyeLineMaterialBean eyeLineBean7 = new EyeLineMaterialBean();
            eyeLineBean7.rightMaterial = "line/line_07_r.pnga";
            eyeLineBean7.leftMaterial = "line/line_07_l.pnga";
            eyeLineBean7.factor = 1.0F;
            EyeLineMaterialBean eyeLineBean8 = new EyeLineMaterialBean();
            eyeLineBean8.rightMaterial = "line/line_08_r.pnga";
            eyeLineBean8.leftMaterial = "line/line_08_l.pnga";
            eyeLineBean8.factor = 1.0F;
            EyeLineMaterialBean eyeLineBean9 = new EyeLineMaterialBean();
            eyeLineBean9.rightMaterial = "line/line_09_r.pnga";
            eyeLineBean9.leftMaterial = "line/line_09_l.pnga";
            eyeLineBean9.factor = 1.0F;
            EyeLineMaterialBean eyeLineBean10 = new EyeLineMaterialBean();
            eyeLineBean10.rightMaterial = "line/line_10_r.pnga";
            eyeLineBean10.leftMaterial = "line/line_10_l.pnga";
            eyeLineBean10.factor = 1.0F;
            // Entries 11 to 16 switch from numbers to named files (cat, close, deer, far, long,
            // puppy), so the bean number no longer appears in the path.
            EyeLineMaterialBean eyeLineBean11 = new EyeLineMaterialBean();
            eyeLineBean11.rightMaterial = "line/line_cat_r.pnga";
            eyeLineBean11.leftMaterial = "line/line_cat_l.pnga";
            eyeLineBean11.factor = 1.0F;
            EyeLineMaterialBean eyeLineBean12 = new EyeLineMaterialBean();
            eyeLineBean12.rightMaterial = "line/line_close_r.pnga";
            eyeLineBean12.leftMaterial = "line/line_close_l.pnga";
            eyeLineBean12.factor = 1.0F;
            EyeLineMaterialBean eyeLineBean13 = new EyeLineMaterialBean();
            eyeLineBean13.rightMaterial = "line/line_deer_r.pnga";
            eyeLineBean13.leftMaterial = "line/line_deer_l.pnga";
            eyeLineBean13.factor = 1.0F;
            EyeLineMaterialBean eyeLineBean14 = new EyeLineMaterialBean();
            eyeLineBean14.rightMaterial = "line/line_far_r.pnga";
            eyeLineBean14.leftMaterial = "line/line_far_l.pnga";
            eyeLineBean14.factor = 1.0F;
            EyeLineMaterialBean eyeLineBean15 = new EyeLineMaterialBean();
            eyeLineBean15.rightMaterial = "line/line_long_r.pnga";
            eyeLineBean15.leftMaterial = "line/line_long_l.pnga";
            eyeLineBean15.factor = 1.0F;
            EyeLineMaterialBean eyeLineBean16 = new EyeLineMaterialBean();
            eyeLineBean16.rightMaterial = "line/line_puppy_r.pnga";
            eyeLineBean16.leftMaterial = "line/line_puppy_l.pnga";
            eyeLineBean16.factor = 1.0F;
            // Entry 17 is the only eye line with a factor other than 1.0: 0.95, the same value as
            // the last eye-shadow entry.
            EyeLineMaterialBean eyeLineBean17 = new EyeLineMaterialBean();
            eyeLineBean17.rightMaterial = "line/line_jusezhuti_r.pnga";
            eyeLineBean17.leftMaterial = "line/line_jusezhuti_l.pnga";
            eyeLineBean17.factor = 0.95F;
            // Seventeen entries; eyeLineBean n sits at index n - 1, so the cat-named pair is at
            // index 10 and the jusezhuti pair at index 16.
            eyeline.setItems(new EyeLineMaterialBean[]{eyeLineBean1, eyeLineBean2, eyeLineBean3, eyeLineBean4,
                    eyeLineBean5, eyeLineBean6, eyeLineBean7, eyeLineBean8, eyeLineBean9, eyeLineBean10, eyeLineBean11,
                    eyeLineBean12, eyeLineBean13, eyeLineBean14, eyeLineBean15, eyeLineBean16, eyeLineBean17});

            // Skin entries are bare asset paths with no blend code, colour or factor, which is why
            // this holder stores a String array instead of beans.
            item.getSkin().setName("肤色");
            BuiltinData.Skin skin = item.getSkin();
            // Four paths at indexes 0 to 3, created inline and handed straight to the holder.
            skin.setItems(new String[]{"skin/skin_lc.pnga", "skin/skin_pink.pnga", "skin/skin_red2.pnga", "skin/skin_dc.pnga"});
            // Brow entries all reuse one mask and vary only colour and blend code. This is the
            // same approach as lip entries 1 to 23, but with a bean type that gets no factor in
            // this method.
            item.getBrow().setName("眉毛");
            BuiltinData.Brow brow = item.getBrow();
            BlendTypeColorBean browBean1;
            browBean1 = new BlendTypeColorBean();
            browBean1.color = "#bca6a3ff";
            browBean1.material = "eyebrow/eyebrow_mask.pnga";
            // The mask path is identical in all nine brows. Blend code is 1 for entries 2, 8 and 9
            // and 2 for the other six.
            browBean1.blendType = 2;

            BlendTypeColorBean  browBean2;
             browBean2 = new BlendTypeColorBean();
            browBean2.color = "#d3946eff";
            browBean2.material = "eyebrow/eyebrow_mask.pnga";
            browBean2.blendType = 1;
            BlendTypeColorBean browBean3;
            browBean3 = new BlendTypeColorBean();
            browBean3.color = "#918a88ff";
            browBean3.material = "eyebrow/eyebrow_mask.pnga";
            browBean3.blendType = 2;

            BlendTypeColorBean browBean4 ;
            browBean4 = new BlendTypeColorBean();
            browBean4.color = "#836355ff";
            browBean4.material = "eyebrow/eyebrow_mask.pnga";
            browBean4.blendType = 2;

            BlendTypeColorBean browBean5 ;
            browBean5 = new BlendTypeColorBean();
                    browBean5.color = "#bebebeff";
                    browBean5.material = "eyebrow/eyebrow_mask.pnga";
                    browBean5.blendType = 2;
            BlendTypeColorBean browBean6 ;
            browBean6 = new BlendTypeColorBean();
            browBean6.color = "#313131ff";
            browBean6.material = "eyebrow/eyebrow_mask.pnga";
            browBean6.blendType = 2;
            BlendTypeColorBean browBean7 ;
            browBean7 = new BlendTypeColorBean();
            browBean7.color = "#c4af7dff";
            browBean7.material = "eyebrow/eyebrow_mask.pnga";
            browBean7.blendType = 2;
            BlendTypeColorBean browBean8 ;
            browBean8 = new BlendTypeColorBean();
            browBean8.color = "#d4d4d4ff";
            browBean8.material = "eyebrow/eyebrow_mask.pnga";
            browBean8.blendType = 1;

            BlendTypeColorBean browBean9 ;
            browBean9 = new BlendTypeColorBean();
            browBean9.color = "#bf968cff";
            browBean9.material = "eyebrow/eyebrow_mask.pnga";
            browBean9.blendType = 1;
            // Nine entries, browBean n at index n - 1; for example, browBean8 at index 7 has code
            // 1 and colour #d4d4d4ff.
            brow.setItems(new BlendTypeColorBean[]{browBean1, browBean2, browBean3, browBean4, browBean5, browBean6,
                    browBean7, browBean8, browBean9});

            // All 18 eyelash entries use blend code 0 and factor 1.0, so only the texture pair
            // tells them apart.
            item.getEyelash().setName("睫毛");
            BuiltinData.EyeLash eyelash = item.getEyelash();

             // Entries 1 to 17 follow one naming scheme whose two-digit suffix matches the bean
             // number; eyeLashBean12, for instance, loads the _12_r and _12_l files.
             EyeLashMaterialBean eyeLashBean1;
            eyeLashBean1 = new EyeLashMaterialBean();
            eyeLashBean1.rightMaterial = "eyelash/eyelash_0710_01_r.pnga";
            eyeLashBean1.leftMaterial = "eyelash/eyelash_0710_01_l.pnga";
            eyeLashBean1.blendType = 0;
            eyeLashBean1.factor = 1.0F;

            EyeLashMaterialBean eyeLashBean2;
             eyeLashBean2 = new EyeLashMaterialBean();
            eyeLashBean2.rightMaterial = "eyelash/eyelash_0710_02_r.pnga";
            eyeLashBean2.leftMaterial = "eyelash/eyelash_0710_02_l.pnga";
            eyeLashBean2.blendType = 0;
            eyeLashBean2.factor = 1.0F;

            EyeLashMaterialBean eyeLashBean3;
             eyeLashBean3 = new EyeLashMaterialBean();
            eyeLashBean3.rightMaterial = "eyelash/eyelash_0710_03_r.pnga";
            eyeLashBean3.leftMaterial = "eyelash/eyelash_0710_03_l.pnga";
            eyeLashBean3.blendType = 0;
            eyeLashBean3.factor = 1.0F;

            EyeLashMaterialBean eyeLashBean4;
            eyeLashBean4 = new EyeLashMaterialBean();
            eyeLashBean4.rightMaterial = "eyelash/eyelash_0710_04_r.pnga";
            eyeLashBean4.leftMaterial = "eyelash/eyelash_0710_04_l.pnga";
            eyeLashBean4.blendType = 0;
            eyeLashBean4.factor = 1.0F;
            EyeLashMaterialBean eyeLashBean5;
            eyeLashBean5 = new EyeLashMaterialBean();
            eyeLashBean5.rightMaterial = "eyelash/eyelash_0710_05_r.pnga";
            eyeLashBean5.leftMaterial = "eyelash/eyelash_0710_05_l.pnga";
            eyeLashBean5.blendType = 0;
            eyeLashBean5.factor = 1.0F;
            EyeLashMaterialBean eyeLashBean6;
            eyeLashBean6 =  new EyeLashMaterialBean();
            eyeLashBean6.rightMaterial = "eyelash/eyelash_0710_06_r.pnga";
            eyeLashBean6.leftMaterial = "eyelash/eyelash_0710_06_l.pnga";
            eyeLashBean6.blendType = 0;
            eyeLashBean6.factor = 1.0F;
            EyeLashMaterialBean eyeLashBean7;
            eyeLashBean7 = new EyeLashMaterialBean();
            eyeLashBean7.rightMaterial = "eyelash/eyelash_0710_07_r.pnga";
            eyeLashBean7.leftMaterial = "eyelash/eyelash_0710_07_l.pnga";
            eyeLashBean7.blendType = 0;
            eyeLashBean7.factor = 1.0F;

            EyeLashMaterialBean eyeLashBean8;
            eyeLashBean8 = new EyeLashMaterialBean();
            eyeLashBean8.rightMaterial = "eyelash/eyelash_0710_08_r.pnga";
            eyeLashBean8.leftMaterial = "eyelash/eyelash_0710_08_l.pnga";
            eyeLashBean8.blendType = 0;
            eyeLashBean8.factor = 1.0F;
            EyeLashMaterialBean eyeLashBean9;
            eyeLashBean9 = new EyeLashMaterialBean();
            eyeLashBean9.rightMaterial = "eyelash/eyelash_0710_09_r.pnga";
            eyeLashBean9.leftMaterial = "eyelash/eyelash_0710_09_l.pnga";
            eyeLashBean9.blendType = 0;
            eyeLashBean9.factor = 1.0F;
            EyeLashMaterialBean eyeLashBean10;
            eyeLashBean10= new EyeLashMaterialBean();
            eyeLashBean10.rightMaterial = "eyelash/eyelash_0710_10_r.pnga";
            eyeLashBean10.leftMaterial = "eyelash/eyelash_0710_10_l.pnga";
            eyeLashBean10.blendType = 0;
            eyeLashBean10.factor = 1.0F;
            EyeLashMaterialBean eyeLashBean11;
            eyeLashBean11= new EyeLashMaterialBean();
            eyeLashBean11.rightMaterial = "eyelash/eyelash_0710_11_r.pnga";
            eyeLashBean11.leftMaterial = "eyelash/eyelash_0710_11_l.pnga";
            eyeLashBean11.blendType = 0;
            eyeLashBean11.factor = 1.0F;
            EyeLashMaterialBean eyeLashBean12;
            eyeLashBean12= new EyeLashMaterialBean();
            eyeLashBean12.rightMaterial = "eyelash/eyelash_0710_12_r.pnga";
            eyeLashBean12.leftMaterial = "eyelash/eyelash_0710_12_l.pnga";
            eyeLashBean12.blendType = 0;
            eyeLashBean12.factor = 1.0F;
            EyeLashMaterialBean eyeLashBean13;
            eyeLashBean13= new EyeLashMaterialBean();
            eyeLashBean13.rightMaterial = "eyelash/eyelash_0710_13_r.pnga";
            eyeLashBean13.leftMaterial = "eyelash/eyelash_0710_13_l.pnga";
            eyeLashBean13.blendType = 0;
            eyeLashBean13.factor = 1.0F;
            EyeLashMaterialBean eyeLashBean14;
            eyeLashBean14= new EyeLashMaterialBean();
            eyeLashBean14.rightMaterial = "eyelash/eyelash_0710_14_r.pnga";
            eyeLashBean14.leftMaterial = "eyelash/eyelash_0710_14_l.pnga";
            eyeLashBean14.blendType = 0;
            eyeLashBean14.factor = 1.0F;
            EyeLashMaterialBean eyeLashBean15;
            eyeLashBean15= new EyeLashMaterialBean();
            eyeLashBean15.rightMaterial = "eyelash/eyelash_0710_15_r.pnga";
            eyeLashBean15.leftMaterial = "eyelash/eyelash_0710_15_l.pnga";
            eyeLashBean15.blendType = 0;
            eyeLashBean15.factor = 1.0F;
            EyeLashMaterialBean eyeLashBean16;
            eyeLashBean16= new EyeLashMaterialBean();
            eyeLashBean16.rightMaterial = "eyelash/eyelash_0710_16_r.pnga";
            eyeLashBean16.leftMaterial = "eyelash/eyelash_0710_16_l.pnga";
            eyeLashBean16.blendType = 0;
            eyeLashBean16.factor = 1.0F;
            EyeLashMaterialBean eyeLashBean17;
            eyeLashBean17=new EyeLashMaterialBean();
            eyeLashBean17.rightMaterial = "eyelash/eyelash_0710_17_r.pnga";
            eyeLashBean17.leftMaterial = "eyelash/eyelash_0710_17_l.pnga";
            eyeLashBean17.blendType = 0;
            eyeLashBean17.factor = 1.0F;
            EyeLashMaterialBean eyeLashBean18;
            // The final entry uses the jusezhuti stem instead of a number and keeps the same code
            // and factor as the rest.
            eyeLashBean18= new EyeLashMaterialBean();
            eyeLashBean18.rightMaterial = "eyelash/eyelash_jusezhuti_r.pnga";
            eyeLashBean18.leftMaterial = "eyelash/eyelash_jusezhuti_l.pnga";
            eyeLashBean18.blendType = 0;
            eyeLashBean18.factor = 1.0F;
            // Eighteen entries; eyeLashBean n sits at index n - 1, so the jusezhuti pair is at
            // index 17.
            eyelash.setItems(new EyeLashMaterialBean[]{eyeLashBean1, eyeLashBean2, eyeLashBean3, eyeLashBean4,
                    eyeLashBean5, eyeLashBean6, eyeLashBean7, eyeLashBean8, eyeLashBean9, eyeLashBean10, eyeLashBean11,
                    eyeLashBean12, eyeLashBean13, eyeLashBean14, eyeLashBean15, eyeLashBean16, eyeLashBean17,
                    eyeLashBean18});

            // Pupil entries use BlendTypeBean, which holds a single texture rather than a left and
            // right pair, together with a blend code and an x and y offset.
            item.getPupil().setName("瞳孔");
            BuiltinData.Pupil pupil = item.getPupil();
            // Entry 1 is the only pupil with blend code 4.
            BlendTypeBean  pupilBean1 = new BlendTypeBean();
            pupilBean1.material = "pupils/brown_h.pnga";
            pupilBean1.blendType = 4;
            pupilBean1.offsetX = 0.0F;
            pupilBean1.offsetY = 0.0F;

            // Entries 2 to 6 all use blend code 3, and entries 7 to 24 all use 0.
            BlendTypeBean pupilBean2 = new BlendTypeBean();
            pupilBean2.material = "pupils/dblue_g.pnga";
            pupilBean2.blendType = 3;
            pupilBean2.offsetX = 0.0F;
            pupilBean2.offsetY = 0.0F;

            BlendTypeBean pupilBean3 = new BlendTypeBean();
            pupilBean3.material = "pupils/gray_g.pnga";
            pupilBean3.blendType = 3;
            pupilBean3.offsetX = 0.0F;
            pupilBean3.offsetY = 0.0F;

            BlendTypeBean  pupilBean4 = new BlendTypeBean();
            pupilBean4.material = "pupils/green_g.pnga";
            pupilBean4.blendType = 3;
            pupilBean4.offsetX = 0.0F;
            pupilBean4.offsetY = 0.0F;

            BlendTypeBean   pupilBean5 = new BlendTypeBean();
            pupilBean5.material = "pupils/lbrown_g.pnga";
            pupilBean5.blendType = 3;
            pupilBean5.offsetX = 0.0F;
            pupilBean5.offsetY = 0.0F;

            BlendTypeBean pupilBean6 = new BlendTypeBean();
            pupilBean6.material = "pupils/purple_g.pnga";
            pupilBean6.blendType = 3;
            pupilBean6.offsetX = 0.0F;
            pupilBean6.offsetY = 0.0F;

            BlendTypeBean pupilBean7 = new BlendTypeBean();

            // Entries 7 to 22 load eyepup_01 to eyepup_16, so pupilBean n loads eyepup_(n - 6);
            // pupilBean7 here loads eyepup_01, and pupilBean10 loads eyepup_04.
            pupilBean7.material = "pupils/eyepup_01.pnga";
            pupilBean7.blendType = 0;
            pupilBean7.offsetX = 0.0F;
            pupilBean7.offsetY = 0.0F;

            BlendTypeBean pupilBean8 = new BlendTypeBean();
            pupilBean8.material = "pupils/eyepup_02.pnga";
            pupilBean8.blendType = 0;
            pupilBean8.offsetX = 0.0F;
            pupilBean8.offsetY = 0.0F;

            BlendTypeBean pupilBean9 = new BlendTypeBean();
           pupilBean9.material = "pupils/eyepup_03.pnga";
            pupilBean9.blendType = 0;
            pupilBean9.offsetX = 0.0F;
            pupilBean9.offsetY = 0.0F;

            BlendTypeBean pupilBean10 = new BlendTypeBean();
            pupilBean10.material = "pupils/eyepup_04.pnga";
            pupilBean10.blendType = 0;
            pupilBean10.offsetX = 0.0F;
            pupilBean10.offsetY = 0.0F;

            BlendTypeBean pupilBean11 = new BlendTypeBean();
           pupilBean11.material = "pupils/eyepup_05.pnga";
            pupilBean11.blendType = 0;
            pupilBean11.offsetX = 0.0F;
            pupilBean11.offsetY = 0.0F;

            BlendTypeBean pupilBean12 = new BlendTypeBean();
            pupilBean12.material = "pupils/eyepup_06.pnga";
            pupilBean12.blendType = 0;
      pupilBean12.offsetX = 0.0F;
            pupilBean12.offsetY = 0.0F;

            BlendTypeBean pupilBean13 = new BlendTypeBean();
            pupilBean13.material = "pupils/eyepup_07.pnga";
           pupilBean13.blendType = 0;
            pupilBean13.offsetX = 0.0F;
            pupilBean13.offsetY = 0.0F;

            BlendTypeBean pupilBean14 = new BlendTypeBean();
            pupilBean14.material = "pupils/eyepup_08.pnga";
           pupilBean14.blendType = 0;
            pupilBean14.offsetX = 0.0F;
            pupilBean14.offsetY = 0.0F;

            BlendTypeBean pupilBean15 = new BlendTypeBean();
            pupilBean15.material = "pupils/eyepup_09.pnga";
            pupilBean15.blendType = 0;
            pupilBean15.offsetX = 0.0F;
            pupilBean15.offsetY = 0.0F;

            BlendTypeBean pupilBean16 = new BlendTypeBean();
            pupilBean16.material = "pupils/eyepup_10.pnga";
            pupilBean16.blendType = 0;
            pupilBean16.offsetX = 0.0F;
            pupilBean16.offsetY = 0.0F;

            BlendTypeBean  pupilBean17 = new BlendTypeBean();
            pupilBean17.material = "pupils/eyepup_11.pnga";
            pupilBean17.blendType = 0;
            pupilBean17.offsetX = 0.0F;
            pupilBean17.offsetY = 0.0F;

            BlendTypeBean pupilBean18 = new BlendTypeBean();
            pupilBean18.material = "pupils/eyepup_12.pnga";
            pupilBean18.blendType = 0;
            pupilBean18.offsetX = 0.0F;
            pupilBean18.offsetY = 0.0F;

            BlendTypeBean pupilBean19 = new BlendTypeBean();
            pupilBean19.material = "pupils/eyepup_13.pnga";
            pupilBean19.blendType = 0;
            pupilBean19.offsetX = 0.0F;
            pupilBean19.offsetY = 0.0F;

            BlendTypeBean pupilBean20 = new BlendTypeBean();
            pupilBean20.material = "pupils/eyepup_14.pnga";
            pupilBean20.blendType = 0;
            pupilBean20.offsetX = 0.0F;
            pupilBean20.offsetY = 0.0F;
            // Declaration and construction are split here, with the same result as the one-line
            // form used for the neighbouring entries.
            BlendTypeBean pupilBean21;
            pupilBean21 = new BlendTypeBean();

            pupilBean21.material = "pupils/eyepup_15.pnga";
            pupilBean21.blendType = 0;
            pupilBean21.offsetX = 0.0F;
            pupilBean21.offsetY = 0.0F;

            BlendTypeBean pupilBean22 = new BlendTypeBean();
            pupilBean22.material = "pupils/eyepup_16.pnga";
            pupilBean22.blendType = 0;
            pupilBean22.offsetX = 0.0F;
            pupilBean22.offsetY = 0.0F;

            // Entry 23 is the only pupil with a non-zero offset, 12 on both axes; every other
            // entry sets 0 and 0. Its texture name ends in ss instead of a number.
            BlendTypeBean pupilBean23 = new BlendTypeBean();
            pupilBean23.material = "pupils/eyepup_ss.pnga";
            pupilBean23.blendType = 0;
            pupilBean23.offsetX = 12.0F;
            pupilBean23.offsetY = 12.0F;
            BlendTypeBean pupilBean24 = new BlendTypeBean();


            // The last pupil entry again uses the jusezhuti stem, with code 0 and zero offsets.
            pupilBean24.material = "pupils/eyepup_jusezhuti.pnga";
            pupilBean24.blendType = 0;
            pupilBean24.offsetX = 0.0F;
            pupilBean24.offsetY = 0.0F;

            // Twenty-four entries; pupilBean n sits at index n - 1, so the offset entry
            // pupilBean23 is at index 22.
            pupil.setItems(new BlendTypeBean[]{pupilBean1, pupilBean2, pupilBean3, pupilBean4, pupilBean5, pupilBean6,
                    pupilBean7, pupilBean8, pupilBean9, pupilBean10, pupilBean11, pupilBean12, pupilBean13, pupilBean14,
                    pupilBean15, pupilBean16, pupilBean17, pupilBean18, pupilBean19, pupilBean20, pupilBean21,
                    pupilBean22, pupilBean23, pupilBean24});

            // Shadow, like skin, takes bare path strings, and all of them live under
            // defect/shadows/.
            item.getShadow().setName("修容");
            BuiltinData.Shadow shadow = item.getShadow();
            // Five paths at indexes 0 to 4, stored as the reference to this freshly created array.
            shadow.setItems(new String[]{"defect/shadows/shadow_a.pnga", "defect/shadows/shadow_b.pnga", "defect/shadows/shadow_c.pnga", "defect/shadows/shadow_d.pnga", "defect/shadows/shadow_a.pnga"});
            // Reached only after all nine groups have a name and items. Callers holding a non-null
            // result can therefore expect every holder's getItems() to return the array set above.
            return item;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Blush holder: a mutable name plus the array of blush beans. Both fields stay null until
     * their setters run, and neither setter checks for null, unlike BuiltinMakeupItem's setters.
     */
    public static final class Blush implements NoProguard {
        private String name;
        private MaterialColorBean[] items;

        /**
         * Returns the stored array itself, so writing into it changes the entries seen by every
         * other reader of the same holder.
         */
        public final MaterialColorBean[] getItems() {
            return this.items;
        }

        public final String getName() {
            return this.name;
        }

        /**
         * Stores the caller's array reference as is; a null argument is accepted and makes
         * getItems return null.
         */
        public final void setItems(MaterialColorBean[] items) {
            this.items = items;
        }

        /**
         * The name is a display label that initBuiltinMakeupData sets before the items; either
         * setter can be called in any order.
         */
        public final void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Holds one group per makeup category. The constructor fills every field, and each setter
     * rejects a null argument before storing it.
     */
    public static final class BuiltinMakeupItem implements NoProguard {
        /**
         * Field order matches the order in which initBuiltinMakeupData fills the groups, lip first
         * and shadow last.
         */
        private BuiltinData.Lip lip;
        private BuiltinData.Blush blush;
        private BuiltinData.EyeShadow eyeshadow;
        private BuiltinData.EyeLine eyeline;
        private BuiltinData.Skin skin;
        private BuiltinData.Brow brow;
        private BuiltinData.EyeLash eyelash;
        private BuiltinData.Pupil pupil;
        private BuiltinData.Shadow shadow;

        /**
         * Each new holder starts with a null name and null items until something fills it;
         * initBuiltinMakeupData fills all nine.
         */
        public BuiltinMakeupItem() {
            this.lip = new BuiltinData.Lip();
            this.blush = new BuiltinData.Blush();
            this.eyeshadow = new BuiltinData.EyeShadow();
            this.eyeline = new BuiltinData.EyeLine();
            this.skin = new BuiltinData.Skin();
            this.brow = new BuiltinData.Brow();
            this.eyelash = new BuiltinData.EyeLash();
            this.pupil = new BuiltinData.Pupil();
            this.shadow = new BuiltinData.Shadow();
        }

        /**
         * Returns the stored holder itself, which lets initBuiltinMakeupData fill each group in
         * place without calling setLip.
         */
        public final BuiltinData.Lip getLip() {
            return this.lip;
        }

        public final BuiltinData.Blush getBlush() {
            return this.blush;
        }

        public final BuiltinData.EyeShadow getEyeshadow() {
            return this.eyeshadow;
        }

        public final BuiltinData.EyeLine getEyeline() {
            return this.eyeline;
        }

        public final BuiltinData.Skin getSkin() {
            return this.skin;
        }

        public final BuiltinData.Brow getBrow() {
            return this.brow;
        }

        public final BuiltinData.EyeLash getEyelash() {
            return this.eyelash;
        }

        public final BuiltinData.Pupil getPupil() {
            return this.pupil;
        }

        public final BuiltinData.Shadow getShadow() {
            return this.shadow;
        }

        /**
         * Replaces the whole lip holder. The previous holder and its array are left unchanged, and
         * this item no longer refers to them.
         */
        public final void setLip(BuiltinData.Lip lip) {
            // Called before the assignment, so a null argument throws before the field changes.
            Intrinsics.checkNotNullParameter(lip, "<set-?>");
            // Runs only after the null check above has passed.
            this.lip = lip;
        }

        /**
         * Same contract as setLip, applied to the blush holder.
         */
        public final void setBlush(BuiltinData.Blush blush) {
            Intrinsics.checkNotNullParameter(blush, "<set-?>");
            this.blush = blush;
        }

        /**
         * Same null-checked replacement for the eye-shadow holder; the replaced holder's array is
         * not touched.
         */
        public final void setEyeshadow(BuiltinData.EyeShadow eyeshadow) {
            Intrinsics.checkNotNullParameter(eyeshadow, "<set-?>");
            this.eyeshadow = eyeshadow;
        }

        public final void setEyeline(BuiltinData.EyeLine eyeline) {
            Intrinsics.checkNotNullParameter(eyeline, "<set-?>");
            this.eyeline = eyeline;
        }

        /**
         * Same null-checked replacement for the skin holder.
         */
        public final void setSkin(BuiltinData.Skin skin) {
            Intrinsics.checkNotNullParameter(skin, "<set-?>");
            this.skin = skin;
        }

        public final void setBrow(BuiltinData.Brow brow) {
            Intrinsics.checkNotNullParameter(brow, "<set-?>");
            this.brow = brow;
        }

        public final void setEyelash(BuiltinData.EyeLash eyelash) {
            Intrinsics.checkNotNullParameter(eyelash, "<set-?>");
            this.eyelash = eyelash;
        }

        public final void setPupil(BuiltinData.Pupil pupil) {
            Intrinsics.checkNotNullParameter(pupil, "<set-?>");
            this.pupil = pupil;
        }

        /**
         * Same null-checked replacement for the shadow holder, the last group that
         * initBuiltinMakeupData fills.
         */
        public final void setShadow(BuiltinData.Shadow shadow) {
            Intrinsics.checkNotNullParameter(shadow, "<set-?>");
            this.shadow = shadow;
        }
    }

    /**
     * Brow holder with the same shape as Blush: a nullable name and an array of brow beans, stored
     * and returned exactly as given.
     */
    public static final class Brow implements NoProguard {
        private String name;
        private BlendTypeColorBean[] items;

        /**
         * Hands out the stored array without copying it, so element writes affect this holder.
         */
        public final BlendTypeColorBean[] getItems() {
            return this.items;
        }

        public final String getName() {
            return this.name;
        }

        public final void setItems(BlendTypeColorBean[] items) {
            this.items = items;
        }

        public final void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Eyelash holder: a name plus the eyelash beans array, with unchecked setters and getters that
     * return the stored references.
     */
    public static final class EyeLash implements NoProguard {
        private String name;
        private EyeLashMaterialBean[] items;

        public final EyeLashMaterialBean[] getItems() {
            return this.items;
        }

        public final String getName() {
            return this.name;
        }

        /**
         * A null argument is stored without complaint, so getItems can return null afterwards.
         */
        public final void setItems(EyeLashMaterialBean[] items) {
            this.items = items;
        }

        public final void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Eye-shadow holder; its beans carry the blendMode field instead of blendType, but the holder
     * itself treats them as an opaque array.
     */
    public static final class EyeShadow implements NoProguard {
        private String name;
        private EyeShadowMaterialBean[] items;

        public final EyeShadowMaterialBean[] getItems() {
            return this.items;
        }

        public final String getName() {
            return this.name;
        }

        public final void setItems(EyeShadowMaterialBean[] items) {
            this.items = items;
        }

        public final void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Eye-line holder, shaped like the other bean holders; items stay null until setItems runs.
     */
    public static final class EyeLine implements NoProguard {
        private String name;
        private EyeLineMaterialBean[] items;

        public final EyeLineMaterialBean[] getItems() {
            return this.items;
        }

        public final String getName() {
            return this.name;
        }

        public final void setItems(EyeLineMaterialBean[] items) {
            this.items = items;
        }

        public final void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Lip holder; initBuiltinMakeupData gives it 25 entries, the largest group in the catalogue.
     */
    public static final class Lip implements NoProguard {
        private String name;
        private LipMaterialBean[] items;

        public final LipMaterialBean[] getItems() {
            return this.items;
        }

        public final String getName() {
            return this.name;
        }

        /**
         * Stores the reference directly, so the caller and this holder share one array.
         */
        public final void setItems(LipMaterialBean[] items) {
            this.items = items;
        }

        public final void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Pupil holder for BlendTypeBean entries, the only bean type here that carries x and y
     * offsets.
     */
    public static final class Pupil implements NoProguard {
        private String name;
        private BlendTypeBean[] items;

        public final BlendTypeBean[] getItems() {
            return this.items;
        }

        public final String getName() {
            return this.name;
        }

        public final void setItems(BlendTypeBean[] items) {
            this.items = items;
        }

        public final void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Shadow holds bare path strings, like Skin. Because the two are separate types, the compiler
     * rejects a Skin passed to setShadow even though their shapes match.
     */
    public static final class Shadow implements NoProguard {
        private String name;
        private String[] items;

        public final String[] getItems() {
            return this.items;
        }

        public final String getName() {
            return this.name;
        }

        /**
         * Accepts any array, including null or empty; nothing here checks the paths.
         */
        public final void setItems(String[] items) {
            this.items = items;
        }

        public final void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Skin holder of bare path strings; initBuiltinMakeupData gives it four entries.
     */
    public static final class Skin implements NoProguard {
        private String name;
        private String[] items;

        public final String[] getItems() {
            return this.items;
        }

        public final String getName() {
            return this.name;
        }

        /**
         * Stores the caller's array reference unchanged, with no null or emptiness check.
         */
        public final void setItems(String[] items) {
            this.items = items;
        }

        public final void setName(String name) {
            this.name = name;
        }
    }
}
