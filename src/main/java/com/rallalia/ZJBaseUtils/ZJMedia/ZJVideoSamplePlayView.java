/*
 * Plays one video path on a SurfaceView through a MediaPlayer, tracks a PlayState, and reports
 * state changes and buffering progress to a single listener. setVideoPath resets the player, loads
 * the path and calls prepare(). The prepared callback then marks readyToPlay, fits the view to the
 * video, and starts playback when autoPlay is on. Completion, errors and stop() all go through
 * stopWithState, which resets the player. Sizing uses a view size captured once and sets
 * RelativeLayout params on this view. When the surface is destroyed, the player is released and a
 * fresh one is built with the same listeners.
 */
package com.rallalia.ZJBaseUtils.ZJMedia;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import java.io.IOException;

public class ZJVideoSamplePlayView extends SurfaceView implements SurfaceHolder.Callback {
    // 播放状态
    public enum PlayState {
        none,           // 未知状态
        stopped,        // 停止
        readyToPlay,    // 准备开始
        playing,        // 播放
        pause,          // 暂停
        failed,         // 播放失败
        end,            // 播放结束
        reconnect       // 重新连接
    }

    // 显示比例，.ScaleAspectFit, 播放内容按照比例填充整View，可能会有黑边
    // .ScaleToFill, 目前与 .ScaleAspectFit 效果相同
    // .ScaleAspectFill, 根据View大小按比例填充，内容铺满整个View，被裁减调一些内容
    // $R_1_1 到 $R_4_3 都是让view保持这个比例
    public enum DisplayRatio {
        ScaleAspectFit(0),
        ScaleToFill(1),
        ScaleAspectFill(2),
        R_1_1(3),  // 1:1
        R_16_9(4),  // 16:9
        R_4_3(5); // 4:3

        private int value = 0;
        DisplayRatio(int key) {
            value = key;
        }
    };

    // 播放回调
    public interface PlayViewListener {
        // 播放状态改变
        public void onStateChanged(PlayState state);
        // 播放进度
        public void onProgress(int duration, int position);
    }


    /**
     * Recreated by surfaceDestroyed; it is null only between the release there and the initPlayer
     * call that follows.
     */
    private MediaPlayer mediaPlayer = null;
    /**
     * View size in pixels, read from getWidth/getHeight only while both are still 0, so later
     * changes to the view's size are not picked up.
     */
    private int viewWidth = 0;
    private int viewHeight = 0;

    /**
     * Filled from buffering updates and zeroed on each load or reset; both being 0 tells
     * setVideoPath and the buffering listener that no update has arrived since then.
     */
    private int duration = 0;
    private  int position = 0;
    /**
     * Kept so setVideoPath can reapply it after each call.
     */
    private float speed = 1;
    private String videoPath = null;
    private PlayState state = PlayState.none;
    private CountDownTimer countDownTimer = null;
    private DisplayRatio displayRatio = DisplayRatio.ScaleAspectFit;
    private PlayViewListener listener = null;
    /**
     * Muting sends 0 to the player but keeps volume, so unmuting restores the last level.
     */
    private boolean muted = false;
    private float volume = 0.8f;

    // 是否循环播放；默认值是：否
    public boolean looping = false;

    // 超时时间
    public double timeout = 6;
    /// 是否自动播放，设置视频地址后，会自动处于播放状态
    /// 默认值是一直播放
    public boolean autoPlay = true;

    public ZJVideoSamplePlayView(Context context) {
        super(context);

        initPlayer();
    }

