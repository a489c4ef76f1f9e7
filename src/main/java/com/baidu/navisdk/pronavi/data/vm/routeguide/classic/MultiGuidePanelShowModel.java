/*
 * Extends ClassicPanelShowModel with a panel show type, an exit progress and a visibility flag.
 * reset builds on the parent's reset and adds clearing of the visibility flag. toString prints the
 * show type and exit progress ahead of the parent's text.
 */
package com.baidu.navisdk.pronavi.data.vm.routeguide.classic;

import org.jetbrains.annotations.NotNull;

public final class MultiGuidePanelShowModel extends ClassicPanelShowModel {

    private int panelShowType;

    private float exitProgress;

    private boolean panelVisible;

    @Override
    public void reset() {
        // The parent is reset first, and then only panelVisible is cleared. panelShowType and
        // exitProgress keep their values through a reset.
        super.reset();
        this.panelVisible = false;
    }

    @Override
    @NotNull
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("RGMultiGuidePanelShowModel(panelShowType=");
        sb.append(this.panelShowType);
        sb.append(", exitProgress=");
        sb.append(this.exitProgress);
        sb.append(") ");
        // panelVisible is not included in this output, so two instances can print the same text
        // while their visibility differs.
        sb.append(super.toString());
        return sb.toString();
    }

    public final void setExitProgress(float f) {
        this.exitProgress = f;
    }

    public final void setPanelShowType(int i) {
        this.panelShowType = i;
    }

    public final void setPanelVisible(boolean z) {
        this.panelVisible = z;
    }

    public final float getExitProgress() {
        return this.exitProgress;
    }

    public final int getPanelShowType() {
        return this.panelShowType;
    }

    public final boolean isPanelVisible() {
        return this.panelVisible;
    }
}
