/* Stand-in for the navigation SDK host (not in the tree, not served): the view model of the J-mode guide panel: what the panel shows for the next manoeuvre, as the guidance engine sets it. */
package com.baidu.navisdk.pronavi.jmode.vm;

import android.graphics.drawable.Drawable;

import androidx.lifecycle.MutableLiveData;

import com.baidu.navisdk.pronavi.base.BaseViewModel;

public class GuidePanelViewModel extends BaseViewModel {
    protected final MutableLiveData<GuidePanelData> guideData = new MutableLiveData<>();

    public MutableLiveData<GuidePanelData> getGuideData() { return guideData; }

    /** Texts with their sizes in px; a null or empty text is not shown. */
    public static class GuidePanelData {
        public boolean panelVisible = true, enlargeProgressVisible, turnIconWaiting, distTextBold;
        public int enlargeProgress, turnIconSize, nextRoadLeftMargin;
        public Drawable turnIcon;
        public String distText, distUnitText, nextRoadText, gotoText, directionText;
        public Integer distTextSize, distUnitTextSize, nextRoadTextSize, gotoTextSize, directionTextSize;

        public boolean isPanelVisible() { return panelVisible; }
        public boolean isEnlargeProgressVisible() { return enlargeProgressVisible; }
        public int getEnlargeProgress() { return enlargeProgress; }
        public int getTurnIconSize() { return turnIconSize; }
        public boolean isTurnIconWaiting() { return turnIconWaiting; }
        public Drawable getTurnIcon() { return turnIcon; }
        public String getDistText() { return distText; }
        public Integer getDistTextSize() { return distTextSize; }
        public boolean isDistTextBold() { return distTextBold; }
        public String getDistUnitText() { return distUnitText; }
        public Integer getDistUnitTextSize() { return distUnitTextSize; }
        public String getNextRoadText() { return nextRoadText; }
        public Integer getNextRoadTextSize() { return nextRoadTextSize; }
        public int getNextRoadLeftMargin() { return nextRoadLeftMargin; }
        public String getGotoText() { return gotoText; }
        public Integer getGotoTextSize() { return gotoTextSize; }
        public String getDirectionText() { return directionText; }
        public Integer getDirectionTextSize() { return directionTextSize; }

        @Override
        public String toString() { return "GuidePanelData(" + distText + distUnitText + " " + gotoText + " " + nextRoadText + ")"; }
    }
}
