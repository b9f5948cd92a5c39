/*
 * Defines a fixed three-level menu tree for a photo-edit screen as three nested enums. firstMenu
 * constants each hold an array of secondMenu constants, which carries the tree's second level.
 * Each constant also stores plain strings: an alias, resource-style drawable and string names, and
 * an effect value, with secondMenu adding a per-group parameter string. secondMenu's child slot,
 * which would link to thirdMenu, is null for every constant here. Each enum has a static lookup
 * that scans a supplied array for a matching alias, so callers can search all values() or only one
 * parent's children.
 */
package us.renbenix.androidsdk.pgedit;

/**
 * Holds no state of its own; the three enums have no access modifier, so code outside this package
 * cannot name them.
 */
public class PGEditManifestEnum {

    /* 三级菜单 */
    enum thirdMenu {

        // 皮肤分类
        skinSoft("skinSoft", "pg_sdk_edit_texture_item1", "pg_sdk_edit_crop", "C360_Skin_Soft"),
        /**
         * Arguments are alias, drawable name, string name and effect value, in that order. For
         * every constant the alias matches the constant's own name, and the drawable and string
         * names are the same two values throughout.
         */
        skinDepthClean("skinDepthClean", "pg_sdk_edit_texture_item1", "pg_sdk_edit_crop", "C360_Skin_DepthClean"),

        skinSoftWhitening("skinSoftWhitening", "pg_sdk_edit_texture_item1", "pg_sdk_edit_crop", "C360_Skin_SoftWhitening"),
        skinDepthWhitening("skinDepthWhitening", "pg_sdk_edit_texture_item1", "pg_sdk_edit_crop", "C360_Skin_DepthWhitening"),
        skinCleanBW("skinCleanBW", "pg_sdk_edit_texture_item1", "pg_sdk_edit_crop", "C360_Skin_CleanBW"),
        skinSunshine("skinSunshine", "pg_sdk_edit_texture_item1", "pg_sdk_edit_crop", "C360_Skin_Sunshine"),
        skinGreenish("skinGreenish", "pg_sdk_edit_texture_item1", "pg_sdk_edit_crop", "C360_Skin_Greenish"),
        skinRedLip("skinRedLip", "pg_sdk_edit_texture_item1", "pg_sdk_edit_crop", "C360_Skin_RedLip"),
        skinSweet("skinSweet", "pg_sdk_edit_texture_item1", "pg_sdk_edit_crop", "C360_Skin_Sweet"),

        // LightColor分类
        lightColorSweetRed("lightColorSweetRed", "pg_sdk_edit_texture_item1", "pg_sdk_edit_crop", "C360_LightColor_SweetRed"),
        /**
         * values() returns constants in declaration order, so moving a line here changes the order
         * any caller gets when iterating this enum.
         */
        lightColorColorBlue("lightColorColorBlue", "pg_sdk_edit_texture_item1", "pg_sdk_edit_crop", "C360_LightColor_ColorBlue"),
        lightColorLighting0("lightColorLighting0", "pg_sdk_edit_texture_item1", "pg_sdk_edit_crop", "C360_LightColor_Lighting0"),
        lightColorLighting1("lightColorLighting1", "pg_sdk_edit_texture_item1", "pg_sdk_edit_crop", "C360_LightColor_Lighting1"),
        lightColorBeauty("lightColorBeauty", "pg_sdk_edit_texture_item1", "pg_sdk_edit_crop", "C360_LightColor_Beauty"),
        lightColorLowSatGreen("lightColorLowSatGreen", "pg_sdk_edit_texture_item1", "pg_sdk_edit_crop", "C360_LightColor_LowSatGreen"),
        lightColorNatureFresh("lightColorNatureFresh", "pg_sdk_edit_texture_item1", "pg_sdk_edit_crop", "C360_LightColor_NatureFresh"),
        lightColorNatureWarm("lightColorNatureWarm", "pg_sdk_edit_texture_item1", "pg_sdk_edit_crop", "C360_LightColor_NatureWarm"),
        lightColorLighting("lightColorLighting", "pg_sdk_edit_texture_item1", "pg_sdk_edit_crop", "LightColor_Lighting"),

