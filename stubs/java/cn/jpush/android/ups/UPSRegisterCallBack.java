/*
 * Stand-in for the JPush client SDK's UPSRegisterCallBack: the answer to JPushUPSManager.registerToken.
 */
package cn.jpush.android.ups;

public interface UPSRegisterCallBack {
    void onResult(TokenResult tokenResult);
}
