/*
 * A React Native view built on a GL video monitor that owns a lazily created media player and
 * audio talker and turns their listener callbacks into JavaScript events. Each event goes through
 * RCTEventEmitter to the parent view's id, and is dropped if there is no context or parent.
 * onAttachedToWindow registers the view as a monitor on the player, creating the player if needed.
 * releaseResources undoes this by unregistering the attach listener, stopping the talker and
 * releasing the player. setImage draws a still image through displayBitmap, fetched with Fresco
 * for URL schemes or decoded from a named drawable.
 */
package com.rallalia.rn.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Size;
import android.view.View;

import com.rallalia.zjmediaplayer.Audio.ZJAudioRtmpTalker;
import com.rallalia.zjmediaplayer.Audio.ZJAudioTool;
import com.rallalia.zjmediaplayer.Listener.ZJAudioRtmpTalkerListener;
import com.rallalia.zjmediaplayer.Listener.ZJMediaPlayerHandleAudioDataListener;
import com.rallalia.zjmediaplayer.Listener.ZJMediaPlayerListener;
import com.rallalia.zjmediaplayer.Video.ZJGLMonitor;
import com.rallalia.zjmediaplayer.ZJMediaPlayer;
import com.rallalia.zjmediaplayer.ZJMediaStatisticalInfo;
import com.rallalia.zjmediaplayer.ZJMediaStreamPlayer;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.DraweeHolder;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class RNZJGLMonitor extends ZJGLMonitor implements
        ZJMediaPlayerListener, ZJAudioRtmpTalkerListener, ZJMediaPlayerHandleAudioDataListener {

    /**
     * Needed for event sending, player creation and talker setup; sendEvent quietly does nothing
     * while it is null.
     */
    private ThemedReactContext reactContext = null;

    public RNZJGLMonitor(ThemedReactContext context) {
        super(context);
        reactContext = context;
    }

    public RNZJGLMonitor(ThemedReactContext context, AttributeSet attrs) {
        super(context, attrs);
        reactContext = context;
    }

    public RNZJGLMonitor(ThemedReactContext context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        reactContext = context;
    }

    public RNZJGLMonitor(ThemedReactContext context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        reactContext = context;
    }

    /**
     * Created on the first URL image and kept, so each later controller replaces the old one in
     * the same holder.
     */
    private DraweeHolder draweeHolder;

    /**
     * The decoded-image fetch from the most recent URL setImage; imageListener reads its result
     * and then closes it.
     */
    private DataSource imageDataSource = null;

    /**
     * Clears the listener before release so no callback runs into a half-released player, and
     * nulls the field so getMediaPlayer builds a new one next time.
     */
    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.setListener(null);
            mediaPlayer.release();
            mediaPlayer.removeMonitor();
            mediaPlayer = null;
        }
    }

    // Accessor used by the image listener to reach the pending fetch result
    static DataSource getImageDataSource(RNZJGLMonitor monitor) {
        return monitor.imageDataSource;
    }

    /**
     * Public so the owner can set it; releaseResources unregisters it from this view and clears
     * it.
     */
    public View.OnAttachStateChangeListener attachListener = null;

    /**
     * Reacts to the holder's controller, but draws from imageDataSource, a separate fetch of the
     * same request, rather than from the controller's own image.
     */
    private final ControllerListener imageListener = new BaseControllerListener<ImageInfo>() {
        @Override
        public void onFinalImageSet(
                String id,
                ImageInfo imageInfo,
                Animatable anim) {
            CloseableReference<CloseableImage> imageReference = null;
            try {
                // The fetch may not be finished yet; a null result draws nothing but still closes
                // the source.
                imageReference = (CloseableReference<CloseableImage>) getImageDataSource(RNZJGLMonitor.this).getResult();
                if (imageReference != null) {
                    CloseableImage image = imageReference.get();
                    // Only static bitmaps are drawn; animated or other image kinds are skipped.
                    if (image != null && image instanceof CloseableStaticBitmap) {
                        CloseableStaticBitmap closeableStaticBitmap = (CloseableStaticBitmap) image;
                        Bitmap bitmap = closeableStaticBitmap.getUnderlyingBitmap();
                        if (bitmap != null) {
                            displayBitmap(bitmap);
                        }
                    }
                }
            } finally {
                // In finally so the fetch and the image reference are released even if
                // displayBitmap throws.
                getImageDataSource(RNZJGLMonitor.this).close();
                if (imageReference != null) {
                    CloseableReference.closeSafely(imageReference);
                }
            }
        }

        @Override
        public void onFailure(String id, Throwable throwable) {
            DataSource dataSource = getImageDataSource(RNZJGLMonitor.this);
            if (dataSource != null) {
                dataSource.close();
            }
        }
    };

    /**
     * Stops the talker before releasing the player, so the talker ends with the player it belongs
     * to.
     */
    public void releaseResources() {
        if (attachListener != null) {
            removeOnAttachStateChangeListener(this.attachListener);
            attachListener = null;
        }
        stopTalker();
        releasePlayer();
    }

    private void sendEvent(String eventType, WritableMap map) {
        if (reactContext == null) {
            return;
        }

        // The event target is the parent's id, not this view's own id.
        View view = (View) this.getParent();
        if (view != null) {
            reactContext
                    .getJSModule(RCTEventEmitter.class)
                    .receiveEvent(view.getId(), eventType, map);
        }
    }

    @Override
    public byte[] didMediaPlayerHandleAudioData(ZJMediaStreamPlayer player, byte[] bytes, int sampleRate, int channels) {
        // userInfo acts as a flag parsed from its text: Boolean.TRUE or "TRUE" enables volume
        // events, while "1" or "yes" does not.
        Object userInfo = player.userInfo;
        if (userInfo != null && Boolean.valueOf(userInfo.toString())) {
            // The Size is used as a pair: width carries the volume and height the volume in dB.
            Size size = ZJAudioTool.calculateRealVolume(bytes);

            WritableMap map = Arguments.createMap();
            // The player's hashCode is the id that lets JS match this event with the player's
            // other events.
            map.putInt("playerId", player.hashCode());
            map.putDouble("volume", size.getWidth());
            map.putDouble("volumeDb", size.getHeight());
            sendEvent("onMediaPlayerAudioDanceInfo", map);
        }

        // The audio bytes are returned unchanged, so playback is not altered by the volume
        // measuring.
        return bytes;
    }

    /**
     * SEI payloads are not forwarded to JS.
     */
    @Override
    public void didMediaPlayerRecvSeiInfo(ZJMediaStreamPlayer zjMediaStreamPlayer, byte[] bytes) {

    }

    @Override
    public void didMediaPlayerPlay(ZJMediaStreamPlayer player, int status, int errCode) {
        WritableMap map = Arguments.createMap();
        map.putInt("playerId", player.hashCode());
        map.putInt("status", status);
        map.putInt("errCode", errCode);
        // A null url becomes an empty string, so JS always receives a string.
        map.putString("playPath", player.url == null ? "" : player.url);
        sendEvent("onMediaPlayerPlayStatus", map);
    }

    @Override
    public void didMediaPlayerRecord(ZJMediaStreamPlayer player, int status, String filePath, int errCode) {
        WritableMap map = Arguments.createMap();
        map.putInt("playerId", player.hashCode());
        map.putInt("status", status);
        map.putInt("errCode", errCode);
        map.putString("filePath", filePath);
        sendEvent("onMediaPlayerRecordStatus", map);
    }

    @Override
    public void didMediaPlayerStatisticalInfo(ZJMediaStreamPlayer player, ZJMediaStatisticalInfo info) {
        WritableMap map = Arguments.createMap();
        map.putInt("playerId", player.hashCode());
        map.putInt("videoWidth", info.videoWidth);
        map.putInt("videoHeight", info.videoHeight);
        map.putInt("videoFPS", info.videoFPS);
        map.putInt("videoBps", info.videoBps);
        map.putInt("audioBps", info.audioBps);
        // totalTime and timestamp are narrowed to int before sending.
        map.putInt("totalTime", (int)info.totalTime);
        map.putInt("timestamp", (int)info.timestamp);
        map.putInt("videoTotalFrame", info.videoTotalFrame);
        map.putInt("videoDropFrame", info.videoDropFrame);
        map.putInt("onlineCount", info.onlineCount);
        map.putInt("seiVersion", info.seiVersion);
        // seiTs is sent as text rather than as a number.
        map.putString("seiTs", String.valueOf(info.seiTs));
        map.putInt("streamType", info.streamType);
        map.putInt("quality", info.quality);
        sendEvent("onMediaPlayerStatisticalInfo", map);
    }

    @Override
    public void didZJAudioRtmpTalkerStatus(int status, int errCode) {
        WritableMap map = Arguments.createMap();
        map.putInt("status", status);
        map.putInt("errCode", errCode);
        sendEvent("onMediaPlayerTalkStatus", map);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // getMediaPlayer creates the player on demand, so attaching always has a player to
        // register with.
        getMediaPlayer().addMonitor(this);
    }

    /**
     * A null or empty uri does nothing; a missing "uri" key is handled by ReadableMap itself.
     */
    public void setImage(ReadableMap imageSource) {
        String uri = imageSource.getString("uri");
        if (!TextUtils.isEmpty(uri)) {
            if (uri.startsWith("http://") ||
                    uri.startsWith("https://") ||
                    uri.startsWith("file://") ||
                    uri.startsWith("asset:///")) {
                ImageRequest imageRequest = ImageRequestBuilder
                        .newBuilderWithSource(Uri.parse(uri))
                        .build();
                // Closes any earlier fetch so only the latest request's result can reach
                // imageListener.
                if (imageDataSource != null) {
                    imageDataSource.close();
                }
                imageDataSource = Fresco.getImagePipeline().fetchDecodedImage(imageRequest, this);
                if (draweeHolder == null) {
                    // Attached once: each controller set later is attached and fetches at once.
                    draweeHolder = DraweeHolder.create(new GenericDraweeHierarchyBuilder(getResources()).build(), getContext());
                    draweeHolder.onAttach();
                }
                PipelineDraweeControllerBuilder controllerBuilder  = Fresco
                        .newDraweeControllerBuilder()
                        .setImageRequest(imageRequest);
                // Passing the old controller lets Fresco reuse it instead of building a fresh one
                // for each image.
                PipelineDraweeControllerBuilder build = controllerBuilder.setControllerListener(imageListener).setOldController(draweeHolder.getController());
                AbstractDraweeController draweeController = build.build();
                draweeHolder.setController(draweeController);
            } else {
                // Any other string is taken as a drawable name; getIdentifier returns 0 for an
                // unknown name, and the bitmap is drawn only when decoding yields one.
                int id = getResources().getIdentifier(uri, "drawable", getContext().getPackageName());
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), id);
                if (bitmap != null) {
                    displayBitmap(bitmap);
                }
            }
        }
    }

    /**
     * Created lazily by getMediaPlayer and set back to null by releasePlayer.
     */
    private ZJMediaPlayer mediaPlayer = null;

    public ZJMediaPlayer getMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new ZJMediaPlayer(reactContext);
        }
        return mediaPlayer;
    }

    //语音对讲者,放在播放器进行管理，保证播放器断开时对讲者也断开
    private ZJAudioRtmpTalker audioTalker = null;

    /**
     * Detaches the listener before stopping, and nulls the field so getAudioTalker creates a fresh
     * talker next time.
     */
    public void stopTalker() {
        if (audioTalker != null) {
            audioTalker.setListener(null);
            audioTalker.stopTalk();
            audioTalker = null;
        }
    }

    /**
     * The new talker gets the React context but no listener; callers register one themselves.
     */
    public ZJAudioRtmpTalker getAudioTalker() {
        if (audioTalker == null) {
            audioTalker = new ZJAudioRtmpTalker();
            audioTalker.setContext(reactContext);
        }
        return audioTalker;
    }
}