        // LOMO分类
        lomoCyan("lomoCyan", "pg_sdk_edit_texture_item1", "pg_sdk_edit_crop", "C360_LOMO_Cyan"),
        lomoFilm("lomoFilm", "pg_sdk_edit_texture_item1", "pg_sdk_edit_crop", "C360_LOMO_Film"),
        lomoGreenish("lomoGreenish", "pg_sdk_edit_texture_item1", "pg_sdk_edit_crop", "C360_LOMO_Greenish"),
        lomoFashion("lomoFashion", "pg_sdk_edit_texture_item1", "pg_sdk_edit_crop", "C360_LOMO_Fashion"),
        /**
         * The effect value repeats the one on lightColorBeauty, so two aliases map to one effect
         * string and a reverse lookup by effect value would not be unique.
         */
        lomoRecall("lomoRecall", "pg_sdk_edit_texture_item1", "pg_sdk_edit_crop", "C360_LightColor_Beauty"),
        lomoCold("lomoCold", "pg_sdk_edit_texture_item1", "pg_sdk_edit_crop", "C360_LOMO_Cold"),
        lomoWarm("lomoWarm", "pg_sdk_edit_texture_item1", "pg_sdk_edit_crop", "C360_LOMO_Warm"),
        lomoZest("lomoZest", "pg_sdk_edit_texture_item1", "pg_sdk_edit_crop", "C360_LOMO_Zest"),
        lomoLeaf("lomoLeaf", "pg_sdk_edit_texture_item1", "pg_sdk_edit_crop", "C360_LOMO_Leaf"),

        // Enhance分类
        enhanceAuto("enhanceAuto", "pg_sdk_edit_texture_item1", "pg_sdk_edit_crop", "C360_Enhance_Auto"),
        enhanceNight("enhanceNight", "pg_sdk_edit_texture_item1", "pg_sdk_edit_crop", "C360_Enhance_Night"),
        enhanceRoom("enhanceRoom", "pg_sdk_edit_texture_item1", "pg_sdk_edit_crop", "C360_Enhance_Room"),
        enhanceWarm("enhanceWarm", "pg_sdk_edit_texture_item1", "pg_sdk_edit_crop", "C360_Enhance_Warm"),
        enhanceCool("enhanceCool", "pg_sdk_edit_texture_item1", "pg_sdk_edit_crop", "C360_Enhance_Cool"),
        enhanceVivid("enhanceVivid", "pg_sdk_edit_texture_item1", "pg_sdk_edit_crop", "C360_Enhance_Vivid"),
        enhanceStrong("enhanceStrong", "pg_sdk_edit_texture_item1", "pg_sdk_edit_crop", "C360_Enhance_Strong"),
        enhanceBalance("enhanceBalance", "pg_sdk_edit_texture_item1", "pg_sdk_edit_crop", "C360_Enhance_Balance"),
        enhanceCold("enhanceCold", "pg_sdk_edit_texture_item1", "pg_sdk_edit_crop", "C360_Enhance_Cold"),

        // Retro复古分类
        retroDecadent("retroDecadent", "pg_sdk_edit_texture_item1", "pg_sdk_edit_crop", "C360_Retro_Decadent"),
        retroHazy("retroHazy", "pg_sdk_edit_texture_item1", "pg_sdk_edit_crop", "C360_Retro_Hazy"),
        retroRustic("retroRustic", "pg_sdk_edit_texture_item1", "pg_sdk_edit_crop", "C360_Retro_Rustic"),
        retroRecall("retroRecall", "pg_sdk_edit_texture_item1", "pg_sdk_edit_crop", "C360_Retro_Recall"),
        retroBlue("retroBlue", "pg_sdk_edit_texture_item1", "pg_sdk_edit_crop", "C360_Retro_Blue"),
        retroTurn("retroTurn", "pg_sdk_edit_texture_item1", "pg_sdk_edit_crop", "C360_Retro_Turn"),
        retroYellow("retroYellow", "pg_sdk_edit_texture_item1", "pg_sdk_edit_crop", "C360_Retro_Yellow"),
        retroGreenish("retroGreenish", "pg_sdk_edit_texture_item1", "pg_sdk_edit_crop", "C360_Retro_Greenish"),
        /**
         * The effect value repeats enhanceCold's, though the alias stays distinct, so alias lookup
         * still finds exactly one constant.
         */
        retroBlueish("retroBlueish", "pg_sdk_edit_texture_item1", "pg_sdk_edit_crop", "C360_Enhance_Cold"),

