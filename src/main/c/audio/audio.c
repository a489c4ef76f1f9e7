/*
 * libaudio, the audio decoder behind com.brivofen.libffmpeg.NativeAudioDecode, on FFmpeg
 * (libavformat, libavcodec, libswresample). open takes the first audio stream of any file FFmpeg
 * reads. Each readFrame decodes the next frame and resamples it (libswresample) into 16-bit
 * stereo PCM at the file's sample rate, the format IFYAudioPlay's AudioTrack plays, and measures
 * it: volume is the frame's RMS amplitude (16-bit scale) / 16, volume-dB its level in dB below
 * full scale. The decoder's address is kept in the field nativeObjAddr.
 */
#include <jni.h>
#include <math.h>
#include <stdint.h>
#include <stdlib.h>
#include <libavcodec/avcodec.h>
#include <libavformat/avformat.h>
#include <libswresample/swresample.h>

typedef struct {
    AVFormatContext *format;
    AVCodecContext *codec;
    SwrContext *swr;
    AVPacket *packet;
    AVFrame *frame;
    int stream;
    int16_t *out;
    int out_size;       /* sample frames out holds */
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
    swr_free(&d->swr);
    avcodec_free_context(&d->codec);
    avformat_close_input(&d->format);
    d->out_frames = 0;
}

static int open_file(decoder *d, const char *name) {
    const AVCodec *codec;
    AVChannelLayout in, stereo = AV_CHANNEL_LAYOUT_STEREO;
    if (avformat_open_input(&d->format, name, NULL, NULL) < 0) return 0;
    if (avformat_find_stream_info(d->format, NULL) < 0) return 0;
    d->stream = av_find_best_stream(d->format, AVMEDIA_TYPE_AUDIO, -1, -1, &codec, 0);
    if (d->stream < 0) return 0;
    d->codec = avcodec_alloc_context3(codec);
    if (!d->codec || avcodec_parameters_to_context(d->codec, d->format->streams[d->stream]->codecpar) < 0) return 0;
    if (avcodec_open2(d->codec, codec, NULL) < 0) return 0;
    if (d->codec->ch_layout.order == AV_CHANNEL_ORDER_UNSPEC) av_channel_layout_default(&in, d->codec->ch_layout.nb_channels);
    else in = d->codec->ch_layout;
    if (swr_alloc_set_opts2(&d->swr, &stereo, AV_SAMPLE_FMT_S16, d->codec->sample_rate,
            &in, d->codec->sample_fmt, d->codec->sample_rate, 0, NULL) < 0) return 0;
    /* mono goes to both channels as it is */
    if (in.nb_channels == 1 && swr_set_matrix(d->swr, (const double[]) {1, 1}, 1) < 0) return 0;
    return swr_init(d->swr) >= 0;
}

/* The next decoded frame into d->frame: packets of the stream, then the decoder drained at the end. */
static int decode_next(decoder *d) {
    for (;;) {
        int err = avcodec_receive_frame(d->codec, d->frame);
        if (err != AVERROR(EAGAIN)) return err >= 0;
        if (av_read_frame(d->format, d->packet) < 0) {
            if (avcodec_send_packet(d->codec, NULL) < 0) return 0;
            continue;
        }
        err = d->packet->stream_index == d->stream ? avcodec_send_packet(d->codec, d->packet) : 0;
        av_packet_unref(d->packet);
        if (err < 0) return 0;
    }
}

JNIEXPORT void JNICALL Java_com_brivofen_libffmpeg_NativeAudioDecode_newNativeObject(JNIEnv *env, jobject obj) {
    decoder *d = calloc(1, sizeof(decoder));
    d->packet = av_packet_alloc();
    d->frame = av_frame_alloc();
    (*env)->SetLongField(env, obj, addr_field(env, obj), (jlong) (intptr_t) d);
}

JNIEXPORT void JNICALL Java_com_brivofen_libffmpeg_NativeAudioDecode_releaseNativeObject(JNIEnv *env, jobject obj) {
    decoder *d = get(env, obj);
    (*env)->SetLongField(env, obj, addr_field(env, obj), 0);
    if (!d) return;
    close_file(d);
    av_packet_free(&d->packet);
    av_frame_free(&d->frame);
    free(d->out);
    free(d);
}

JNIEXPORT jboolean JNICALL Java_com_brivofen_libffmpeg_NativeAudioDecode_open(JNIEnv *env, jobject obj, jstring path) {
    decoder *d = get(env, obj);
    if (!d || !path) return JNI_FALSE;
    close_file(d);
    const char *name = (*env)->GetStringUTFChars(env, path, NULL);
    int opened = open_file(d, name);
    (*env)->ReleaseStringUTFChars(env, path, name);
    if (!opened) close_file(d);
    return opened ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jfloat JNICALL Java_com_brivofen_libffmpeg_NativeAudioDecode_getTotalTime(JNIEnv *env, jobject obj) {
    decoder *d = get(env, obj);
    return d && d->codec && d->format->duration > 0 ? (jfloat) d->format->duration / AV_TIME_BASE : 0;
}

JNIEXPORT jint JNICALL Java_com_brivofen_libffmpeg_NativeAudioDecode_getSampleRate(JNIEnv *env, jobject obj) {
    decoder *d = get(env, obj);
    return d && d->codec ? d->codec->sample_rate : 0;
}

JNIEXPORT jboolean JNICALL Java_com_brivofen_libffmpeg_NativeAudioDecode_moveTime(JNIEnv *env, jobject obj, jfloat time) {
    decoder *d = get(env, obj);
    if (!d || !d->codec || time < 0) return JNI_FALSE;
    if (av_seek_frame(d->format, -1, (int64_t) (time * AV_TIME_BASE), AVSEEK_FLAG_BACKWARD) < 0) return JNI_FALSE;
    avcodec_flush_buffers(d->codec);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_brivofen_libffmpeg_NativeAudioDecode_readFrame(JNIEnv *env, jobject obj) {
    decoder *d = get(env, obj);
    if (!d || !d->codec) return JNI_FALSE;
    d->out_frames = 0;
    if (!decode_next(d)) return JNI_FALSE;
    int size = swr_get_out_samples(d->swr, d->frame->nb_samples);
    if (size > d->out_size) {
        int16_t *out = realloc(d->out, size * 4);
        if (!out) return JNI_FALSE;
        d->out = out;
        d->out_size = size;
    }
    uint8_t *planes[] = {(uint8_t *) d->out};
    int count = swr_convert(d->swr, planes, d->out_size, (const uint8_t **) d->frame->extended_data, d->frame->nb_samples);
    av_frame_unref(d->frame);
    if (count <= 0) return JNI_FALSE;
    double sum = 0;
    for (int i = 0; i < count * 2; i++) sum += (double) d->out[i] * d->out[i];
    d->out_frames = count;
    double rms = sqrt(sum / (2.0 * count));
    d->volume = (int) (rms / 16);
    d->volume_db = rms > 0 ? (int) lround(20 * log10(rms / 32768.0)) : -96;
    return JNI_TRUE;
}

/* The last frame read as 16-bit stereo; null when the last read gave none. */
JNIEXPORT jbyteArray JNICALL Java_com_brivofen_libffmpeg_NativeAudioDecode_getDecodeData(JNIEnv *env, jobject obj) {
    decoder *d = get(env, obj);
    if (!d || d->out_frames == 0) return NULL;
    int size = d->out_frames * 4;
    jbyteArray data = (*env)->NewByteArray(env, size);
    if (data) (*env)->SetByteArrayRegion(env, data, 0, size, (const jbyte *) d->out);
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
