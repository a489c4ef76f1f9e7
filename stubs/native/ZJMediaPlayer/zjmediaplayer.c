/*
 * Stand-in for libZJMediaPlayer, the media engine (a streaming decoder and renderer, not in the
 * tree). It decodes, renders and sends nothing. Each player and pusher handle keeps its own state
 * (URL, play, pause and record state, the shown frame for the zoom gestures, the last bitmap
 * shown) and answers through the Java callbacks the engine uses: play status, statistics and
 * record status to the player's listener, PCM handed to the player's audio path, snapshots to the
 * monitor, talk status to the pusher's listener. ZJAuthManager's licence check always refuses.
 */
#define _GNU_SOURCE
#include <jni.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

/* Status values as RNGLMonitorViewManager's constants name them */
enum { PLAY_PREPARE = 1, PLAY_START = 2, PLAY_STOP = 6, PLAY_FAILED = 7 };
enum { RECORD_START = 1, RECORD_COMPLETE = 2, RECORD_FAILED = 3, RECORD_RECORDING = 4,
       RECORD_VIDEO_NO_START = 6, RECORD_NO_START = 7 };
enum { TALK_START = 2, TALK_STOP = 3, TALK_FAILED = 4 };

#define PKG "com/rallalia/zjmediaplayer/"

typedef struct player {
    jlong id;
    struct player *next;
    jobject obj, listener, monitor;     /* global references */
    char *url, *record_path;
    int playing, paused;
    int recording;
    long long record_start, record_duration;
    int surface_w, surface_h, ratio;
    int now_cx, now_cy, now_w, now_h;   /* shown frame; now_w 0: the whole surface */
    int snap_w, snap_h;
    jbyte *snap_y, *snap_u, *snap_v;    /* last bitmap shown, YUV 4:2:0 planes */
} player;

typedef struct pusher {
    jlong id;
    struct pusher *next;
    jobject listener;
    int talking;
    long long bytes_sent;
} pusher;

static pthread_mutex_t lock = PTHREAD_RECURSIVE_MUTEX_INITIALIZER_NP;
static player *players = NULL;
static pusher *pushers = NULL;
static jlong next_id = 1;

static long long now_ms(void) {
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return (long long) ts.tv_sec * 1000 + ts.tv_nsec / 1000000;
}

static player *find_player(jlong h) {
    for (player *p = players; p; p = p->next) if (p->id == h) return p;
    return NULL;
}

static pusher *find_pusher(jlong h) {
    for (pusher *p = pushers; p; p = p->next) if (p->id == h) return p;
    return NULL;
}

static char *dup_string(JNIEnv *env, jstring s) {
    if (!s) return NULL;
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    char *copy = strdup(c);
    (*env)->ReleaseStringUTFChars(env, s, c);
    return copy;
}

static void set_ref(JNIEnv *env, jobject *slot, jobject value) {
    if (*slot) (*env)->DeleteGlobalRef(env, *slot);
    *slot = value ? (*env)->NewGlobalRef(env, value) : NULL;
}

static void play_status(JNIEnv *env, player *p, int status, int err) {
    if (!p->listener || (*env)->ExceptionCheck(env)) return;
    jclass c = (*env)->GetObjectClass(env, p->listener);
    jmethodID m = (*env)->GetMethodID(env, c, "didMediaPlayerPlay", "(L" PKG "ZJMediaStreamPlayer;II)V");
    (*env)->CallVoidMethod(env, p->listener, m, p->obj, status, err);
}

static void record_status(JNIEnv *env, player *p, int status, const char *path, int err) {
    if (!p->listener || (*env)->ExceptionCheck(env)) return;
    jclass c = (*env)->GetObjectClass(env, p->listener);
    jmethodID m = (*env)->GetMethodID(env, c, "didMediaPlayerRecord", "(L" PKG "ZJMediaStreamPlayer;ILjava/lang/String;I)V");
    jstring s = (*env)->NewStringUTF(env, path ? path : "");
    (*env)->CallVoidMethod(env, p->listener, m, p->obj, status, s, err);
}

