/* Stand-in for the navigation SDK host (not in the tree, not served): what the voice panel shows: display type, text and hint, colour and weight, icon, indent, card view. */
package com.baidu.navisdk.ui.routeguide.asr.viewmodel;

import android.graphics.Color;
import android.view.View;

public class VoiceStatus {
    public enum DisplayType { EMPTY, NORMAL_TEXT, MINI_TEXT, TWO_LINE_RECOMMEND, PLAY_WITH_VIEW }

    public enum IconType { NORMAL }

    public DisplayType displayType = DisplayType.EMPTY;
    public String text;
    public String hint;
    public int textColor = Color.WHITE;
    public boolean isBold;
    public boolean hasIcon;
    public IconType iconType = IconType.NORMAL;
    public boolean hasIndent;
    public View cardView;

    public VoiceStatus(DisplayType displayType, String text) {
        this.displayType = displayType;
        this.text = text;
    }

    @Override
    public String toString() { return displayType + ":" + text; }
}
