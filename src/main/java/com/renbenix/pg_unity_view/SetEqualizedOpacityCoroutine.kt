/*
 * Stores the opacity in MakeupSettings.extraParams under WrinkleTypes.cloudLineStyle and forwards
 * its string form to Unity's equalized refine opacity.
 */
package com.renbenix.pg_unity_view

import com.renbenix.pg_unity_view.MakeupStyleConfig.MakeupSettings
import com.renbenix.pg_unity_view.MakeupStyleConfig.WrinkleTypes
import us.renbenix.u3dengine.edit.UnityEditCaller

fun setEqualizedOpacityCoroutine(opacity: Double?){
    val parameters = MakeupSettings.extraParams
    // A null opacity throws NullPointerException here, before Unity is called.
    parameters[WrinkleTypes.cloudLineStyle] = opacity!!
    UnityEditCaller.DeepFaceRefine.setRefineEqualizedOpacity(opacity.toString())
}