/* Nothing is decoded, so every figure is 0 */
static void statistics(JNIEnv *env, player *p) {
    if (!p->listener || (*env)->ExceptionCheck(env)) return;
    jclass ic = (*env)->FindClass(env, PKG "ZJMediaStatisticalInfo");
    jobject info = (*env)->NewObject(env, ic, (*env)->GetMethodID(env, ic, "<init>", "()V"));
    jclass c = (*env)->GetObjectClass(env, p->listener);
    jmethodID m = (*env)->GetMethodID(env, c, "didMediaPlayerStatisticalInfo", "(L" PKG "ZJMediaStreamPlayer;L" PKG "ZJMediaStatisticalInfo;)V");
    (*env)->CallVoidMethod(env, p->listener, m, p->obj, info);
}

static void free_snapshot(player *p) {
    free(p->snap_y); free(p->snap_u); free(p->snap_v);
    p->snap_y = p->snap_u = p->snap_v = NULL;
    p->snap_w = p->snap_h = 0;
}

static void stop_record(JNIEnv *env, player *p, int report) {
    if (!p->recording) {
        if (report) record_status(env, p, RECORD_FAILED, "", RECORD_NO_START);
        return;
    }
    p->recording = 0;
    p->record_duration = now_ms() - p->record_start;
    record_status(env, p, RECORD_COMPLETE, p->record_path, 0);
}

#define PLAYER(name) Java_com_rallalia_zjmediaplayer_ZJMediaStreamPlayerJni_##name
#define WITH_PLAYER(h) pthread_mutex_lock(&lock); player *p = find_player(h); if (p)
#define DONE pthread_mutex_unlock(&lock)

JNIEXPORT jlong JNICALL PLAYER(InitStreamPlayer)(JNIEnv *env, jclass cls) {
    player *p = calloc(1, sizeof(player));
    pthread_mutex_lock(&lock);
    p->id = next_id++;
    p->next = players;
    players = p;
    DONE;
    return p->id;
}

JNIEXPORT void JNICALL PLAYER(Config)(JNIEnv *env, jclass cls, jlong h, jobject config) {}

JNIEXPORT void JNICALL PLAYER(SetListener)(JNIEnv *env, jclass cls, jobject obj, jlong h, jobject listener) {
    WITH_PLAYER(h) { set_ref(env, &p->obj, obj); set_ref(env, &p->listener, listener); }
    DONE;
}

JNIEXPORT void JNICALL PLAYER(SetVideoDataListener)(JNIEnv *env, jclass cls, jobject obj, jlong h, jobject listener) {}
JNIEXPORT void JNICALL PLAYER(OpenVideo)(JNIEnv *env, jclass cls, jlong h) {}
JNIEXPORT void JNICALL PLAYER(OpenAudio)(JNIEnv *env, jclass cls, jlong h) {}
JNIEXPORT void JNICALL PLAYER(CloseVideo)(JNIEnv *env, jclass cls, jlong h) {}
JNIEXPORT void JNICALL PLAYER(CloseAudio)(JNIEnv *env, jclass cls, jlong h) {}

/* The monitor learns its player's handle here, and loses it with the surface */
JNIEXPORT void JNICALL PLAYER(SetSurface)(JNIEnv *env, jclass cls, jlong h, jobject monitor, jobject surface) {
    WITH_PLAYER(h) {
        set_ref(env, &p->monitor, surface ? monitor : NULL);
        if (monitor) {
            jclass c = (*env)->FindClass(env, PKG "Video/ZJGLMonitor");
            jmethodID m = (*env)->GetMethodID(env, c, "setPlayerAddress", "(J)V");
            (*env)->CallVoidMethod(env, monitor, m, surface ? h : (jlong) 0);
        }
    }
    DONE;
}

JNIEXPORT void JNICALL PLAYER(SetRatioType)(JNIEnv *env, jclass cls, jlong h, jobject monitor, jint ratio) {
    WITH_PLAYER(h) { p->ratio = ratio; p->now_w = 0; }
    DONE;
}

