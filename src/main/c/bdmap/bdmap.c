/*
 * JNI side of com.brivofen.baidu_map.IFYPathPlayCtrl: the same track playback as
 * com.meltara.map.XLXTrackPathPlayCtl (../MapTrackPlay/track_play.h holds the logic, track_jni.h
 * the shared glue). After each change the position goes to the fields x (longitude), y (latitude),
 * angle and idx.
 */
#include "../MapTrackPlay/track_jni.h"

static void write_fields(JNIEnv *env, jobject obj, track_play *t) {
    jclass cls = (*env)->GetObjectClass(env, obj);
    (*env)->SetDoubleField(env, obj, (*env)->GetFieldID(env, cls, "x", "D"), t->x);
    (*env)->SetDoubleField(env, obj, (*env)->GetFieldID(env, cls, "y", "D"), t->y);
    (*env)->SetDoubleField(env, obj, (*env)->GetFieldID(env, cls, "angle", "D"), t->angle);
    (*env)->SetIntField(env, obj, (*env)->GetFieldID(env, cls, "idx", "I"), t->idx);
}

JNIEXPORT void JNICALL Java_com_brivofen_baidu_1map_IFYPathPlayCtrl_newNativeObj(JNIEnv *env, jobject obj) {
    player_new(env, obj);
}

JNIEXPORT void JNICALL Java_com_brivofen_baidu_1map_IFYPathPlayCtrl_releaseNativeObj(JNIEnv *env, jobject obj) {
    player_release(env, obj);
}

JNIEXPORT void JNICALL Java_com_brivofen_baidu_1map_IFYPathPlayCtrl_setPathData(JNIEnv *env, jobject obj, jlong id, jdoubleArray data) {
    player_set_path(env, obj, id, data, write_fields);
}

JNIEXPORT void JNICALL Java_com_brivofen_baidu_1map_IFYPathPlayCtrl_reset(JNIEnv *env, jobject obj, jlong id) {
    player_reset(env, obj, id, 0, write_fields);
}

JNIEXPORT jboolean JNICALL Java_com_brivofen_baidu_1map_IFYPathPlayCtrl_updateFrame(JNIEnv *env, jobject obj, jlong id) {
    return player_update_frame(env, obj, id, write_fields);
}

JNIEXPORT void JNICALL Java_com_brivofen_baidu_1map_IFYPathPlayCtrl_updateFrameSpeed(JNIEnv *env, jobject obj, jlong id) {
    player_update_speed(id);
}

JNIEXPORT jboolean JNICALL Java_com_brivofen_baidu_1map_IFYPathPlayCtrl_accelerate(JNIEnv *env, jobject obj, jlong id) {
    return player_change_level(id, 1);
}

JNIEXPORT jboolean JNICALL Java_com_brivofen_baidu_1map_IFYPathPlayCtrl_slowDown(JNIEnv *env, jobject obj, jlong id) {
    return player_change_level(id, -1);
}

JNIEXPORT jint JNICALL Java_com_brivofen_baidu_1map_IFYPathPlayCtrl_getPlaySpeedLv(JNIEnv *env, jobject obj, jlong id) {
    player *p = get_player(id);
    return p ? p->track->level : 0;
}
