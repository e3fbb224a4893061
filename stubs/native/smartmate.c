/*
 * Stand-in for the on-device marketing engine libsmartmate.so (the natives of com.jalsalia.smartmate.SmartMate), which
 * no registry serves: a plain engine that holds no models and runs no task. It starts, keeps its package list through
 * the app (asks for it at start, saves the list the server sends), runs no task ("-1": not available, no result) and
 * takes events, event-task registrations and download results without acting on them. Only the natives the app calls are here.
 * build/prepare.sh compiles it for this machine, with empty libraries in place of the engine's MNN and Python ones.
 */
#include <jni.h>

static void call_static(JNIEnv *env, jobject thiz, const char *name, const char *sig, jstring arg) {
    jclass cls = (*env)->GetObjectClass(env, thiz);
    (*env)->CallStaticVoidMethod(env, cls, (*env)->GetStaticMethodID(env, cls, name, sig), arg);
}

JNIEXPORT jboolean JNICALL Java_com_jalsalia_smartmate_SmartMate_init(JNIEnv *env, jobject thiz, jstring basePath,
        jstring dbPath, jstring kvStorePath, jstring appAbi) {
    return JNI_TRUE;
}

/* The engine hands its saved package list to the app, which asks the server for the current one. */
JNIEXPORT void JNICALL Java_com_jalsalia_smartmate_SmartMate_requestSmartList(JNIEnv *env, jobject thiz) {
    jclass cls = (*env)->GetObjectClass(env, thiz);
    jstring saved = (*env)->CallStaticObjectMethod(env, cls,
            (*env)->GetStaticMethodID(env, cls, "onNativeGetConfigJson", "()Ljava/lang/String;"));
    if ((*env)->ExceptionCheck(env)) return;
    call_static(env, thiz, "onNativeRequestConfigData", "(Ljava/lang/String;)V",
            saved != NULL ? saved : (*env)->NewStringUTF(env, ""));
}

/* A list the server sent is saved through the app; after a failure the engine keeps the one it had. */
JNIEXPORT jboolean JNICALL Java_com_jalsalia_smartmate_SmartMate_updateConfigListData(JNIEnv *env, jobject thiz,
        jstring json, jboolean success) {
    if (success) call_static(env, thiz, "onNativeSaveConfigJson", "(Ljava/lang/String;)V", json);
    return success;
}

JNIEXPORT jstring JNICALL Java_com_jalsalia_smartmate_SmartMate_getPackageVersionByBizcode(JNIEnv *env, jobject thiz,
        jstring bizcode) {
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT void JNICALL Java_com_jalsalia_smartmate_SmartMate_runTask(JNIEnv *env, jobject thiz, jstring bizId,
        jstring input, jboolean isSendCp, jobject callback) {
    jmethodID onResult = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, callback), "onResult",
            "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/util/Map;)V");
    (*env)->CallVoidMethod(env, callback, onResult, bizId, (*env)->NewStringUTF(env, "-1"),
            (*env)->NewStringUTF(env, "not available"), NULL);
}

JNIEXPORT jobject JNICALL Java_com_jalsalia_smartmate_SmartMate_syncRunTask(JNIEnv *env, jobject thiz, jstring bizId,
        jstring input, jint timeout, jboolean isSendCp) {
    return NULL;
}

JNIEXPORT void JNICALL Java_com_jalsalia_smartmate_SmartMate_registerEventTask(JNIEnv *env, jobject thiz,
        jstring bizId, jstring pageId, jobject map, jboolean execImmediately, jboolean isSendCp, jobject callback) {
}

JNIEXPORT void JNICALL Java_com_jalsalia_smartmate_SmartMate_unregisterEventTask(JNIEnv *env, jobject thiz,
        jstring bizId, jstring pageId) {
}

JNIEXPORT void JNICALL Java_com_jalsalia_smartmate_SmartMate_collectEventData(JNIEnv *env, jobject thiz,
        jstring data) {
}

JNIEXPORT void JNICALL Java_com_jalsalia_smartmate_SmartMate_aggregateEventData(JNIEnv *env, jobject thiz,
        jstring data) {
}

JNIEXPORT void JNICALL Java_com_jalsalia_smartmate_SmartMate_downloadCallBack(JNIEnv *env, jobject thiz, jstring md5,
        jboolean success) {
}