JNIEXPORT void JNICALL PLAYER(ClearMonitor)(JNIEnv *env, jclass cls, jlong h, jobject monitor) {
    WITH_PLAYER(h) free_snapshot(p);
    DONE;
}

JNIEXPORT void JNICALL PLAYER(UpdateSurface)(JNIEnv *env, jclass cls, jlong h, jobject surface, jint width, jint height, jint ratio) {
    WITH_PLAYER(h) {
        p->surface_w = width;
        p->surface_h = height;
        if (ratio >= 0) p->ratio = ratio;
        p->now_w = 0;
    }
    DONE;
}

/* A width or height below 0 keeps the shown frame's size */
JNIEXPORT void JNICALL PLAYER(UpdateCenter)(JNIEnv *env, jclass cls, jlong h, jobject surface, jint x, jint y, jint w, jint hh) {
    WITH_PLAYER(h) {
        if (p->now_w == 0) { p->now_w = p->surface_w; p->now_h = p->surface_h; }
        p->now_cx = x;
        p->now_cy = y;
        if (w >= 0 && hh >= 0) { p->now_w = w; p->now_h = hh; }
    }
    DONE;
}

static jobject new_rect(JNIEnv *env, int l, int t, int r, int b) {
    jclass c = (*env)->FindClass(env, "android/graphics/Rect");
    return (*env)->NewObject(env, c, (*env)->GetMethodID(env, c, "<init>", "(IIII)V"), l, t, r, b);
}

JNIEXPORT jobject JNICALL PLAYER(GetShowOriFrame)(JNIEnv *env, jclass cls, jlong h, jobject surface) {
    int w = 0, hh = 0;
    WITH_PLAYER(h) { w = p->surface_w; hh = p->surface_h; }
    DONE;
    return new_rect(env, 0, 0, w, hh);
}

JNIEXPORT jobject JNICALL PLAYER(GetShowNowFrame)(JNIEnv *env, jclass cls, jlong h, jobject surface) {
    int l = 0, t = 0, r = 0, b = 0;
    WITH_PLAYER(h) {
        if (p->now_w == 0) { r = p->surface_w; b = p->surface_h; }
        else { l = p->now_cx - p->now_w / 2; t = p->now_cy - p->now_h / 2; r = l + p->now_w; b = t + p->now_h; }
    }
    DONE;
    return new_rect(env, l, t, r, b);
}

/* A URL with a scheme, or an existing file, plays; anything else fails */
JNIEXPORT void JNICALL PLAYER(StartURL)(JNIEnv *env, jclass cls, jlong h, jstring url, jboolean isFile) {
    WITH_PLAYER(h) {
        free(p->url);
        p->url = dup_string(env, url);
        p->paused = 0;
        if (!p->url || (!isFile && !strstr(p->url, "://"))) {
            p->playing = 0;
            play_status(env, p, PLAY_FAILED, -1);
        } else {
            p->playing = 1;
            play_status(env, p, PLAY_PREPARE, 0);
            play_status(env, p, PLAY_START, 0);
            statistics(env, p);
        }
    }
    DONE;
}

JNIEXPORT jboolean JNICALL PLAYER(Start)(JNIEnv *env, jclass cls, jlong h) {
    jboolean ok = JNI_FALSE;
    WITH_PLAYER(h) {
        if (p->url && !p->playing) {
            p->playing = 1;
            play_status(env, p, PLAY_START, 0);
        }
        ok = p->playing ? JNI_TRUE : JNI_FALSE;
    }
    DONE;
    return ok;
}

JNIEXPORT void JNICALL PLAYER(Stop)(JNIEnv *env, jclass cls, jlong h) {
    WITH_PLAYER(h) {
        if (p->playing) {
            stop_record(env, p, 0);
            p->playing = 0;
            p->paused = 0;
            play_status(env, p, PLAY_STOP, 0);
        }
    }
    DONE;
}

JNIEXPORT void JNICALL PLAYER(Pause)(JNIEnv *env, jclass cls, jlong h) {
    WITH_PLAYER(h) if (p->playing) p->paused = 1;
    DONE;
}

