/*
 * Value holder for a show flag and a subscription count. equals and hashCode are built from
 * exactly those two fields, so two instances with the same flag and count compare equal and hash
 * alike.
 */
package com.baidu.navisdk.pronavi.data.vm.devicestate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ServiceSubscribeData {
    private int subscribeNum;

    private boolean isShow;

    /**
     * This class has no setter for subscribeNum, so it stays 0 on every instance.
     */
    public final int getSubscribeNum() {
        return this.subscribeNum;
    }

    public final void setShow(boolean z) {
        this.isShow = z;
    }

    public final boolean isShow() {
        return this.isShow;
    }

    @Override
    public boolean equals(@Nullable Object object) {
        if (this == object) return true;
        if (!(object instanceof ServiceSubscribeData)) return false;
        ServiceSubscribeData data = (ServiceSubscribeData) object;
        if (this.isShow != data.isShow) return false;
        return this.subscribeNum == data.subscribeNum;
    }

    @Override
    public int hashCode() {
        // The hash is (show ? 1 : 0) * 31 + count. For example, show true with count 3 gives 34,
        // and show false with count 3 gives 3.
        int result = this.isShow ? 1 : 0;
        return (result * 31) + Integer.hashCode(this.subscribeNum);
    }

    @Override
    @NotNull
    public String toString() {
        return "RGServiceSubscribeData(isShow=" + this.isShow + ", subscribeNum=" + this.subscribeNum + ')';
    }
}
