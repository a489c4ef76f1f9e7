/* Stand-in for the navigation SDK host (not in the tree, not served): one button of the route-guide button collection: its state name, text, icon names and priority. */
package com.baidu.navisdk.pronavi.ui.buttoncollect.data;

import java.util.ArrayList;
import java.util.List;

public class BtnData {
    protected String stateName, iconName;
    protected int textRes, priority;
    protected List<String> icons = new ArrayList<>();

    public BtnData(String stateName) { this.stateName = stateName; }

    public String getStateName() { return stateName; }
    public void setStateName(String stateName) { this.stateName = stateName; }
    public int getTextRes() { return textRes; }
    public void setTextRes(int textRes) { this.textRes = textRes; }
    public String getIconName() { return iconName; }
    public void setIconName(String iconName) { this.iconName = iconName; }
    public void setIcons(List<String> icons) { this.icons = icons; }
    public int getPriority() { return priority; }
    public void setPriority(int priority) { this.priority = priority; }
}
