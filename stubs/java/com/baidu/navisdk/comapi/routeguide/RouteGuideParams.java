/* Stand-in for the navigation SDK host (not in the tree, not served): the engine's route-guide constants (turn icon names by engine index). */
package com.baidu.navisdk.comapi.routeguide;

public class RouteGuideParams {
    public static final String[] gTurnIconName = {
            "turn_dest.png", "turn_front.png", "turn_right_front.png", "turn_right.png", "turn_right_back.png",
            "turn_back.png", "turn_left_back.png", "turn_left.png", "turn_left_front.png"
    };
}
