/*
 * Extends ClassicPanelShowModel with a panel show type and a float exit progress, each with a
 * plain getter and setter. toString prints these two fields first and then appends the parent's
 * own text.
 */
package com.baidu.navisdk.pronavi.data.vm.routeguide.classic;

import org.jetbrains.annotations.NotNull;

public final class Guide3DPanelShowModel extends ClassicPanelShowModel {

    private float exitProgress;

    private int panelShowType;

    public final void setExitProgress(float f) {
        this.exitProgress = f;
    }

    public final void setPanelShowType(int i) {
        this.panelShowType = i;
    }

    @Override
    @NotNull
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("RG3DGuidePanelShowModel(panelShowType=");
        sb.append(this.panelShowType);
        sb.append(", exitProgress=");
        sb.append(this.exitProgress);
        // The space after the closing parenthesis separates this part from super.toString(). The
        // result reads like "RG3DGuidePanelShowModel(panelShowType=1, exitProgress=0.5) " followed
        // by the parent's text.
        sb.append(") ");
        sb.append(super.toString());
        return sb.toString();
    }

    public final float getExitProgress() {
        return this.exitProgress;
    }

    public final int getPanelShowType() {
        return this.panelShowType;
    }

}
