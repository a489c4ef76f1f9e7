/* Stand-in for the navigation SDK host (not in the tree, not served): the base of the engine's JNI wrappers, holding the native engine address. */
package com.baidu.navisdk.jni.nativeif;

public class JniInterface {
    protected long jniEngineAddr;

    public JniInterface(long jniEngineAddr) {
        this.jniEngineAddr = jniEngineAddr;
    }
}
