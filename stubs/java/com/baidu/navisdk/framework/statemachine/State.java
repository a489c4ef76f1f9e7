/* Stand-in for the navigation SDK host (not in the tree, not served): a state of the state machine: its tag, entry/exit hooks and the state a command leads to. */
package com.baidu.navisdk.framework.statemachine;

public class State {
    public String getStateTag() { return getClass().getSimpleName(); }

    /** The state a command leads to from here, or null to let the parent decide. */
    public State processCommand(int command, int p0, int p1) { return null; }

    public void onEnter(State currentState, State targetState, StateTransition transition) {}

    public void onExit(State currentState, State targetState, StateTransition transition) {}

    @Override
    public String toString() { return getStateTag(); }
}