        // HDR分类
        hdrSoft("hdrSoft", "pg_sdk_edit_texture_item1", "pg_sdk_edit_crop", "C360_HDR_Soft"),
        hdrVivid("hdrVivid", "pg_sdk_edit_texture_item1", "pg_sdk_edit_crop", "C360_HDR_Vivid"),
        hdrEnhance("hdrEnhance", "pg_sdk_edit_texture_item1", "pg_sdk_edit_crop", "C360_HDR_Enhance"),
        hdrShine("hdrShine", "pg_sdk_edit_texture_item1", "pg_sdk_edit_crop", "C360_HDR_Shine"),
        hdrStorm("hdrStorm", "pg_sdk_edit_texture_item1", "pg_sdk_edit_crop", "C360_HDR_Storm"),
        hdrBW("hdrBW", "pg_sdk_edit_texture_item1", "pg_sdk_edit_crop", "C360_HDR_BW"),

        // Sketch分类
        sketchBW("sketchBW", "pg_sdk_edit_texture_item1", "pg_sdk_edit_crop", "C360_Sketch_BW"),
        sketchYellow("sketchYellow", "pg_sdk_edit_texture_item1", "pg_sdk_edit_crop", "C360_Sketch_Yellow"),
        sketchColor("sketchColor", "pg_sdk_edit_texture_item1", "pg_sdk_edit_crop", "C360_Sketch_Color"),
        sketchColorMul("sketchColorMul", "pg_sdk_edit_texture_item1", "pg_sdk_edit_crop", "C360_Sketch_ColorMul"),
        sketchNeon("sketchNeon", "pg_sdk_edit_texture_item1", "pg_sdk_edit_crop", "C360_Sketch_Neon"),
        sketchWideLine("sketchWideLine", "pg_sdk_edit_texture_item1", "pg_sdk_edit_crop", "C360_Sketch_WideLine"),
        sketchLightColor("sketchLightColor", "pg_sdk_edit_texture_item1", "pg_sdk_edit_crop", "C360_Sketch_LightColor"),
        sketchSoftColor("sketchSoftColor", "pg_sdk_edit_texture_item1", "pg_sdk_edit_crop", "C360_Sketch_SoftColor"),

        // Colorful分类
        colorfulRainbow("colorfulRainbow", "pg_sdk_edit_texture_item1", "pg_sdk_edit_crop", "C360_Colorful_rainbow"),
        colorfulCrystal("colorfulCrystal", "pg_sdk_edit_texture_item1", "pg_sdk_edit_crop", "C360_Colorful_Crystal"),
        colorfulSky("colorfulSky", "pg_sdk_edit_texture_item1", "pg_sdk_edit_crop", "C360_Colorful_Sky"),
        colorfulCloud("colorfulCloud", "pg_sdk_edit_texture_item1", "pg_sdk_edit_crop", "C360_Colorful_Cloud"),
        colorfulRipple("colorfulRipple", "pg_sdk_edit_texture_item1", "pg_sdk_edit_crop", "C360_Colorful_Ripple"),
        colorfulVivid("colorfulVivid", "pg_sdk_edit_texture_item1", "pg_sdk_edit_crop", "C360_Colorful_Vivid"),
        colorfulFlow("colorfulFlow", "pg_sdk_edit_texture_item1", "pg_sdk_edit_crop", "C360_Colorful_Flow"),
        colorfulRed("colorfulRed", "pg_sdk_edit_texture_item1", "pg_sdk_edit_crop", "C360_Colorful_Red"),
        colorfulGold("colorfulGold", "pg_sdk_edit_texture_item1", "pg_sdk_edit_crop", "C360_Colorful_Gold"),
        colorfulPurple("colorfulPurple", "pg_sdk_edit_texture_item1", "pg_sdk_edit_crop", "C360_Colorful_Purple"),

        // Funny分类(上下左右镜像，鱼眼，pop系列)
        funnyTopMirror("funnyTopMirror", "pg_sdk_edit_texture_item1", "pg_sdk_edit_crop", "C360_Funny_TopMirror"),
        funnyBottomMirror("funnyBottomMirror", "pg_sdk_edit_texture_item1", "pg_sdk_edit_crop", "C360_Funny_BottomMirror"),
        funnyLeftMirror("funnyLeftMirror", "pg_sdk_edit_texture_item1", "pg_sdk_edit_crop", "C360_Funny_LeftMirror"),
        funnyRightMirror("funnyRightMirror", "pg_sdk_edit_texture_item1", "pg_sdk_edit_crop", "C360_Funny_RightMirror"),
        funnyFishEye("funnyFishEye", "pg_sdk_edit_texture_item1", "pg_sdk_edit_crop", "C360_Funny_FishEye"),
        funnyPop1("funnyPop1", "pg_sdk_edit_texture_item1", "pg_sdk_edit_crop", "C360_Funny_Pop1"),
        funnyPop2("funnyPop2", "pg_sdk_edit_texture_item1", "pg_sdk_edit_crop", "C360_Funny_Pop2"),
        funnyPop3("funnyPop3", "pg_sdk_edit_texture_item1", "pg_sdk_edit_crop", "C360_Funny_Pop3"),
        funnyPop4("funnyPop4", "pg_sdk_edit_texture_item1", "pg_sdk_edit_crop", "C360_Funny_Pop4"),

