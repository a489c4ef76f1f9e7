/*
 * Stand-in for libaudio, the audio decoder behind com.brivofen.libffmpeg.NativeAudioDecode (an
 * FFmpeg build, which no served package gives here). It reads uncompressed PCM WAV files (8, 16,
 * 24 or 32 bits, mono or stereo) and refuses every other format through its error returns. Each
 * readFrame decodes 1024 sample frames into 16-bit stereo PCM, the format IFYAudioPlay's
 * AudioTrack plays, and measures them: volume is the frames' RMS amplitude (16-bit scale) / 16,
 * volume-dB their level in dB below full scale. The decoder's address is kept in the field
 * nativeObjAddr.
 */
#include <jni.h>
#include <math.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define FRAME_SAMPLES 1024

typedef struct {
    FILE *file;
    long data_start;
    long data_frames;   /* sample frames in the data chunk */
    long position;      /* next sample frame */
    int channels, bits, sample_rate, block_align;
    int16_t out[FRAME_SAMPLES * 2];
    int out_frames;     /* decoded frames in out; 0 after a failed read */
    int volume, volume_db;
} decoder;

static jfieldID addr_field(JNIEnv *env, jobject obj) {
    return (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), "nativeObjAddr", "J");
}

static decoder *get(JNIEnv *env, jobject obj) {
    return (decoder *) (intptr_t) (*env)->GetLongField(env, obj, addr_field(env, obj));
}

static void close_file(decoder *d) {
    if (d->file) fclose(d->file);
    d->file = NULL;
    d->out_frames = 0;
}

static uint32_t le32(const unsigned char *p) {
    return p[0] | (p[1] << 8) | (p[2] << 16) | ((uint32_t) p[3] << 24);
}

static int read_wav_header(decoder *d) {
    unsigned char head[12], chunk[8], fmt[16];
    int have_fmt = 0;
    if (fread(head, 1, 12, d->file) != 12 || memcmp(head, "RIFF", 4) || memcmp(head + 8, "WAVE", 4)) return 0;
    while (fread(chunk, 1, 8, d->file) == 8) {
        uint32_t size = le32(chunk + 4);
        if (!memcmp(chunk, "fmt ", 4)) {
            if (size < 16 || fread(fmt, 1, 16, d->file) != 16) return 0;
            int format = fmt[0] | (fmt[1] << 8);
            d->channels = fmt[2] | (fmt[3] << 8);
            d->sample_rate = (int) le32(fmt + 4);
            d->block_align = fmt[12] | (fmt[13] << 8);
            d->bits = fmt[14] | (fmt[15] << 8);
            /* 1 is integer PCM; compressed and float formats are refused */
            if (format != 1) return 0;
            if (d->channels < 1 || d->channels > 2 || d->sample_rate <= 0) return 0;
            if (d->bits != 8 && d->bits != 16 && d->bits != 24 && d->bits != 32) return 0;
            if (d->block_align != d->channels * d->bits / 8) return 0;
            have_fmt = 1;
            if (fseek(d->file, (long) (size - 16 + (size & 1)), SEEK_CUR)) return 0;
        } else if (!memcmp(chunk, "data", 4)) {
            if (!have_fmt) return 0;
            d->data_start = ftell(d->file);
            d->data_frames = (long) (size / (uint32_t) d->block_align);
            d->position = 0;
            return 1;
        } else if (fseek(d->file, (long) (size + (size & 1)), SEEK_CUR)) {
            return 0;
        }
    }
    return 0;
}

/* One sample of any accepted width as 16-bit. */
static int16_t sample16(const unsigned char *p, int bits) {
    switch (bits) {
        case 8: return (int16_t) ((p[0] - 128) << 8);
        case 16: return (int16_t) (p[0] | (p[1] << 8));
        case 24: return (int16_t) (p[1] | (p[2] << 8));
        default: return (int16_t) (p[2] | (p[3] << 8));
    }
}

JNIEXPORT void JNICALL Java_com_brivofen_libffmpeg_NativeAudioDecode_newNativeObject(JNIEnv *env, jobject obj) {
    decoder *d = calloc(1, sizeof(decoder));
    (*env)->SetLongField(env, obj, addr_field(env, obj), (jlong) (intptr_t) d);
}

JNIEXPORT void JNICALL Java_com_brivofen_libffmpeg_NativeAudioDecode_releaseNativeObject(JNIEnv *env, jobject obj) {
    decoder *d = get(env, obj);
    (*env)->SetLongField(env, obj, addr_field(env, obj), 0);
    if (!d) return;
    close_file(d);
    free(d);
}

