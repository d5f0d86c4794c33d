/*
 * Stand-in for the app's native "keys" library (libkeys.so), loaded by
 * MainContainerActivity's System.loadLibrary("keys"). Each getNativeKeyN returns a Base64 text
 * that the activity decodes with android.util.Base64:
 *   getNativeKey1  poster API base URL    system property keys.base_url, env KEYS_BASE_URL,
 *                                         default http://127.0.0.1:8765/ (the stand-in server)
 *   getNativeKey3  API key                system property keys.api_key,  env KEYS_API_KEY,
 *                                         default empty
 *   getNativeKey4  background base URL    system property keys.base_bg,  env KEYS_BASE_BG,
 *                                         default http://127.0.0.1:8765/background/
 * The values come only from these settings; the library holds nothing else.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

static const char B64[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

/* Reads a JVM system property through java.lang.System.getProperty; NULL when unset. */
static char *system_property(JNIEnv *env, const char *name) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    if (system == NULL) {
        (*env)->ExceptionClear(env);
        return NULL;
    }
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty",
                                              "(Ljava/lang/String;)Ljava/lang/String;");
    jstring key = (*env)->NewStringUTF(env, name);
    jstring value = (jstring) (*env)->CallStaticObjectMethod(env, system, get, key);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        value = NULL;
    }
    char *copy = NULL;
    if (value != NULL) {
        const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
        copy = strdup(chars);
        (*env)->ReleaseStringUTFChars(env, value, chars);
    }
    return copy;
}

/* The setting's value (system property, then environment variable, then default), Base64-encoded. */
static jstring encoded_setting(JNIEnv *env, const char *property, const char *variable,
                               const char *fallback) {
    char *own = system_property(env, property);
    const char *value = own;
    if (value == NULL) {
        value = getenv(variable);
    }
    if (value == NULL) {
        value = fallback;
    }
    size_t n = strlen(value);
    char *out = malloc(4 * ((n + 2) / 3) + 1);
    size_t o = 0;
    for (size_t i = 0; i < n; i += 3) {
        unsigned int b = (unsigned char) value[i] << 16;
        if (i + 1 < n) b |= (unsigned char) value[i + 1] << 8;
        if (i + 2 < n) b |= (unsigned char) value[i + 2];
        out[o++] = B64[(b >> 18) & 63];
        out[o++] = B64[(b >> 12) & 63];
        out[o++] = i + 1 < n ? B64[(b >> 6) & 63] : '=';
        out[o++] = i + 2 < n ? B64[b & 63] : '=';
    }
    out[o] = '\0';
    jstring result = (*env)->NewStringUTF(env, out);
    free(out);
    free(own);
    return result;
}

JNIEXPORT jstring JNICALL
Java_com_dorratra_app_logomakers_posterbg_MainContainerActivity_getNativeKey1(JNIEnv *env, jobject self) {
    return encoded_setting(env, "keys.base_url", "KEYS_BASE_URL", "http://127.0.0.1:8765/");
}

JNIEXPORT jstring JNICALL
Java_com_dorratra_app_logomakers_posterbg_MainContainerActivity_getNativeKey3(JNIEnv *env, jobject self) {
    return encoded_setting(env, "keys.api_key", "KEYS_API_KEY", "");
}

JNIEXPORT jstring JNICALL
Java_com_dorratra_app_logomakers_posterbg_MainContainerActivity_getNativeKey4(JNIEnv *env, jobject self) {
    return encoded_setting(env, "keys.base_bg", "KEYS_BASE_BG", "http://127.0.0.1:8765/background/");
}