JNIEXPORT void JNICALL PLAYER(Resume)(JNIEnv *env, jclass cls, jlong h) {
    WITH_PLAYER(h) p->paused = 0;
    DONE;
}

JNIEXPORT jboolean JNICALL PLAYER(Seek)(JNIEnv *env, jclass cls, jlong h, jint time) {
    jboolean ok = JNI_FALSE;
    WITH_PLAYER(h) ok = p->playing && time >= 0 ? JNI_TRUE : JNI_FALSE;
    DONE;
    return ok;
}

JNIEXPORT void JNICALL PLAYER(SetSurfaceStop)(JNIEnv *env, jclass cls, jlong h, jboolean stop) {}
JNIEXPORT void JNICALL PLAYER(SetSniffAllEnable)(JNIEnv *env, jclass cls, jlong h, jboolean enable) {}
JNIEXPORT void JNICALL PLAYER(ClearVideoBuffer)(JNIEnv *env, jclass cls, jlong h) {}
JNIEXPORT void JNICALL PLAYER(ClearAudioBuffer)(JNIEnv *env, jclass cls, jlong h) {}
JNIEXPORT void JNICALL PLAYER(PlayVideo)(JNIEnv *env, jclass cls, jlong h, jbyteArray yuv, jlong size) {}
JNIEXPORT void JNICALL PLAYER(RecordAudio)(JNIEnv *env, jclass cls, jlong h, jbyteArray pcm, jlong size) {}
JNIEXPORT void JNICALL PLAYER(SetSyncDelayTime)(JNIEnv *env, jclass cls, jlong h, jint rtsp, jint rtmp) {}
JNIEXPORT void JNICALL PLAYER(SetSeiInfoType)(JNIEnv *env, jclass cls, jlong h, jint type) {}
JNIEXPORT void JNICALL PLAYER(SetOptFormtParam)(JNIEnv *env, jclass cls, jlong h, jint first, jstring key, jstring value) {}
JNIEXPORT void JNICALL PLAYER(SetMediaSyncMode)(JNIEnv *env, jclass cls, jlong h, jboolean gltime) {}
JNIEXPORT void JNICALL PLAYER(SetDenoiseLevel)(JNIEnv *env, jclass cls, jlong h, jint level, jdouble threshold) {}
JNIEXPORT void JNICALL PLAYER(SetMediaLoadMode)(JNIEnv *env, jclass cls, jlong h, jboolean fixed, jdouble a, jdouble b) {}
JNIEXPORT void JNICALL PLAYER(SetBackGroundState)(JNIEnv *env, jclass cls, jlong h, jboolean background) {}

/* The PCM is handed on as if decoded, to the player's audio path, as 8000 Hz mono (the
 * library's own talk format) */
JNIEXPORT void JNICALL PLAYER(PlayAudio)(JNIEnv *env, jclass cls, jlong h, jbyteArray pcm, jlong size) {
    WITH_PLAYER(h) {
        if (p->obj && pcm) {
            jclass c = (*env)->GetObjectClass(env, p->obj);
            jmethodID m = (*env)->GetMethodID(env, c, "loadMediaAudioData", "([BII)V");
            (*env)->CallVoidMethod(env, p->obj, m, pcm, 8000, 1);
        }
    }
    DONE;
}

static jbyte *copy_plane(JNIEnv *env, jbyteArray a, jsize n) {
    if (!a || (*env)->GetArrayLength(env, a) < n) return NULL;
    jbyte *b = malloc(n > 0 ? n : 1);
    (*env)->GetByteArrayRegion(env, a, 0, n, b);
    return b;
}

JNIEXPORT void JNICALL PLAYER(DisplayBitmap)(JNIEnv *env, jclass cls, jlong h, jobject monitor, jint w, jint hh, jbyteArray y, jbyteArray u, jbyteArray v) {
    WITH_PLAYER(h) {
        free_snapshot(p);
        if (w > 0 && hh > 0) {
            p->snap_y = copy_plane(env, y, w * hh);
            p->snap_u = copy_plane(env, u, (w + 1) / 2 * ((hh + 1) / 2));
            p->snap_v = copy_plane(env, v, (w + 1) / 2 * ((hh + 1) / 2));
            if (p->snap_y && p->snap_u && p->snap_v) { p->snap_w = w; p->snap_h = hh; }
            else free_snapshot(p);
        }
    }
    DONE;
}

