/*
 * JNI glue shared by the track playback classes (com.meltara.map.XLXTrackPathPlayCtl,
 * com.brivofen.baidu_map.IFYPathPlayCtrl): one track_play per Java object, its address in the
 * field nativeId. A mutex guards each object, since the playback thread and the UI thread both
 * call in.
 */
#ifndef TRACK_JNI_H
#define TRACK_JNI_H

#include <jni.h>
#include <pthread.h>
#include <stdint.h>

#include "track_play.h"

typedef struct {
    track_play *track;
    pthread_mutex_t lock;
} player;

typedef void (*write_fields_fn)(JNIEnv *env, jobject obj, track_play *t);

static player *get_player(jlong id) {
    return (player *) (intptr_t) id;
}

static void player_new(JNIEnv *env, jobject obj) {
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

static void player_release(JNIEnv *env, jobject obj) {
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

static void player_set_path(JNIEnv *env, jobject obj, jlong id, jdoubleArray data, write_fields_fn write_fields) {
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

static void player_reset(JNIEnv *env, jobject obj, jlong id, int level, write_fields_fn write_fields) {
    player *p = get_player(id);
    if (!p) return;
    pthread_mutex_lock(&p->lock);
    track_reset(p->track, level);
    write_fields(env, obj, p->track);
    pthread_mutex_unlock(&p->lock);
}

/* One frame of playback: the fields follow a move. */
static jboolean player_update_frame(JNIEnv *env, jobject obj, jlong id, write_fields_fn write_fields) {
    player *p = get_player(id);
    if (!p) return JNI_FALSE;
    pthread_mutex_lock(&p->lock);
    int moved = track_update_frame(p->track);
    if (moved) write_fields(env, obj, p->track);
    pthread_mutex_unlock(&p->lock);
    return moved ? JNI_TRUE : JNI_FALSE;
}

static void player_update_speed(jlong id) {
    player *p = get_player(id);
    if (!p) return;
    pthread_mutex_lock(&p->lock);
    track_update_speed(p->track);
    pthread_mutex_unlock(&p->lock);
}

static jboolean player_change_level(jlong id, int delta) {
    player *p = get_player(id);
    if (!p) return JNI_FALSE;
    pthread_mutex_lock(&p->lock);
    int changed = track_change_level(p->track, delta);
    pthread_mutex_unlock(&p->lock);
    return changed ? JNI_TRUE : JNI_FALSE;
}

#endif