    public ZJVideoSamplePlayView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initPlayer();
    }

    public ZJVideoSamplePlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initPlayer();
    }

    /**
     * The null guard makes repeated calls harmless; surfaceDestroyed clears mediaPlayer first so
     * that this builds a new player, and every listener is attached here because each new
     * MediaPlayer starts with none.
     */
    private void initPlayer() {
        if (mediaPlayer != null) {
            return;
        }

        mediaPlayer = new MediaPlayer();
        getHolder().addCallback(this);

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                ZJVideoSamplePlayView.this.stopWithState(PlayState.end);
            }
        });

        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                ZJVideoSamplePlayView.this.stopWithState(PlayState.failed);
                return true;
            }
        });

        ZJVideoSamplePlayView playView = this;
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                playView.setState(PlayState.readyToPlay);

                // Sizes the view from the video's own dimensions before attaching the display.
                playView.updateLayout(mp.getVideoWidth(), mp.getVideoHeight());
                mp.setDisplay(playView.getHolder());
                // setState just stored readyToPlay, so this is stopped only if the listener called
                // stop() from onStateChanged. In that case, or when autoPlay is false, playback never starts.
                if (playView.state != PlayState.stopped && playView.autoPlay) {
                    mp.start();
                    // A local file sends no buffering updates, so playing is reported on start.
                    playView.setState(PlayState.playing);
                }
            }
        });

        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int with, int height) {
                // Refits whenever the stream reports new dimensions, using the current
                // displayRatio.
                playView.updateLayout(with, height);
            }
        });

        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {
                // While duration is still 0, the first buffering update after prepare moves
                // readyToPlay (left when autoPlay is off) to playing. Later updates only refresh
                // progress.
                if (playView.duration == 0 && playView.state == PlayState.readyToPlay) {
                    playView.setState(PlayState.playing);
                }

                // Refreshed on every update after the state check above, so that check sees 0 only
                // on the first update after a load.
                playView.duration = mediaPlayer.getDuration();
                playView.position = mediaPlayer.getCurrentPosition();

                if (playView.listener != null) {
                    playView.listener.onProgress(playView.duration, playView.position);
                }
            }
        });
    }

    /**
     * Shrinks one side of the cached view size to the target ratio and centres the result with
     * margins. Example: view 1080x1920, video 1920x1080, ScaleAspectFit: viewRatio 0.5625 is below
     * 1.778, so height becomes 1080 / 1.778 = 607 and the top and bottom margins are (1920 - 607)
     * / 2 = 656.
     */
    private void updateLayout(int videoWidth, int videoHeight) {
        if (viewWidth == 0 && viewHeight == 0) {
            this.viewWidth = this.getWidth();
            this.viewHeight = this.getHeight();
        }

        // 如果没有描述内容，不进行相应的设置
        if (viewHeight == 0 || videoHeight == 0) {
            // Both ratios divide by a height, so a 0 from the view or the video leaves the layout
            // as it is.
            return;
        }

        int width = viewWidth;
        int height = viewHeight;
        float viewRatio = (float)width * 1.0f / (float)(height);
        float videoRatio = (float)videoWidth * 1.0f / (float)(videoHeight); // 内容原始比例
        float presentRatio = videoRatio;
        if (displayRatio == DisplayRatio.ScaleAspectFill) {
            // Pushes viewRatio just past videoRatio on the opposite side, flipping the branch
            // below so the video covers the view. Example: view 0.5625, video 1.778 gives
            // viewRatio 1.878, so a 1920-high view gets width 1920 * 1.778 = 3413 against 1080,
            // and margins of (1080 - 3413) / 2 = -1166 spill the video past both sides.
            viewRatio = viewRatio > videoRatio ? (videoRatio - 0.1f) : (videoRatio + 0.1f);
        } else if (displayRatio == DisplayRatio.ScaleAspectFit) {
            presentRatio = videoRatio;
        } else if (displayRatio == DisplayRatio.R_1_1) {
            presentRatio = 1.0f;
        } else if (displayRatio == DisplayRatio.R_16_9) {
            presentRatio = 16.0f / 9.0f;
        } else if (displayRatio == DisplayRatio.R_4_3) {
            presentRatio = 4.0f / 3.0f;
        }

        // 当顯示效果没有視頻比例大時，以寬為准；否則以高為准
        if (viewRatio > presentRatio) {
            width = (int)((float)(height) * presentRatio);
        } else if (presentRatio != 0.0f) {
            height = (int)((float)(width) / presentRatio);
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);

        // 居中：剩余空间的一半作为边距
        int horizontalMargin = (viewWidth - width) / 2;
        int verticalMargin = (viewHeight - height) / 2;

        params.leftMargin = horizontalMargin;
        params.rightMargin = horizontalMargin;
        params.topMargin = verticalMargin;
        params.bottomMargin = verticalMargin;

        this.setLayoutParams(params);
    }

    /**
     * Stores before notifying, so getState inside onStateChanged already returns the new state;
     * the prepared callback relies on this to spot a stop() made from the listener.
     */
    private void setState(PlayState state) {
        this.state = state;

        if (this.listener != null) {
            this.listener.onStateChanged(state);
        }
    }

    /**
     * The stored state is always stopped while the listener receives stateStop, so after end or
     * failed is reported, getState returns stopped. reset() returns the player to idle, which is
     * why setVideoPath reloads whenever the state is stopped.
     */
    private void stopWithState(PlayState stateStop) {
        this.state = PlayState.stopped;
        this.duration = 0;
        this.position = 0;
        mediaPlayer.reset();

        if (this.listener != null) {
            this.listener.onStateChanged(stateStop);
        }
    }

    /**
     * Reloads when the path is non-null and either differs from the current one or the state is
     * stopped or failed. A null path with nothing loaded reports failed. Any other call keeps the
     * current load and only sets the state to readyToPlay or playing from the progress fields.
     * Every path that does not return ends by reapplying the speed.
     */
    public void setVideoPath(String videoPath) {
        if (videoPath != null && (videoPath.equals(this.videoPath) == false
                || this.state == PlayState.stopped || this.state == PlayState.failed)) {
            // 进行初始化
            if (videoPath.length() < 7) {
                // A path under 7 characters, such as "a.mp4", is reported as failed without
                // changing the stored path, the state or the player.
                if (this.listener != null) {
                    this.listener.onStateChanged(PlayState.failed);
                }
                return;
            }

            this.videoPath = videoPath;
            // Stays none until the prepared callback sets readyToPlay; the reset below clears the
            // previous source so setDataSource can be called again.
            this.state = PlayState.none;

            // 适配
            mediaPlayer.reset();
            // After the reset, volume (0 when muted) and looping are applied for this load.
            mediaPlayer.setVolume(muted ? 0.0f : volume, muted ? 0.0f : volume);
            mediaPlayer.setLooping(looping);

            this.duration = 0;
            this.position = 0;
            try {
                mediaPlayer.setDataSource(videoPath);
                // prepare() blocks until the source is ready or it throws; an IOException reports
                // failed and skips the speed step.
                mediaPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
                setState(PlayState.failed);
                return;
            }
        }
        else if (this.videoPath == null) {
            setState(PlayState.failed);
            return;
        }
        else {
            // Both counters at 0 mean no buffering update since the load, so playback is treated
            // as not yet started.
            if (this.position == 0 && this.duration == 0) {
                this.state = PlayState.readyToPlay;
            }
            else {
                this.state = PlayState.playing;
            }
        }

        this.setSpeed2(this.speed);
    }

    public void setListener(PlayViewListener listener) {
        this.listener = listener;
    }

    public PlayState getState() {
        return this.state;
    }

    public String getVideoPath() {
        return this.videoPath;
    }

    public void setVideoGravity(DisplayRatio displayRatio) {
        this.displayRatio = displayRatio;
    }

    /**
     * The speed is set in both branches; a player that is not playing is then explicitly paused,
     * so changing the speed does not leave it running.
     */
    public void setSpeed2(float speed) {
        this.speed = speed;

        if (mediaPlayer.isPlaying()) {
            mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(speed));
        } else {
            mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(speed));
            mediaPlayer.pause();
        }
    }

    /**
     * Reports stopped, and because the state is then stopped, the next setVideoPath reloads even
     * the same path.
     */
    public void stop() {
        stopWithState(PlayState.stopped);
    }

    // 静音
    public void setMuted(boolean muted) {
        this.muted = muted;

        if (this.mediaPlayer != null) {
            this.mediaPlayer.setVolume(muted ? 0.0f : this.volume, muted ? 0.0f : this.volume);
        }
    }

    public void setVolume(float volume) {
        this.volume = volume;
        if (this.mediaPlayer != null) {
            this.mediaPlayer.setVolume(muted ? 0.0f : volume, muted ? 0.0f : volume);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mediaPlayer.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Fills the cached view size if updateLayout has not done so yet.
        if (viewWidth == 0 && viewHeight == 0) {
            this.viewWidth = this.getWidth();
            this.viewHeight = this.getHeight();
        }
    }

    /**
     * Releases the player and replaces it through initPlayer, then marks the view stopped without
     * notifying the listener, so the next setVideoPath with the same path reloads.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mediaPlayer == null) {
            return;
        }

        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        mediaPlayer.release();
        // Must be cleared before initPlayer, whose null guard would otherwise return without
        // building a new player.
        mediaPlayer = null;
        initPlayer();
        this.state = PlayState.stopped;
        this.duration = 0;
        this.position = 0;
    }
}
