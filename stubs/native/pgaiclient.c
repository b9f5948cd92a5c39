/*
 * Stand-in for libPGAIClient, the native licence client of the AI SDK (us.renbenix.aiclient.AIClient).
 * The licence check is not rebuilt and never passes: configKey always refuses, so no licence is
 * ever held and the key, user code and expiry it reports are empty.
 */
#include <jni.h>

JNIEXPORT jboolean JNICALL
Java_us_renbenix_aiclient_AIClient_configKey(JNIEnv *env, jobject self, jstring key, jstring userCode, jstring packageName)
{
    return JNI_FALSE;
}

JNIEXPORT jstring JNICALL
Java_us_renbenix_aiclient_AIClient_getKey(JNIEnv *env, jobject self)
{
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL
Java_us_renbenix_aiclient_AIClient_getUserCode(JNIEnv *env, jobject self)
{
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL
Java_us_renbenix_aiclient_AIClient_getExpireOn(JNIEnv *env, jobject self)
{
    return (*env)->NewStringUTF(env, "");
}
