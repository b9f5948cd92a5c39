// Stand-in for the Unity edit engine API (us.renbenix.u3dengine); the Unity scenes are not rebuilt.
package us.renbenix.u3dengine.edit

import com.google.gson.Gson

private val cachedGson = Gson()

/** One Gson shared by every reader of Unity's JSON. */
fun getCachedGson(): Gson = cachedGson
