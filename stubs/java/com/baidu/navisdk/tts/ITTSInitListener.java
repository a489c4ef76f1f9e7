package com.baidu.navisdk.tts;

/** Stand-in for the Baidu navigation SDK's ITTSInitListener: the answer to a voice engine start. */
public interface ITTSInitListener {
    void onSuccess();

    void onFail(int errorCode);
}
