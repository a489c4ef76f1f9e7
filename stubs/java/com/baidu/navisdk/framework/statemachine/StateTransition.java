/* Stand-in for the navigation SDK host (not in the tree, not served): told when a transition the caller asked for has ended. */
package com.baidu.navisdk.framework.statemachine;

public interface StateTransition {
    default void onTransitionEnd(State from, State to) {}
}