static jbyteArray plane_array(JNIEnv *env, const jbyte *b, jsize n) {
    jbyteArray a = (*env)->NewByteArray(env, n);
    (*env)->SetByteArrayRegion(env, a, 0, n, b);
    return a;
}

/* Answers with the last bitmap shown, or with no frame */
JNIEXPORT void JNICALL PLAYER(SurfaceSnapshot)(JNIEnv *env, jclass cls, jlong h, jobject monitor) {
    if (!monitor) return;
    jbyteArray y = NULL, u = NULL, v = NULL;
    int w = 0, hh = 0;
    WITH_PLAYER(h) {
        if (p->snap_w > 0) {
            w = p->snap_w;
            hh = p->snap_h;
            y = plane_array(env, p->snap_y, w * hh);
            u = plane_array(env, p->snap_u, (w + 1) / 2 * ((hh + 1) / 2));
            v = plane_array(env, p->snap_v, (w + 1) / 2 * ((hh + 1) / 2));
        }
    }
    DONE;
    jclass c = (*env)->FindClass(env, PKG "Video/ZJGLMonitor");
    jmethodID m = (*env)->GetMethodID(env, c, "receiveYUV420pData", "([B[B[BII)V");
    (*env)->CallVoidMethod(env, monitor, m, y, u, v, w, hh);
}

JNIEXPORT jboolean JNICALL PLAYER(StartRecord)(JNIEnv *env, jclass cls, jlong h, jstring path, jboolean isAudio) {
    jboolean ok = JNI_FALSE;
    WITH_PLAYER(h) {
        char *file = dup_string(env, path);
        if (!p->playing) {
            record_status(env, p, RECORD_FAILED, file, RECORD_VIDEO_NO_START);
            free(file);
        } else if (p->recording) {
            record_status(env, p, RECORD_FAILED, file, RECORD_RECORDING);
            free(file);
        } else {
            free(p->record_path);
            p->record_path = file;
            p->recording = 1;
            p->record_start = now_ms();
            p->record_duration = 0;
            record_status(env, p, RECORD_START, file, 0);
            ok = JNI_TRUE;
        }
    }
    DONE;
    return ok;
}

JNIEXPORT jboolean JNICALL PLAYER(StopRecord)(JNIEnv *env, jclass cls, jlong h) {
    jboolean ok = JNI_FALSE;
    WITH_PLAYER(h) {
        ok = p->recording ? JNI_TRUE : JNI_FALSE;
        stop_record(env, p, 1);
    }
    DONE;
    return ok;
}

/* Milliseconds recorded so far, or of the last recording */
JNIEXPORT jlong JNICALL PLAYER(GetRecordDuration)(JNIEnv *env, jclass cls, jlong h) {
    jlong d = 0;
    WITH_PLAYER(h) d = p->recording ? now_ms() - p->record_start : p->record_duration;
    DONE;
    return d;
}

JNIEXPORT jboolean JNICALL PLAYER(IsRecording)(JNIEnv *env, jclass cls, jlong h) {
    jboolean r = JNI_FALSE;
    WITH_PLAYER(h) r = p->recording ? JNI_TRUE : JNI_FALSE;
    DONE;
    return r;
}

JNIEXPORT jboolean JNICALL PLAYER(Release)(JNIEnv *env, jclass cls, jlong h) {
    pthread_mutex_lock(&lock);
    player **link = &players;
    while (*link && (*link)->id != h) link = &(*link)->next;
    player *p = *link;
    if (p) {
        *link = p->next;
        set_ref(env, &p->obj, NULL);
        set_ref(env, &p->listener, NULL);
        set_ref(env, &p->monitor, NULL);
        free_snapshot(p);
        free(p->url);
        free(p->record_path);
        free(p);
    }
    DONE;
    return p ? JNI_TRUE : JNI_FALSE;
}