        // ShiftColor分类
        shiftColorRed1("shiftColorRed1", "pg_sdk_edit_texture_item1", "pg_sdk_edit_crop", "C360_ShiftColor_Red1"),
        shiftColorRed2("shiftColorRed2", "pg_sdk_edit_texture_item1", "pg_sdk_edit_crop", "C360_ShiftColor_Red2"),
        shiftColorYellow1("shiftColorYellow1", "pg_sdk_edit_texture_item1", "pg_sdk_edit_crop", "C360_ShiftColor_Yellow1"),
        shiftColorGreen("shiftColorGreen", "pg_sdk_edit_texture_item1", "pg_sdk_edit_crop", "C360_ShiftColor_Green"),
        shiftColorBlue("shiftColorBlue", "pg_sdk_edit_texture_item1", "pg_sdk_edit_crop", "C360_ShiftColor_Blue"),
        shiftColorSkyBlue("shiftColorSkyBlue", "pg_sdk_edit_texture_item1", "pg_sdk_edit_crop", "C360_ShiftColor_SkyBlue"),
        shiftColorYellow2("shiftColorYellow2", "pg_sdk_edit_texture_item1", "pg_sdk_edit_crop", "C360_ShiftColor_Yellow2"),
        shiftColorPurple("shiftColorPurple", "pg_sdk_edit_texture_item1", "pg_sdk_edit_crop", "C360_ShiftColor_Purple"),
        shiftColorSummer("shiftColorSummer", "pg_sdk_edit_texture_item1", "pg_sdk_edit_crop", "C360_ShiftColor_Summer"),

        // 黑白分类
        bwNormal("bwNormal", "pg_sdk_edit_texture_item1", "pg_sdk_edit_crop", "C360_BW_Normal"),
        bwEnhance("bwEnhance", "pg_sdk_edit_texture_item1", "pg_sdk_edit_crop", "C360_BW_Enhance"),
        bwStrong("bwStrong", "pg_sdk_edit_texture_item1", "pg_sdk_edit_crop", "C360_BW_Strong"),
        bwStorm("bwStorm", "pg_sdk_edit_texture_item1", "pg_sdk_edit_crop", "C360_BW_Storm"),
        bwArt("bwArt", "pg_sdk_edit_texture_item1", "pg_sdk_edit_crop", "C360_BW_Art"),

        // Cartoon EX分类
        cartoonEXLine("cartoonEXLine", "pg_sdk_edit_texture_item1", "pg_sdk_edit_crop", "C360_CartoonEX_Line"),
        cartoonEXColor("cartoonEXColor", "pg_sdk_edit_texture_item1", "pg_sdk_edit_crop", "C360_CartoonEX_Color"),
        cartoonEXBlockColor("cartoonEXBlockColor", "pg_sdk_edit_texture_item1", "pg_sdk_edit_crop", "C360_CartoonEX_BlockColor"),
        cartoonEXSweet("cartoonEXSweet", "pg_sdk_edit_texture_item1", "pg_sdk_edit_crop", "C360_CartoonEX_Sweet"),
        cartoonEXColorful("cartoonEXColorful", "pg_sdk_edit_texture_item1", "pg_sdk_edit_crop", "C360_CartoonEX_Colorful"),
        cartoonEXGreenish("cartoonEXGreenish", "pg_sdk_edit_texture_item1", "pg_sdk_edit_crop", "C360_CartoonEX_Greenish"),
        cartoonEXColor2("cartoonEXColor2", "pg_sdk_edit_texture_item1", "pg_sdk_edit_crop", "C360_CartoonEX_Color2"),
        cartoonEXRedLip("cartoonEXRedLip", "pg_sdk_edit_texture_item1", "pg_sdk_edit_crop", "C360_CartoonEX_RedLip"),
        cartoonEXNewOubama("cartoonEXNewOubama", "pg_sdk_edit_texture_item1", "pg_sdk_edit_crop", "C360_CartoonEX_NewOubama"),
        cartoonEXNewBadge("cartoonEXNewBadge", "pg_sdk_edit_texture_item1", "pg_sdk_edit_crop", "C360_CartoonEX_NewBadge"),

