/*
 * Stand-in for the AI SDK's native libraries (libAIAutoAdjust, libAIDeepRetouch, libAIFaceDetection,
 * libAIPortraitMatters, libAIRealWeakSR, libAIRestoration, libAITeethRestoration), built once per
 * library with -DMANAGER=<its Java manager class>. The models are not rebuilt. The licence key is
 * always refused (nConfigKey), so no library is ever available and every effect call stops at the
 * licence: the callback gets an AUTHORITY error, and preProcess returns that error.
 * Also holds the natives that AIError and AIToolDemo need from whichever of these libraries is loaded.
 */
#include <jni.h>

#define JNI_NAME(cls, name) Java_us_renbenix_aisdk_##cls##_##name
#define MANAGER_FN(cls, name) JNI_NAME(cls, name)
#define FN(name) MANAGER_FN(MANAGER, name)

/* AIError.ErrorCode.AUTHORITY */
#define ERROR_AUTHORITY 3

static jobject licence_error(JNIEnv *env)
{
    jclass cls = (*env)->FindClass(env, "us/renbenix/aisdk/components/data/AIError");
    jmethodID init = (*env)->GetMethodID(env, cls, "<init>", "(ILjava/lang/String;)V");
    jstring desc = (*env)->NewStringUTF(env, "no valid license: the license key was refused");
    return (*env)->NewObject(env, cls, init, ERROR_AUTHORITY, desc);
}

JNIEXPORT void JNICALL FN(nInit)(JNIEnv *env, jclass cls) {}

JNIEXPORT void JNICALL FN(nRelease)(JNIEnv *env, jclass cls) {}

JNIEXPORT void JNICALL FN(nSetupDocumentPath)(JNIEnv *env, jclass cls, jstring path) {}

JNIEXPORT void JNICALL FN(nEnableDebugInfo)(JNIEnv *env, jclass cls, jboolean enable, jboolean verbose) {}

JNIEXPORT void JNICALL FN(nClear)(JNIEnv *env, jclass cls, jobject type) {}

/* Effect calls run synchronously and end at once, so there is never anything to cancel. */
JNIEXPORT void JNICALL FN(nCancel)(JNIEnv *env, jclass cls, jobject type, jobject callback) {}

JNIEXPORT jboolean JNICALL FN(nConfigKey)(JNIEnv *env, jclass cls, jstring key, jstring userCode, jstring packageName)
{
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL FN(nIsAvailable)(JNIEnv *env, jclass cls, jobject type)
{
    return JNI_FALSE;
}

JNIEXPORT void JNICALL FN(nGetEffect)(JNIEnv *env, jclass cls, jobject param, jobject modelPaths, jboolean useCache, jobject callback)
{
    jclass cbCls = (*env)->GetObjectClass(env, callback);
    jmethodID onFailed = (*env)->GetMethodID(env, cbCls, "onFailed", "(Lus/renbenix/aisdk/components/data/AIError;)V");
    (*env)->CallVoidMethod(env, callback, onFailed, licence_error(env));
}

JNIEXPORT jobject JNICALL FN(preProcess)(JNIEnv *env, jclass cls, jobject image, jobject type)
{
    jclass resCls = (*env)->FindClass(env, "us/renbenix/aisdk/components/data/AIProcessResult");
    jmethodID init = (*env)->GetMethodID(env, resCls, "<init>",
            "(Lus/renbenix/aisdk/components/data/AIImage;Lus/renbenix/aisdk/components/data/AIError;)V");
    return (*env)->NewObject(env, resCls, init, NULL, licence_error(env));
}

JNIEXPORT jstring JNICALL
Java_us_renbenix_aisdk_components_data_AIError_nErrorDesc(JNIEnv *env, jclass cls, jint code)
{
    const char *desc;
    switch (code) {
        case 1: desc = "invalid parameter"; break;
        case 2: desc = "invalid data"; break;
        case 3: desc = "no valid license"; break;
        case 4: desc = "model file not found"; break;
        case 5: desc = "no result"; break;
        case 6: desc = "still executing"; break;
        case 7: desc = "canceled"; break;
        case 8: desc = "unsupported"; break;
        case 100: desc = "other error"; break;
        default: desc = "unknown error"; break;
    }
    return (*env)->NewStringUTF(env, desc);
}

/* No model files ship with the app, so the list of model assets is empty. */
JNIEXPORT jobject JNICALL
Java_us_renbenix_aisdk_tools_AIToolDemo_nGetModelFiles(JNIEnv *env, jobject self, jobject libType, jstring dir)
{
    jclass listCls = (*env)->FindClass(env, "java/util/ArrayList");
    jmethodID init = (*env)->GetMethodID(env, listCls, "<init>", "()V");
    return (*env)->NewObject(env, listCls, init);
}
