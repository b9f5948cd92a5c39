package app.compat

import app.exceptions.a_2

internal abstract class SuppressionStrategy : a_2() {
  private fun sdkAtLeastOrUnknown(version: Int): Boolean {
    val sdk = SdkVersion.value
    // An unknown level counts as new enough, so plain JVMs still use addSuppressed.
    return sdk == null || sdk >= version
  }

  override fun a(cause: Throwable, exception: Throwable) {
    // Throwable.addSuppressed is only available from Android API 19 on
    if (sdkAtLeastOrUnknown(19)) {
      cause.addSuppressed(exception)
    } else {
      super.a(cause, exception)
    }
  }

  private object SdkVersion {
    // Android SDK level read via reflection; null when not running on Android
    @JvmField
    val value: Int? = try {
      // Zero or negative levels are treated as unknown too.
      Class.forName("android.os.Build\$VERSION").getField("SDK_INT").get(null) as? Int
    } catch (e: Throwable) {
      null
    }?.takeIf { it > 0 }
  }
}