        // Dream与Old分类
        dreamStand("dreamStand", "pg_sdk_edit_texture_item1", "pg_sdk_edit_crop", "C360_Dream_Stand"),
        /**
         * The semicolon ends the constant list; new constants must go before it, and the fields
         * and methods below must stay after it.
         */
        oldBackTo1839("oldBackTo1839", "pg_sdk_edit_texture_item1", "pg_sdk_edit_crop", "C360_Old_BackTo1839");


        // 别名
        private String mAnotherName;
        /**
         * These fields are not final but are written only in the constructor and have no setters,
         * so each constant's values stay as declared.
         */
        private String mDrawableId;
        private String mStringId;
        private String mEffectValue;

        /**
         * All four parameters are Strings, so swapping two arguments in a constant compiles
         * cleanly and only shows up as wrong values at run time.
         */
        thirdMenu(String anotherName, String drawableId, String stringId, String effectValue) {
            mAnotherName = anotherName;
            mDrawableId = drawableId;
            mStringId = stringId;
            mEffectValue = effectValue;
        }

        // 通过枚举类的别名获取实例
        public static thirdMenu getThirdMenuForAnotherName(String thirdName, thirdMenu[] thirdMenus) {
            // Does a linear scan of the array the caller passes, not of values(), so the search
            // can be limited to a subset of constants.
            thirdMenu thirdMenuInstance = null;
            // 遍历三级菜单
            for (thirdMenu subMenu : thirdMenus) {
                // equals is called on the constant's alias, never on thirdName, so a null
                // thirdName matches nothing and the method returns null. A null array still throws
                // at the loop.
                if (subMenu.getAnotherName().equals(thirdName)) {
                    // 枚举类自身
                    thirdMenuInstance = subMenu;
                    // Stops at the first match, so if the array held two constants with one alias,
                    // the earlier one would win.
                    break;
                }
            }
            // Still null when nothing matched, so callers must check the result before using it;
            // for example, "skinSweet" against values() gives skinSweet, while "SkinSweet" gives
            // null because equals is case-sensitive.
            return thirdMenuInstance;
        }

        /**
         * For thirdMenu this string equals name() for each declared constant, so it also works as
         * the key for the lookup above.
         */
        public String getAnotherName() {
            return mAnotherName;
        }

        /**
         * Returns a resource-style name, not a numeric id, so turning it into a drawable is left
         * to the caller.
         */
        public String getDrawableId() {
            return mDrawableId;
        }

        public String getStringId() {
            return mStringId;
        }

        /**
         * Returns the stored effect string unchanged, for example "C360_Skin_Soft" for skinSoft.
         */
        public String getEffectValue() {
            return mEffectValue;
        }

    }

    /* 二级菜单 */
    enum secondMenu {

        // 裁剪页面的二级菜单(固定比例，自由裁剪)
        cropFree("cropFree", "pg_sdk_edit_crop_crop_free", "pg_sdk_edit_crop_cropFree", null, null, "Normal"),
        /**
         * Arguments are alias, drawable name, string name, child array, per-group parameter string
         * and effect value. Crop entries pass a null child array, and cropFree and crop11 also
         * pass a null parameter string.
         */
        crop11("crop11", "pg_sdk_edit_crop_crop11", "pg_sdk_edit_crop_crop11", null, null, "Normal"),
        /**
         * The two literals are joined at compile time into one comma-separated pair of names,
         * "pg_sdk_edit_crop_crop32_selected,pg_sdk_edit_crop_crop32". Splitting on the comma gives
         * the two parts.
         */
        crop23("crop23", "pg_sdk_edit_crop_crop23", "pg_sdk_edit_crop_crop23", null, "pg_sdk_edit_crop_crop32_selected," +
                "pg_sdk_edit_crop_crop32", "Normal"),
        crop34("crop34", "pg_sdk_edit_crop_crop34", "pg_sdk_edit_crop_crop34", null, "pg_sdk_edit_crop_crop43_selected," +
                "pg_sdk_edit_crop_crop43", "Normal"),
        crop916("crop916", "pg_sdk_edit_crop_crop916", "pg_sdk_edit_crop_crop916", null, "pg_sdk_edit_crop_crop169_selected," +
                "pg_sdk_edit_crop_crop169", "Normal"),

