/*
 * Value holder pairing a show flag with a volume icon id. Both fields are set in the constructor
 * and can be changed through setters. equals and hashCode use both fields, so instances with the
 * same flag and id are treated as the same value.
 */
package com.baidu.navisdk.pronavi.data.vm.devicestate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class VolumeIconData {
    private boolean isShow;

    private int volumeIconId;

    /**
     * There is no no-argument constructor, so every instance starts with an explicit flag and id.
     */
    public VolumeIconData(boolean z, int i) {
        this.isShow = z;
        this.volumeIconId = i;
    }

    public final int getVolumeIconId() {
        return this.volumeIconId;
    }

    public final void setVolumeIconId(int i) {
        this.volumeIconId = i;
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
        if (!(object instanceof VolumeIconData)) return false;
        VolumeIconData data = (VolumeIconData) object;
        // The flag is compared before the id. Instances whose flags differ are unequal even when
        // their ids match.
        if (this.isShow != data.isShow) return false;
        return this.volumeIconId == data.volumeIconId;
    }

    @Override
    public int hashCode() {
        // Integer.hashCode returns the int itself, so show true with id 5 hashes to 1 * 31 + 5 =
        // 36, and show false with id 5 hashes to 5.
        int result = this.isShow ? 1 : 0;
        return (result * 31) + Integer.hashCode(this.volumeIconId);
    }

    @Override
    @NotNull
    public String toString() {
        return "RGVolumeIconData(isShow=" + this.isShow + ", volumeIconId=" + this.volumeIconId + ')';
    }
}
