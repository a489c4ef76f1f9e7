/*
 * A push command with type code 0 that carries one integer switch flag. encode writes the flag
 * into a bundle under "APP_CLIENT_SWITCH_FLAG", and decode reads it back, using 0 when the key is
 * absent. Both do nothing when given a null bundle.
 */
package com.vivo.push.b;

import com.vivo.push.BundleWrapper;
import com.vivo.push.PushCommand;

public final class DefaultCommand extends PushCommand {

    private int switchFlag;

    public DefaultCommand() {
        super(0);
    }

    @Override
    protected final void encode(BundleWrapper bundle) {
        if (bundle != null) {
            bundle.putInt("APP_CLIENT_SWITCH_FLAG", switchFlag);
        }
    }

    @Override
    protected final void decode(BundleWrapper bundle) {
        if (bundle != null) {
            this.switchFlag = bundle.getInt("APP_CLIENT_SWITCH_FLAG", 0);
        }
    }

    public final void setSwitchFlag(int switchFlag) {
        this.switchFlag = switchFlag;
    }

    @Override
    public final String toString() {
        return "DefaultCommand";
    }
}
