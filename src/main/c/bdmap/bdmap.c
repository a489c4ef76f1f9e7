/*
 * JNI side of com.brivofen.baidu_map.IFYPathPlayCtrl: the same track playback as
 * com.meltara.map.XLXTrackPathPlayCtl (../MapTrackPlay/track_play.h holds the logic). One
 * track_play per Java object, its address in the field nativeId; after each change the position
 * goes to the fields x (longitude), y (latitude), angle and idx. A mutex guards each object, since
 * the playback thread and the UI thread both call in.
 */
#include <jni.h>
#include <pthread.h>
#include <stdint.h>

#include "../MapTrackPlay/track_play.h"

typedef struct {
    track_play *track;
    pthread_mutex_t lock;
} player;

static player *get_player(jlong id) {
    return (player *) (intptr_t) id;
}

static void write_fields(JNIEnv *env, jobject obj, track_play *t) {
    jclass cls = (*env)->GetObjectClass(env, obj);
    (*env)->SetDoubleField(env, obj, (*env)->GetFieldID(env, cls, "x", "D"), t->x);
    (*env)->SetDoubleField(env, obj, (*env)->GetFieldID(env, cls, "y", "D"), t->y);
    (*env)->SetDoubleField(env, obj, (*env)->GetFieldID(env, cls, "angle", "D"), t->angle);
    (*env)->SetIntField(env, obj, (*env)->GetFieldID(env, cls, "idx", "I"), t->idx);
}

JNIEXPORT void JNICALL Java_com_brivofen_baidu_1map_IFYPathPlayCtrl_newNativeObj(JNIEnv *env, jobject obj) {
    player *p = calloc(1, sizeof(player));
    if (!p) return;
    p->track = track_new();
    if (!p->track) {
        free(p);
        return;
    }
    pthread_mutex_init(&p->lock, NULL);
    jclass cls = (*env)->GetObjectClass(env, obj);
    (*env)->SetLongField(env, obj, (*env)->GetFieldID(env, cls, "nativeId", "J"), (jlong) (intptr_t) p);
}

JNIEXPORT void JNICALL Java_com_brivofen_baidu_1map_IFYPathPlayCtrl_releaseNativeObj(JNIEnv *env, jobject obj) {
    jclass cls = (*env)->GetObjectClass(env, obj);
    jfieldID field = (*env)->GetFieldID(env, cls, "nativeId", "J");
    player *p = get_player((*env)->GetLongField(env, obj, field));
    (*env)->SetLongField(env, obj, field, 0);
    if (!p) return;
    pthread_mutex_lock(&p->lock);
    track_free(p->track);
    pthread_mutex_unlock(&p->lock);
    pthread_mutex_destroy(&p->lock);
    free(p);
}

JNIEXPORT void JNICALL Java_com_brivofen_baidu_1map_IFYPathPlayCtrl_setPathData(JNIEnv *env, jobject obj, jlong id, jdoubleArray data) {
    player *p = get_player(id);
    if (!p) return;
    jsize len = data ? (*env)->GetArrayLength(env, data) : 0;
    jdouble *xy = len > 0 ? (*env)->GetDoubleArrayElements(env, data, NULL) : NULL;
    pthread_mutex_lock(&p->lock);
    track_set_path(p->track, xy, len / 2);
    write_fields(env, obj, p->track);
    pthread_mutex_unlock(&p->lock);
    if (xy) (*env)->ReleaseDoubleArrayElements(env, data, xy, JNI_ABORT);
}

JNIEXPORT void JNICALL Java_com_brivofen_baidu_1map_IFYPathPlayCtrl_reset(JNIEnv *env, jobject obj, jlong id) {
    player *p = get_player(id);
    if (!p) return;
    pthread_mutex_lock(&p->lock);
    track_reset(p->track, 0);
    write_fields(env, obj, p->track);
    pthread_mutex_unlock(&p->lock);
}

JNIEXPORT jboolean JNICALL Java_com_brivofen_baidu_1map_IFYPathPlayCtrl_updateFrame(JNIEnv *env, jobject obj, jlong id) {
    player *p = get_player(id);
    if (!p) return JNI_FALSE;
    pthread_mutex_lock(&p->lock);
    int moved = track_update_frame(p->track);
    if (moved) write_fields(env, obj, p->track);
    pthread_mutex_unlock(&p->lock);
    return moved ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_brivofen_baidu_1map_IFYPathPlayCtrl_updateFrameSpeed(JNIEnv *env, jobject obj, jlong id) {
    player *p = get_player(id);
    if (!p) return;
    pthread_mutex_lock(&p->lock);
    track_update_speed(p->track);
    pthread_mutex_unlock(&p->lock);
}

static jboolean change_level(jlong id, int delta) {
    player *p = get_player(id);
    if (!p) return JNI_FALSE;
    pthread_mutex_lock(&p->lock);
    int changed = track_change_level(p->track, delta);
    pthread_mutex_unlock(&p->lock);
    return changed ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_brivofen_baidu_1map_IFYPathPlayCtrl_accelerate(JNIEnv *env, jobject obj, jlong id) {
    return change_level(id, 1);
}

JNIEXPORT jboolean JNICALL Java_com_brivofen_baidu_1map_IFYPathPlayCtrl_slowDown(JNIEnv *env, jobject obj, jlong id) {
    return change_level(id, -1);
}

JNIEXPORT jint JNICALL Java_com_brivofen_baidu_1map_IFYPathPlayCtrl_getPlaySpeedLv(JNIEnv *env, jobject obj, jlong id) {
    player *p = get_player(id);
    return p ? p->track->level : 0;
}
