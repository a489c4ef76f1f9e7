package com.rallalia.zjmediaplayer.Listener;

import com.rallalia.zjmediaplayer.ZJMediaStatisticalInfo;
import com.rallalia.zjmediaplayer.ZJMediaStreamPlayer;

/**
 * Events of a stream player, called by the native player on the thread that caused them.
 */
public interface ZJMediaPlayerListener {
    void didMediaPlayerPlay(ZJMediaStreamPlayer player, int status, int errCode);

    void didMediaPlayerRecord(ZJMediaStreamPlayer player, int status, String filePath, int errCode);

    void didMediaPlayerStatisticalInfo(ZJMediaStreamPlayer player, ZJMediaStatisticalInfo info);

    void didMediaPlayerRecvSeiInfo(ZJMediaStreamPlayer player, byte[] seiInfo);
}
