/*
 * Stand-in for the app's native library behind Utils.App, whose values are hidden. It hands back
 * the stand-in lookup server's address from the TIPTOK_LOOKUP_URL setting (this machine by
 * default) and the request part that LookupServer answers.
 */
#include <jni.h>
#include <stdlib.h>

JNIEXPORT jstring JNICALL Java_com_melvotra_tiptok_Utils_App_BaseUrlFromJNI(JNIEnv *env, jclass cls) {
    const char *url = getenv("TIPTOK_LOOKUP_URL");
    return (*env)->NewStringUTF(env, url ? url : "https://localhost:8443/");
}

JNIEXPORT jstring JNICALL Java_com_melvotra_tiptok_Utils_App_TipTokReq(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "lookup?url=");
}