JNIEXPORT jboolean JNICALL Java_com_brivofen_libffmpeg_NativeAudioDecode_open(JNIEnv *env, jobject obj, jstring path) {
    decoder *d = get(env, obj);
    if (!d || !path) return JNI_FALSE;
    close_file(d);
    const char *name = (*env)->GetStringUTFChars(env, path, NULL);
    d->file = fopen(name, "rb");
    (*env)->ReleaseStringUTFChars(env, path, name);
    if (!d->file) return JNI_FALSE;
    if (!read_wav_header(d)) {
        close_file(d);
        d->sample_rate = 0;
        d->data_frames = 0;
        return JNI_FALSE;
    }
    return JNI_TRUE;
}

JNIEXPORT jfloat JNICALL Java_com_brivofen_libffmpeg_NativeAudioDecode_getTotalTime(JNIEnv *env, jobject obj) {
    decoder *d = get(env, obj);
    return d && d->file ? (jfloat) d->data_frames / d->sample_rate : 0;
}

JNIEXPORT jint JNICALL Java_com_brivofen_libffmpeg_NativeAudioDecode_getSampleRate(JNIEnv *env, jobject obj) {
    decoder *d = get(env, obj);
    return d && d->file ? d->sample_rate : 0;
}

JNIEXPORT jboolean JNICALL Java_com_brivofen_libffmpeg_NativeAudioDecode_moveTime(JNIEnv *env, jobject obj, jfloat time) {
    decoder *d = get(env, obj);
    if (!d || !d->file || time < 0) return JNI_FALSE;
    long frame = (long) (time * d->sample_rate);
    if (frame > d->data_frames) return JNI_FALSE;
    d->position = frame;
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_brivofen_libffmpeg_NativeAudioDecode_readFrame(JNIEnv *env, jobject obj) {
    decoder *d = get(env, obj);
    if (!d || !d->file) return JNI_FALSE;
    d->out_frames = 0;
    long left = d->data_frames - d->position;
    int count = left < FRAME_SAMPLES ? (int) left : FRAME_SAMPLES;
    if (count <= 0) return JNI_FALSE;
    unsigned char raw[FRAME_SAMPLES * 8];
    if (fseek(d->file, d->data_start + d->position * d->block_align, SEEK_SET)) return JNI_FALSE;
    count = (int) (fread(raw, d->block_align, count, d->file));
    if (count <= 0) return JNI_FALSE;
    double sum = 0;
    int bytes = d->bits / 8;
    for (int i = 0; i < count; i++) {
        const unsigned char *p = raw + i * d->block_align;
        int16_t l = sample16(p, d->bits);
        int16_t r = d->channels == 2 ? sample16(p + bytes, d->bits) : l;
        d->out[2 * i] = l;
        d->out[2 * i + 1] = r;
        sum += (double) l * l + (double) r * r;
    }
    d->out_frames = count;
    d->position += count;
    double rms = sqrt(sum / (2.0 * count));
    d->volume = (int) (rms / 16);
    d->volume_db = rms > 0 ? (int) lround(20 * log10(rms / 32768.0)) : -96;
    return JNI_TRUE;
}

/* The last frame read as 16-bit little-endian stereo; null when the last read gave none. */
JNIEXPORT jbyteArray JNICALL Java_com_brivofen_libffmpeg_NativeAudioDecode_getDecodeData(JNIEnv *env, jobject obj) {
    decoder *d = get(env, obj);
    if (!d || d->out_frames == 0) return NULL;
    int size = d->out_frames * 4;
    unsigned char bytes[FRAME_SAMPLES * 4];
    for (int i = 0; i < d->out_frames * 2; i++) {
        bytes[2 * i] = (unsigned char) (d->out[i] & 0xFF);
        bytes[2 * i + 1] = (unsigned char) ((d->out[i] >> 8) & 0xFF);
    }
    jbyteArray data = (*env)->NewByteArray(env, size);
    if (data) (*env)->SetByteArrayRegion(env, data, 0, size, (const jbyte *) bytes);
    return data;
}

JNIEXPORT jint JNICALL Java_com_brivofen_libffmpeg_NativeAudioDecode_getVolume(JNIEnv *env, jobject obj) {
    decoder *d = get(env, obj);
    return d ? d->volume : 0;
}

JNIEXPORT jint JNICALL Java_com_brivofen_libffmpeg_NativeAudioDecode_getVolumeDb(JNIEnv *env, jobject obj) {
    decoder *d = get(env, obj);
    return d ? d->volume_db : 0;
}
