/*
 * Stand-in for the MSA OAID SDK's native library (libmsaoaidsec). OaidHelper loads it before any SDK
 * call; the SDK's Java stand-in (stubs/com/bun/miitmdid) needs no native code from it.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    return JNI_VERSION_1_6;
}
