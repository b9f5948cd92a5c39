/*
 * Loads the native PGAIClient library once, when the class is first used, and passes license
 * checks and license field lookups on to native functions. verifyLicense trims a build-type suffix
 * from the app's package name, then passes that name with the key and user code to configKey and
 * returns its result.
 */
package us.renbenix.aiclient

import android.content.Context

class AIClient{

    companion object {
        init {
            System.loadLibrary("PGAIClient")
        }
    }

    fun verifyLicense(context: Context, key: String, userCode: String): Boolean {
        var packageName: String = context.applicationContext.packageName
        // Strip the build type suffix from the package name.
        if (packageName.contains("debug")) {
            packageName = packageName.replace(".debug", "")
        } else if (packageName.contains("release")) {
            packageName = packageName.replace(".release", "")
        }

        return configKey(key, userCode, packageName);
    }

    private external fun configKey(key: String, userCode: String, packageName: String): Boolean

    fun getLicenseUserCode(): String = getUserCode()

    fun getLicenseKey(): String = getKey()

    fun getExpireTime(): String = getExpireOn()

    private external fun getKey(): String

    private external fun getUserCode(): String

    private external fun getExpireOn(): String

}
