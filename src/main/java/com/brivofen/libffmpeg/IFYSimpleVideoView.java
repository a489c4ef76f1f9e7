/*
 * Plays one video file at a time in a SurfaceView, using one MediaPlayer that is built in init()
 * and kept for the life of the view. The player is bound to the surface only while the surface
 * exists: surfaceCreated attaches it and surfaceDestroyed stops it and detaches it. Callers open a
 * file with openFile, which prepares it synchronously, and then drive it with play, pause, replay
 * and stop. Player callbacks reach one optional IVideoEvent listener, tagged with this view and
 * the last path given to openFile. setUserData lets a caller attach its own object for lookup from
 * inside those callbacks.
 */
package com.brivofen.libffmpeg;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * 视频组件
 */
public class IFYSimpleVideoView extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * The player is created once per view, and release() frees it when the view is dropped.
     */
    private SurfaceHolder mHolder;
    private MediaPlayer mPlayer;
    private IVideoEvent mListener;
    private String mVideoFile;
    private Object mUserData;

    public IFYSimpleVideoView(Context context) {
        this(context, null);
    }

    public IFYSimpleVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IFYSimpleVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public IFYSimpleVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // Starts as an empty string, so a listener callback that fires before any openFile call
        // reports an empty path.
        mVideoFile = "";
        mUserData = null;

        init();
    }

    private void init() {
        mHolder = getHolder();
        mHolder.addCallback(this);
        // Keeps the display awake while this surface is shown, whether or not a video is playing.
        mHolder.setKeepScreenOn(true);

        mPlayer = new MediaPlayer();
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mListener != null) {
                    mListener.onFilePrepared(IFYSimpleVideoView.this, mVideoFile);
                }
            }
        });
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mListener != null) {
                    mListener.onError(IFYSimpleVideoView.this, mVideoFile);
                }
                // Returning false tells MediaPlayer the error was not handled, so it then also
                // calls the completion listener, and the listener gets onError followed by
                // onPlayDone.
                return false;
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mListener != null) {
                    mListener.onPlayDone(IFYSimpleVideoView.this, mVideoFile);
                }
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Frames only render once the player has a display, so a file prepared before the surface
        // exists plays without a picture until this runs.
        mPlayer.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mPlayer.isPlaying()) {
            mPlayer.stop();
        }
        // The surface is gone, so the player is detached from it until a new surface is created.
        mPlayer.setDisplay(null);
    }

    public void release()
    {
        // After release the player cannot be used again, so no open or play call may follow.
        mPlayer.release();
    }

    public void openFile(String filepath)
    {
        try {
            mVideoFile = filepath;
            // reset puts the player back into its idle state, which lets the same player take a
            // new data source after a file has already been opened or played.
            mPlayer.reset();
            mPlayer.setDataSource(filepath);
            // MediaPlayer needs the scaling mode set after the data source, so this line must stay
            // after setDataSource.
            mPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
            // Synchronous prepare blocks the caller until the file is ready. On IOException the
            // trace is printed, the listener gets onError, and the player is left unprepared.
            mPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            if (mListener != null) {
                mListener.onError(IFYSimpleVideoView.this, mVideoFile);
            }
        }
    }

    public void setLoopPlay(boolean loop)
    {
        mPlayer.setLooping(loop);
    }

    public void play()
    {
        // The isPlaying check makes a repeated play call a no-op rather than a restart.
        if (!mPlayer.isPlaying()) {
            mPlayer.start();
        }
    }

    public void replay()
    {
        // Seeks to the start and then starts again, so it works from playing, paused or completed
        // states, but not after stop, which needs openFile first.
        mPlayer.seekTo(0);
        mPlayer.start();
    }

    public void pause()
    {
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
        }
    }

    public void stop()
    {
        // After stop the player has to be prepared again, so openFile must be called before the
        // next play or replay.
        mPlayer.stop();
    }

    public void setIVideoEvent(IVideoEvent listener)
    {
        mListener = listener;
    }

    public Object getUserData() {
        return mUserData;
    }

    public void setUserData(Object userData) {
        mUserData = userData;
    }

    /**
     * @brief 自定义接口
     */
    public static interface IVideoEvent{
        /**
         * Called once prepare() in openFile returns, with the path given to that openFile call.
         */
        void onFilePrepared(IFYSimpleVideoView sender, String filepath);
        void onPlayDone(IFYSimpleVideoView sender, String filepath);
        void onError(IFYSimpleVideoView sender, String filepath);
    }
}
