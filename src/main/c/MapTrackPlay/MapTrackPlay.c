/*
 * JNI side of com.meltara.map.XLXTrackPathPlayCtl (track_play.h holds the logic, track_jni.h the
 * glue shared with the IFY map library): after each change the position goes to the fields x
 * (longitude), y (latitude), idx, stepPercent and angle.
 */
#include "track_jni.h"

static void write_fields(JNIEnv *env, jobject obj, track_play *t) {
    jclass cls = (*env)->GetObjectClass(env, obj);
    (*env)->SetDoubleField(env, obj, (*env)->GetFieldID(env, cls, "x", "D"), t->x);
    (*env)->SetDoubleField(env, obj, (*env)->GetFieldID(env, cls, "y", "D"), t->y);
    (*env)->SetIntField(env, obj, (*env)->GetFieldID(env, cls, "idx", "I"), t->idx);
    (*env)->SetDoubleField(env, obj, (*env)->GetFieldID(env, cls, "stepPercent", "D"), t->step_percent);
    (*env)->SetDoubleField(env, obj, (*env)->GetFieldID(env, cls, "angle", "D"), t->angle);
}

JNIEXPORT void JNICALL Java_com_meltara_map_XLXTrackPathPlayCtl_newNativeObj(JNIEnv *env, jobject obj) {
    player_new(env, obj);
}

JNIEXPORT void JNICALL Java_com_meltara_map_XLXTrackPathPlayCtl_releaseNativeObj(JNIEnv *env, jobject obj) {
    player_release(env, obj);
}

JNIEXPORT void JNICALL Java_com_meltara_map_XLXTrackPathPlayCtl_setPathData(JNIEnv *env, jobject obj, jlong id, jdoubleArray data) {
    player_set_path(env, obj, id, data, write_fields);
}

/* The options map may give the initial speed level as a number under "initSpeedLevel", the key
 * under which the map reports it (onMapInfo). */
JNIEXPORT void JNICALL Java_com_meltara_map_XLXTrackPathPlayCtl_reset(JNIEnv *env, jobject obj, jlong id, jobject map) {
    if (!get_player(id)) return;
    int level = 0;
    if (map) {
        jclass mapCls = (*env)->GetObjectClass(env, map);
        jmethodID get = (*env)->GetMethodID(env, mapCls, "get", "(Ljava/lang/Object;)Ljava/lang/Object;");
        jstring key = (*env)->NewStringUTF(env, "initSpeedLevel");
        jobject value = (*env)->CallObjectMethod(env, map, get, key);
        jclass numberCls = (*env)->FindClass(env, "java/lang/Number");
        if (value && (*env)->IsInstanceOf(env, value, numberCls)) {
            level = (*env)->CallIntMethod(env, value, (*env)->GetMethodID(env, numberCls, "intValue", "()I"));
        }
    }
    player_reset(env, obj, id, level, write_fields);
}

JNIEXPORT jboolean JNICALL Java_com_meltara_map_XLXTrackPathPlayCtl_updateFrame(JNIEnv *env, jobject obj, jlong id) {
    return player_update_frame(env, obj, id, write_fields);
}

JNIEXPORT void JNICALL Java_com_meltara_map_XLXTrackPathPlayCtl_updateFrameSpeed(JNIEnv *env, jobject obj, jlong id) {
    player_update_speed(id);
}

JNIEXPORT jboolean JNICALL Java_com_meltara_map_XLXTrackPathPlayCtl_accelerate(JNIEnv *env, jobject obj, jlong id) {
    return player_change_level(id, 1);
}

JNIEXPORT jboolean JNICALL Java_com_meltara_map_XLXTrackPathPlayCtl_slowDown(JNIEnv *env, jobject obj, jlong id) {
    return player_change_level(id, -1);
}

JNIEXPORT jint JNICALL Java_com_meltara_map_XLXTrackPathPlayCtl_getInitSpeedLv(JNIEnv *env, jobject obj, jlong id) {
    player *p = get_player(id);
    return p ? p->track->init_level : 0;
}

JNIEXPORT jint JNICALL Java_com_meltara_map_XLXTrackPathPlayCtl_getPlaySpeedLv(JNIEnv *env, jobject obj, jlong id) {
    player *p = get_player(id);
    return p ? p->track->level : 0;
}

JNIEXPORT jboolean JNICALL Java_com_meltara_map_XLXTrackPathPlayCtl_seek(JNIEnv *env, jobject obj, jlong id, jint idx) {
    player *p = get_player(id);
    if (!p) return JNI_FALSE;
    pthread_mutex_lock(&p->lock);
    int ok = track_seek(p->track, idx);
    if (ok) write_fields(env, obj, p->track);
    pthread_mutex_unlock(&p->lock);
    return ok ? JNI_TRUE : JNI_FALSE;
}
