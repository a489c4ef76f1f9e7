/* Stand-in for the navigation SDK host (not in the tree, not served): the registry where the host hands in its interfaces to the SDK's views. */
package com.baidu.navisdk.framework.interfaces;

import com.baidu.navisdk.framework.interfaces.pronavi.ProNaviInterface;

public class NaviInterfaceProvider {
    private static final NaviInterfaceProvider INSTANCE = new NaviInterfaceProvider();
    private ProNaviInterface proNaviInterface;

    public static NaviInterfaceProvider getInstance() { return INSTANCE; }

    public ProNaviInterface getProNaviInterface() { return proNaviInterface; }
    public void setProNaviInterface(ProNaviInterface value) { proNaviInterface = value; }

    private com.baidu.navisdk.framework.interfaces.voice.VoiceInterface voiceInterface;
    public com.baidu.navisdk.framework.interfaces.voice.VoiceInterface getVoiceInterface() { return voiceInterface; }
    public void setVoiceInterface(com.baidu.navisdk.framework.interfaces.voice.VoiceInterface value) { voiceInterface = value; }
}