        // 旋转页面的二级菜单(左右旋转，XY翻转)
        rotateLeft("rotateLeft", "pg_sdk_edit_rotate_left", null, null, null, "Normal"),
        /**
         * Rotate entries carry only an alias, a drawable name and the "Normal" effect value. Their
         * string name, child array and parameter string are all null.
         */
        rotateRight("rotateRight", "pg_sdk_edit_rotate_right", null, null, null, "Normal"),
        rotateY("rotateY", "pg_sdk_edit_rotate_y", null, null, null, "Normal"),
        rotateX("rotateX", "pg_sdk_edit_rotate_x", null, null, null, "Normal"),

        // 纹理页面的二级菜单(纹理图片：1,6,9,10,12,14,17,18)
        textureItem1("textureItem1", "pg_sdk_edit_texture_item1", null, null, "pgsdk_texture/EditCc_Frame_Texture_Item_1.jpg", "ImageBlend_Cola"),
        /**
         * For texture entries the parameter string is a relative path to a .jpg under
         * pgsdk_texture. All eight share the effect value "ImageBlend_Cola", so only this path
         * tells them apart.
         */
        textureItem6("textureItem6", "pg_sdk_edit_texture_item6", null, null, "pgsdk_texture/EditCc_Frame_Texture_Item_6.jpg", "ImageBlend_Cola"),
        textureItem9("textureItem9", "pg_sdk_edit_texture_item9", null, null, "pgsdk_texture/EditCc_Frame_Texture_Item_9.jpg", "ImageBlend_Cola"),
        textureItem10("textureItem10", "pg_sdk_edit_texture_item10", null, null, "pgsdk_texture/EditCc_Frame_Texture_Item_10.jpg", "ImageBlend_Cola"),
        textureItem12("textureItem12", "pg_sdk_edit_texture_item12", null, null, "pgsdk_texture/EditCc_Frame_Texture_Item_12.jpg", "ImageBlend_Cola"),
        textureItem14("textureItem14", "pg_sdk_edit_texture_item14", null, null, "pgsdk_texture/EditCc_Frame_Texture_Item_14.jpg", "ImageBlend_Cola"),
        textureItem17("textureItem17", "pg_sdk_edit_texture_item17", null, null, "pgsdk_texture/EditCc_Frame_Texture_Item_17.jpg", "ImageBlend_Cola"),
        textureItem18("textureItem18", "pg_sdk_edit_texture_item18", null, null, "pgsdk_texture/EditCc_Frame_Texture_Item_18.jpg", "ImageBlend_Cola"),

        // 调节页面的二级菜单(细节，曝光，对比度，高光，阴影，饱和度，色温)
        sharpen("sharpen", "pg_sdk_edit_adjust_sharpen", "pg_sdk_edit_adjust_sharpen", null, "0,1,0", "sharpness"),
        /**
         * For adjust entries the parameter string is three comma-separated numbers, such as
         * "-0.7,0.7,0.5" here. This enum stores the text as is and never parses it.
         */
        exposure("exposure", "pg_sdk_edit_adjust_exposure", "pg_sdk_edit_adjust_exposure", null, "-0.7,0.7,0.5", "Exposure"),
        contrast("contrast", "pg_sdk_edit_adjust_contrast", "pg_sdk_edit_adjust_contrast", null, "-150,150,0.5", "Contrast"),
        /**
         * Highlight and shadow carry the same parameter string "0,100,0" and differ only in alias,
         * drawable, string name and effect value.
         */
        highlight("highlight", "pg_sdk_edit_adjust_highlight", "pg_sdk_edit_adjust_highlight", null, "0,100,0", "Highlight"),
        shadow("shadow", "pg_sdk_edit_adjust_shadow", "pg_sdk_edit_adjust_shadow", null, "0,100,0", "Shadow"),
        saturation("saturation", "pg_sdk_edit_adjust_saturation", "pg_sdk_edit_adjust_saturation", null, "0,2,0.5", "Saturation"),
        colorTemp("colorTemp", "pg_sdk_edit_adjust_color_temp", "pg_sdk_edit_adjust_color_temp", null, "-100,100,0.5", "ColorTemp"),

