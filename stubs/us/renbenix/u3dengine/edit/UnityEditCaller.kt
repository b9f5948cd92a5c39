// Stand-in for the Unity edit engine API (us.renbenix.u3dengine); the Unity scenes are not rebuilt.
// Each call is sent to the Unity game object named after its group (Edit, AutoDeformation,
// DeepFaceRefine) with UnityPlayer.UnitySendMessage. No scene renders here: a request to save the
// edited image saves the texture being edited as it is (the effects leave the pixels unchanged)
// and reports the result through the registered UnityEditCallbackApi.
package us.renbenix.u3dengine.edit

import com.unity3d.player.UnityPlayer
import java.io.File

object UnityEditCaller {
    /** The file of the texture being edited, from the last source or repaint texture. */
    private var texturePath: String? = null

    private fun send(gameObject: String, method: String, message: String) {
        UnityPlayer.UnitySendMessage(gameObject, method, message)
    }

    object Edit {
        /** value: "0,width,height,path" of the image to edit. */
        fun setEditSourceTexture(value: String) {
            texturePath = value.split(",", limit = 4).getOrNull(3)
            send("Edit", "setEditSourceTexture", value)
        }

        /** value: "path,width,height,thinout" of the cut-out mask. */
        fun setBackgroundMaskTexture(value: String) = send("Edit", "setBackgroundMaskTexture", value)

        fun setRepaintTexture(path: String) {
            texturePath = path
            send("Edit", "setRepaintTexture", path)
        }

        fun updateNeckOrClothes(tag: String) = send("Edit", "updateNeckOrClothes", tag)

        /** json: the edit parameters by name. */
        fun setEditParams(json: String) = send("Edit", "setEditParams", json)

        /** Saves the edited image to path, with the original background when isBackgroundCut. */
        fun saveEditImage(path: String, isBackgroundCut: Boolean) {
            send("Edit", "saveEditImage", "$path,$isBackgroundCut")
            saveTexture(path)
        }

        /** Saves the image with only the refine effects to path. */
        fun saveFinalTexture(path: String) {
            send("Edit", "saveFinalTexture", path)
            saveTexture(path)
        }

        private fun saveTexture(path: String) {
            val source = texturePath?.let { File(it) }
            val saved = source != null && source.isFile && runCatching { source.copyTo(File(path), true) }.isSuccess
            UnityEditCallback.impl?.onEditImagedSavedSuccess(path, saved)
        }
    }

    object AutoDeformation {
        fun setAutoDeformationFaceIndex(index: Int) = send("AutoDeformation", "setAutoDeformationFaceIndex", index.toString())
    }

    object DeepFaceRefine {
        fun setRefineEqualizedOpacity(opacity: String) = send("DeepFaceRefine", "setRefineEqualizedOpacity", opacity)

        fun setRefineHealOpacity(opacity: String) = send("DeepFaceRefine", "setRefineHealOpacity", opacity)
    }
}
