/* Stand-in for the navigation SDK host (not in the tree, not served): told of every state change of a state machine. */
package com.baidu.navisdk.framework.statemachine;

public interface StateListener {
    default void onStateChanged(State from, State to) {}
}