        // 虚化页面的二级菜单（圆形，垂直，水平）
        roundTiltShift("round", "pg_sdk_edit_tiltshift_round", "pg_sdk_edit_tiltshift_round", null, "300,800,550,0.5,0.5,0,1,0.125,0.1",
                "TiltShiftCircle_Fast;guassFrame=<PyramidLevel>1</PyramidLevel><StandLength>?</StandLength><StandAmount>10</StandAmount>;tiltShiftCircleParam=?"),
        /**
         * The alias is "vertical", not the constant name, so a lookup with "verticalTiltShift"
         * returns null. The parameter string has ten numbers against nine for the round entry, and
         * the effect template holds three '?' marks where the round one holds two.
         */
        verticalTiltShift("vertical", "pg_sdk_edit_tiltshift_vertical", "pg_sdk_edit_tiltshift_vertical", null, "300,800,550,0.5,0.5,0,1,0.125,90.8,0.1",
                "TiltShiftLine_Fast;guassFrame=<PyramidLevel>1</PyramidLevel><StandLength>?</StandLength><StandAmount>10</StandAmount>;tiltShiftLineParam1=?;tiltShiftLineParam2=?"),
        /**
         * Uses the same effect template as the vertical entry. Its parameter string differs from
         * the vertical one only in the ninth number, 0 here against 90.8 there.
         */
        horizontalTiltShift("horizontal", "pg_sdk_edit_tiltshift_horizontal", "pg_sdk_edit_tiltshift_horizontal", null, "300,800,550,0.5,0.5,0,1,0.125,0,0.1",
                "TiltShiftLine_Fast;guassFrame=<PyramidLevel>1</PyramidLevel><StandLength>?</StandLength><StandAmount>10</StandAmount>;tiltShiftLineParam1=?;tiltShiftLineParam2=?"),

        // 效果页面的子菜单
        effectChild("effectChild", null, null, null, null, null);


        // 别名
        private String mAnotherName;
        // DrawableId
        private String mDrawableId;
        // StringId
        private String mStringId;
        // 子元素数组
        private thirdMenu[] mChildArray;
        // 二级菜单的个性化字段，例如纹理图片路径、调节参数等
        private String mPersonalString;
        // effect
        private String mEffectValue;

        /**
         * Every constant declared above passes null for childEnum, so mChildArray is null
         * throughout this enum.
         */
        secondMenu(String anotherName, String drawableId, String stringId, thirdMenu[] childEnum, String personalString, String effectValue) {
            mAnotherName = anotherName;
            mDrawableId = drawableId;
            mStringId = stringId;
            mChildArray = childEnum;
            mPersonalString = personalString;
            mEffectValue = effectValue;
        }

        // 通过枚举类的别名获取实例
        public static secondMenu getSecondMenuForAnotherName(String secondName, secondMenu[] secondMenus) {
            // Works like the thirdMenu lookup: a linear scan of the given array, first match wins,
            // and null is returned when no alias matches.
            secondMenu secondMenuInstance = null;
            // 遍历二级菜单
            for (secondMenu subMenu : secondMenus) {
                // A null secondName never matches, because equals is called on the constant's
                // non-null alias; a null array throws at the loop.
                if (subMenu.getAnotherName().equals(secondName)) {
                    // 枚举类自身
                    secondMenuInstance = subMenu;
                    // Leaves at the first equal alias, so passing a parent's child array finds
                    // only that parent's entries; for example, "crop11" against cropClass's
                    // children gives crop11, and against textureClass's children gives null.
                    break;
                }
            }
            // Returns null on no match, including when a tilt-shift entry is sought by its
            // constant name instead of its alias.
            return secondMenuInstance;
        }

        /**
         * Unlike thirdMenu, the alias differs from name() for the three tilt-shift constants
         * ("round", "vertical", "horizontal").
         */
        public String getAnotherName() {
            return mAnotherName;
        }

        public String getDrawableId() {
            return mDrawableId;
        }

        public String getStringId() {
            return mStringId;
        }

        /**
         * May be null (cropFree, crop11, rotate entries, effectChild), and its format depends on
         * the group: a name pair, a file path or comma-separated numbers.
         */
        public String getPersonalString() {
            return mPersonalString;
        }

        /**
         * Null only for effectChild; every other constant here has a non-null effect string.
         */
        public String getEffectValue() {
            return mEffectValue;
        }

        /**
         * Returns null for every constant as declared, so any caller that iterates the result must
         * test for null first.
         */
        public thirdMenu[] getChildArray() {
            return mChildArray;
        }


    }