/* Pusher: the talk URL is accepted when it has a scheme; the audio sent is only counted */
#define PUSHER(name) Java_com_rallalia_zjmediaplayer_ZJMediaPusherJni_##name

static void talk_status(JNIEnv *env, pusher *p, int status, int err) {
    if (!p->listener || (*env)->ExceptionCheck(env)) return;
    jclass c = (*env)->GetObjectClass(env, p->listener);
    jmethodID m = (*env)->GetMethodID(env, c, "didZJAudioRtmpTalkerStatus", "(II)V");
    (*env)->CallVoidMethod(env, p->listener, m, status, err);
}

JNIEXPORT jlong JNICALL PUSHER(Init)(JNIEnv *env, jclass cls) {
    pusher *p = calloc(1, sizeof(pusher));
    pthread_mutex_lock(&lock);
    p->id = next_id++;
    p->next = pushers;
    pushers = p;
    DONE;
    return p->id;
}

JNIEXPORT void JNICALL PUSHER(Config)(JNIEnv *env, jclass cls, jlong h, jint id, jstring value, jstring extra) {}

JNIEXPORT void JNICALL PUSHER(SetListener)(JNIEnv *env, jclass cls, jlong h, jobject listener) {
    pthread_mutex_lock(&lock);
    pusher *p = find_pusher(h);
    if (p) set_ref(env, &p->listener, listener);
    DONE;
}

JNIEXPORT jint JNICALL PUSHER(StartTalk)(JNIEnv *env, jclass cls, jlong h, jstring url, jint rate, jint channels, jint bits) {
    jint result = -1;
    pthread_mutex_lock(&lock);
    pusher *p = find_pusher(h);
    if (p) {
        char *u = dup_string(env, url);
        if (!u || !strstr(u, "://") || rate <= 0 || channels <= 0) {
            talk_status(env, p, TALK_FAILED, -1);
        } else {
            p->talking = 1;
            p->bytes_sent = 0;
            talk_status(env, p, TALK_START, 0);
            result = 0;
        }
        free(u);
    }
    DONE;
    return result;
}

JNIEXPORT void JNICALL PUSHER(StopTalk)(JNIEnv *env, jclass cls, jlong h) {
    pthread_mutex_lock(&lock);
    pusher *p = find_pusher(h);
    if (p && p->talking) {
        p->talking = 0;
        talk_status(env, p, TALK_STOP, 0);
    }
    DONE;
}

JNIEXPORT jboolean JNICALL PUSHER(IsTalking)(JNIEnv *env, jclass cls, jlong h) {
    pthread_mutex_lock(&lock);
    pusher *p = find_pusher(h);
    jboolean r = p && p->talking ? JNI_TRUE : JNI_FALSE;
    DONE;
    return r;
}

JNIEXPORT void JNICALL PUSHER(SendAudioData)(JNIEnv *env, jclass cls, jlong h, jbyteArray data) {
    pthread_mutex_lock(&lock);
    pusher *p = find_pusher(h);
    if (p && p->talking && data) p->bytes_sent += (*env)->GetArrayLength(env, data);
    DONE;
}

JNIEXPORT void JNICALL PUSHER(Release)(JNIEnv *env, jclass cls, jlong h) {
    pthread_mutex_lock(&lock);
    pusher **link = &pushers;
    while (*link && (*link)->id != h) link = &(*link)->next;
    pusher *p = *link;
    if (p) {
        *link = p->next;
        set_ref(env, &p->listener, NULL);
        free(p);
    }
    DONE;
}

/* Licence check: the stand-in always refuses */
JNIEXPORT jboolean JNICALL Java_com_rallalia_zjmediaplayer_ZJAuthManager_jniConfig(JNIEnv *env, jclass cls, jstring key, jstring secret) {
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_rallalia_zjmediaplayer_ZJAuthManager_jniIsAuthOK(JNIEnv *env, jclass cls, jobject obj) {
    return JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_rallalia_zjmediaplayer_ZJAuthManager_jniOpenDebugMode(JNIEnv *env, jclass cls, jobject obj) {}
