/* Stand-in for the navigation SDK host (not in the tree, not served): a module group that is told of the frame's state changes; keeps the last one. */
package com.baidu.navisdk.uiframe.state;

import android.animation.Animator;

import com.baidu.navisdk.framework.statemachine.State;
import com.baidu.navisdk.framework.statemachine.StateTransition;
import com.baidu.navisdk.uiframe.UiModuleGroup;

import java.util.List;

public class UiStateModuleGroup<C> extends UiModuleGroup<C> {
    public State lastFrom, lastDest;

    public void dispatchBeforeChange(State from, State dest, State cur, StateTransition listener) {}

    public void dispatchTransition(State from, State dest, State cur, StateTransition listener) {
        lastFrom = from;
        lastDest = dest;
    }

    public List<Animator> collectEnterAnimators(State from, State dest, State cur, long duration, StateTransition listener) { return null; }

    public List<Animator> collectLeaveAnimators(State from, State dest, State cur, long duration, StateTransition listener) { return null; }
}
