/* Stand-in for the navigation SDK host (not in the tree, not served): the configuration of a multi-map button: its text, its icons (selected first when it is the current state) and its priority. */
package com.baidu.navisdk.pronavi.ui.buttoncollect.btnlogic;

import com.baidu.navisdk.embed.R;
import com.baidu.navisdk.pronavi.logic.service.mutilmap.enums.MultiMapState;

import kotlin.Triple;

public class BtnLogicFactory {
    public static Triple<Integer, String[], Integer> getBtnConfig(MultiMapState state, MultiMapState current) {
        int text;
        String icon;
        switch (state) {
            case D2: text = R.string.nsdk_multi_map_2d; icon = "nsdk_multi_map_2d"; break;
            case SPLIT: text = R.string.nsdk_multi_map_split; icon = "nsdk_multi_map_split"; break;
            default: text = R.string.nsdk_multi_map_3d; icon = "nsdk_multi_map_3d"; break;
        }
        String selected = icon + "_selected";
        String[] icons = state == current ? new String[] {selected, icon} : new String[] {icon, selected};
        return new Triple<>(text, icons, state.ordinal());
    }
}