    /* 一级菜单 */
    enum firstMenu {
        /**
         * Each constant passes the same string as alias, drawable name and string name. Its child
         * array is built once when the enum initializes, and effectClass holds only effectChild.
         */
        effectClass("pg_sdk_edit_effect_class", "pg_sdk_edit_effect_class", "pg_sdk_edit_effect_class",
                new secondMenu[]{secondMenu.effectChild}),
        /**
         * The child array sets the order of second-level entries, which here matches their
         * declaration order in secondMenu.
         */
        cropClass("pg_sdk_edit_crop_class", "pg_sdk_edit_crop_class", "pg_sdk_edit_crop_class",
                new secondMenu[]{secondMenu.cropFree, secondMenu.crop11, secondMenu.crop23, secondMenu.crop34, secondMenu.crop916}),
        /**
         * Lists rotateX before rotateY, which is the reverse of their declaration order in
         * secondMenu; the menu follows this array, not secondMenu.values().
         */
        rotateClass("pg_sdk_edit_rotate_class", "pg_sdk_edit_rotate_class", "pg_sdk_edit_rotate_class",
                new secondMenu[]{secondMenu.rotateLeft, secondMenu.rotateRight, secondMenu.rotateX, secondMenu.rotateY}),
        /**
         * Contains the seven adjust entries, in the same order they are declared in secondMenu.
         */
        adjustClass("pg_sdk_edit_adjust_class", "pg_sdk_edit_adjust_class", "pg_sdk_edit_adjust_class",
                new secondMenu[]{secondMenu.sharpen, secondMenu.exposure, secondMenu.contrast, secondMenu.highlight, secondMenu.shadow,
                        secondMenu.saturation, secondMenu.colorTemp}),
        /**
         * Contains all eight texture entries; a new texture constant in secondMenu appears in this
         * group only once it is also added here.
         */
        textureClass("pg_sdk_edit_texture_class", "pg_sdk_edit_texture_class", "pg_sdk_edit_texture_class",
                new secondMenu[]{secondMenu.textureItem1, secondMenu.textureItem6, secondMenu.textureItem9, secondMenu.textureItem10,
                        secondMenu.textureItem12, secondMenu.textureItem14, secondMenu.textureItem17,
                        secondMenu.textureItem18}),
        /**
         * Its three children are the only secondMenu constants whose alias differs from their
         * constant name.
         */
        tiltShiftClass("pg_sdk_edit_tiltshift_class", "pg_sdk_edit_tiltshift_class", "pg_sdk_edit_tiltshift_class",
                new secondMenu[]{secondMenu.roundTiltShift, secondMenu.verticalTiltShift, secondMenu.horizontalTiltShift});

        // 别名
        private String mAnotherName;
        // DrawableId
        private String mDrawableId;
        // StringId
        private String mStringId;
        // 子元素数组
        private secondMenu[] mChildArray;

        /**
         * Takes three strings and the child array. Since the strings are identical for each
         * constant, mixing up their order would not change any value as declared.
         */
        firstMenu(String anotherName, String drawableId, String stringId, secondMenu[] childEnum) {
            mAnotherName = anotherName;
            mDrawableId = drawableId;
            mStringId = stringId;
            mChildArray = childEnum;
        }


        /**
         * Returns the shared "pg_sdk_edit_..._class" string, which is also the key used by the
         * lookup below.
         */
        public String getAnotherName() {
            return mAnotherName;
        }

        public String getDrawableId() {
            return mDrawableId;
        }

        public String getStringId() {
            return mStringId;
        }

        /**
         * Returns the array built in the constant's declaration; no constant here passes null, so
         * this is never null for the declared constants.
         */
        public secondMenu[] getChildArray() {
            return mChildArray;
        }

        // 通过枚举类的别名获取实例
        public static firstMenu getFirstMenuForAnotherName(String firstName, firstMenu[] firstMenus) {
            // Scans the supplied array in order; for example, "pg_sdk_edit_crop_class" against
            // values() yields cropClass, while "cropClass" yields null because the alias is the
            // resource-style string.
            firstMenu firstMenuInstance = null;
            // 遍历一级菜单
            for (firstMenu subMenu : firstMenus) {
                // A null firstName matches nothing and gives null; a null array throws at the
                // loop.
                if (subMenu.getAnotherName().equals(firstName)) {
                    // 枚举类自身
                    firstMenuInstance = subMenu;
                    // Takes the first match and stops, so only the earliest constant with a given
                    // alias is ever returned.
                    break;
                }
            }
            // Returns null when nothing matches, so callers must check the result before reading
            // its child array.
            return firstMenuInstance;
        }
    }


}
