/*
 * Stand-in for libZJLog, the media engine's native logging switch (not in the tree): OpenLog only
 * records whether native logging is on; the stand-in engine writes no log of its own.
 */
#include <jni.h>

static volatile int log_open = 0;

JNIEXPORT void JNICALL Java_com_rallalia_zjlog_ZJLogJni_OpenLog(JNIEnv *env, jclass cls, jboolean open) {
    log_open = open ? 1 : 0;
}
