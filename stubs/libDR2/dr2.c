/*
 * Stand-in for the native data-report library libDR2.so (com.android.yirgalib.dr), which can't be
 * had. The build compiles it with the machine's gcc into target/native/libDR2.so. It keeps the
 * common values DrCommonConfig sets and records each report it is given as one line of
 * "dr_reports.txt" in the private file directory (tab-separated name=value fields); nothing is sent.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

enum { GUID, PACKAGE, VERSION_NAME, FINGERPRINT, TIME_ZONE, OPERATOR, LANGUAGE, GPS, FILE_DIR, N_TEXT };
static char *text[N_TEXT];
static long long number[8];
enum { NETWORK, SYS_VERSION, SUPPLY_ID, VERSION_CODE, FIRST_INSTALL, LAST_UPDATE };

struct body { char *key; char *value; int count; };

static char *copy(JNIEnv *env, jstring s) {
    if (s == NULL) return NULL;
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    char *r = strdup(c);
    (*env)->ReleaseStringUTFChars(env, s, c);
    return r;
}

static void set_text(JNIEnv *env, int i, jstring s) {
    free(text[i]);
    text[i] = copy(env, s);
}

#define TEXT_SETTER(name, i) JNIEXPORT void JNICALL \
    Java_com_android_yirgalib_dr_DrCommonConfig_##name(JNIEnv *env, jclass c, jstring s) { set_text(env, i, s); }
#define NUMBER_SETTER(name, type, i) JNIEXPORT void JNICALL \
    Java_com_android_yirgalib_dr_DrCommonConfig_##name(JNIEnv *env, jclass c, type v) { number[i] = v; }

TEXT_SETTER(setFingerPrint, FINGERPRINT)
TEXT_SETTER(setTimeZone, TIME_ZONE)
TEXT_SETTER(setMobileOperator, OPERATOR)
TEXT_SETTER(setLocaleLanguage, LANGUAGE)
TEXT_SETTER(setGps, GPS)
TEXT_SETTER(setGuid, GUID)
TEXT_SETTER(setPackageName, PACKAGE)
TEXT_SETTER(setAppVersionName, VERSION_NAME)
TEXT_SETTER(setPrivateFileDir, FILE_DIR)
NUMBER_SETTER(setNetWorkConnected, jboolean, NETWORK)
NUMBER_SETTER(setSysVersion, jint, SYS_VERSION)
NUMBER_SETTER(setSupplyId, jint, SUPPLY_ID)
NUMBER_SETTER(setAppVersionCode, jint, VERSION_CODE)
NUMBER_SETTER(setFirstInstallTime, jlong, FIRST_INSTALL)
NUMBER_SETTER(setLastUpdateTime, jlong, LAST_UPDATE)

JNIEXPORT jlong JNICALL Java_com_android_yirgalib_dr_DrBodyConfig_new_1CBodyData6433(JNIEnv *env, jclass c) {
    struct body *b = calloc(1, sizeof(struct body));
    b->count = 1;
    return (jlong) (intptr_t) b;
}

JNIEXPORT jlong JNICALL Java_com_android_yirgalib_dr_DrBodyConfig_delete_1CBodyData6433(JNIEnv *env, jclass c, jlong p) {
    struct body *b = (struct body *) (intptr_t) p;
    if (b != NULL) {
        free(b->key);
        free(b->value);
        free(b);
    }
    return 0;
}

JNIEXPORT jboolean JNICALL Java_com_android_yirgalib_dr_DrBodyConfig_set_1CBodyData6433_1Key(JNIEnv *env, jclass c, jlong p, jobject h, jstring s) {
    struct body *b = (struct body *) (intptr_t) p;
    if (b == NULL || s == NULL) return JNI_FALSE;
    free(b->key);
    b->key = copy(env, s);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_android_yirgalib_dr_DrBodyConfig_set_1CBodyData6433_1Value(JNIEnv *env, jclass c, jlong p, jobject h, jstring s) {
    struct body *b = (struct body *) (intptr_t) p;
    if (b == NULL) return JNI_FALSE;
    free(b->value);
    b->value = copy(env, s);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_android_yirgalib_dr_DrBodyConfig_set_1CBodyData6433_1Count(JNIEnv *env, jclass c, jlong p, jobject h, jint n) {
    struct body *b = (struct body *) (intptr_t) p;
    if (b == NULL) return JNI_FALSE;
    b->count = n;
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_android_yirgalib_dr_DrBodyConfig_report_1CBodyData6433(JNIEnv *env, jclass c, jlong p, jobject h) {
    struct body *b = (struct body *) (intptr_t) p;
    if (b == NULL || b->key == NULL || text[FILE_DIR] == NULL) return JNI_FALSE;
    char path[4096];
    snprintf(path, sizeof path, "%sdr_reports.txt", text[FILE_DIR]);
    FILE *f = fopen(path, "a");
    if (f == NULL) return JNI_FALSE;
    fprintf(f, "event=%s\tcount=%d\tvalue=%s\tguid=%s\tpackage=%s\tversion=%s\tsupply=%lld\tnetwork=%lld\n",
            b->key, b->count, b->value ? b->value : "", text[GUID] ? text[GUID] : "",
            text[PACKAGE] ? text[PACKAGE] : "", text[VERSION_NAME] ? text[VERSION_NAME] : "",
            number[SUPPLY_ID], number[NETWORK]);
    fclose(f);
    return JNI_TRUE;
}
