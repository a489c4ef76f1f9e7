/*
 * Track playback along a path of points {longitude, latitude}: a position moves along the path a
 * fixed distance per frame, by speed level, and reports the point index it is past, how far along
 * that segment it is (0..1) and the segment's bearing. Plain C, no JNI: a JNI binding includes
 * this file (it holds the whole logic, as static functions).
 */
#ifndef TRACK_PLAY_H
#define TRACK_PLAY_H

#include <math.h>
#include <stdlib.h>
#include <string.h>

#define TRACK_FPS 30.0
/* At level 1 a whole path plays in this many seconds; each level above doubles the speed. */
#define TRACK_BASE_SECONDS 30.0
#define TRACK_MIN_LEVEL 1
#define TRACK_MAX_LEVEL 5
#define TRACK_INIT_LEVEL 1

typedef struct {
    double *points;   /* lng0, lat0, lng1, lat1, ... */
    double *seg_len;  /* metres from point i to i + 1 */
    int count;        /* number of points */
    double total;     /* path length in metres */
    int idx;          /* point the position is past */
    double along;     /* metres past point idx */
    double step;      /* metres per frame */
    int init_level, level;
    int finished;
    double x, y, angle, step_percent;
} track_play;

static double track_distance(double lng1, double lat1, double lng2, double lat2) {
    double mean = (lat1 + lat2) / 2.0 * M_PI / 180.0;
    double dx = (lng2 - lng1) * M_PI / 180.0 * cos(mean) * 6378137.0;
    double dy = (lat2 - lat1) * M_PI / 180.0 * 6378137.0;
    return sqrt(dx * dx + dy * dy);
}

/* Degrees clockwise from north, 0..360, from point i to i + 1; the last bearing for a repeated point. */
static double track_bearing(const track_play *t, int i, double fallback) {
    if (i < 0 || i + 1 >= t->count || t->seg_len[i] <= 0) return fallback;
    const double *a = t->points + 2 * i, *b = a + 2;
    double dx = (b[0] - a[0]) * cos((a[1] + b[1]) / 2.0 * M_PI / 180.0);
    double dy = b[1] - a[1];
    double deg = atan2(dx, dy) * 180.0 / M_PI;
    return deg < 0 ? deg + 360.0 : deg;
}

static void track_update_speed(track_play *t) {
    t->step = t->total / (TRACK_BASE_SECONDS * TRACK_FPS) * pow(2.0, t->level - TRACK_MIN_LEVEL);
}

/* Sets x, y, step_percent and angle from idx and along. */
static void track_place(track_play *t) {
    if (t->count == 0) return;
    const double *a = t->points + 2 * t->idx;
    double len = t->idx + 1 < t->count ? t->seg_len[t->idx] : 0;
    double f = len > 0 ? t->along / len : 0;
    if (len > 0) {
        t->x = a[0] + (a[2] - a[0]) * f;
        t->y = a[1] + (a[3] - a[1]) * f;
    } else {
        t->x = a[0];
        t->y = a[1];
    }
    t->step_percent = f;
    t->angle = track_bearing(t, t->idx < t->count - 1 ? t->idx : t->idx - 1, t->angle);
}

static track_play *track_new(void) {
    track_play *t = calloc(1, sizeof(track_play));
    if (t) {
        t->init_level = t->level = TRACK_INIT_LEVEL;
    }
    return t;
}

static void track_free(track_play *t) {
    if (!t) return;
    free(t->points);
    free(t->seg_len);
    free(t);
}

/* Back to the first point at the initial speed level (init_level >= 1 replaces it). */
static void track_reset(track_play *t, int init_level) {
    if (init_level >= TRACK_MIN_LEVEL && init_level <= TRACK_MAX_LEVEL) t->init_level = init_level;
    t->level = t->init_level;
    t->idx = 0;
    t->along = 0;
    t->finished = 0;
    t->angle = 0;
    track_update_speed(t);
    track_place(t);
}

/* xy: count pairs of {longitude, latitude}; playback restarts at the first point. */
static int track_set_path(track_play *t, const double *xy, int count) {
    double *points = count > 0 ? malloc(sizeof(double) * 2 * count) : NULL;
    double *seg = count > 0 ? calloc(count, sizeof(double)) : NULL;
    if (count > 0 && (!points || !seg)) {
        free(points);
        free(seg);
        return 0;
    }
    if (count > 0) memcpy(points, xy, sizeof(double) * 2 * count);
    free(t->points);
    free(t->seg_len);
    t->points = points;
    t->seg_len = seg;
    t->count = count;
    t->total = 0;
    for (int i = 0; i + 1 < count; i++) {
        seg[i] = track_distance(points[2 * i], points[2 * i + 1], points[2 * i + 2], points[2 * i + 3]);
        t->total += seg[i];
    }
    t->idx = 0;
    t->along = 0;
    t->finished = 0;
    t->angle = 0;
    track_update_speed(t);
    track_place(t);
    return 1;
}

/*
 * One frame: moves step metres on. Returns 1 with the new position, including the frame that
 * reaches the last point; 0 once that frame was given, or without at least two points.
 */
static int track_update_frame(track_play *t) {
    if (t->count < 2 || t->finished) return 0;
    t->along += t->step;
    while (t->idx < t->count - 1 && t->along >= t->seg_len[t->idx]) {
        t->along -= t->seg_len[t->idx];
        t->idx++;
    }
    if (t->idx >= t->count - 1 || t->step <= 0) {
        t->idx = t->count - 1;
        t->along = 0;
        t->finished = 1;
    }
    track_place(t);
    return 1;
}

/* To point idx; 0 when there is no such point. */
static int track_seek(track_play *t, int idx) {
    if (idx < 0 || idx >= t->count) return 0;
    t->idx = idx;
    t->along = 0;
    t->finished = 0;
    track_place(t);
    return 1;
}

/* One speed level up or down; 0 at the top or bottom level. */
static int track_change_level(track_play *t, int delta) {
    int level = t->level + delta;
    if (level < TRACK_MIN_LEVEL || level > TRACK_MAX_LEVEL) return 0;
    t->level = level;
    track_update_speed(t);
    return 1;
}

#endif
