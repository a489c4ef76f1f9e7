/* Stand-in for the navigation SDK host (not in the tree, not served): a hierarchical state machine running on a looper: the first added state is the initial one;
   a command goes to the current state, then its parents, for the target state. */
package com.baidu.navisdk.framework.statemachine;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class StateMachine {
    protected final String name;
    protected final Handler handler;
    protected final LinkedHashMap<State, State> parents = new LinkedHashMap<>();
    protected final List<StateListener> listeners = new ArrayList<>();
    protected State current;
    protected boolean running;

    public StateMachine(String name, Looper looper) {
        this.name = name;
        this.handler = new Handler(looper);
    }

    public void addState(State state) { addState(state, null); }
    public void addState(State state, State parent) { parents.put(state, parent); }
    public void addListener(StateListener listener) { if (listener != null) listeners.add(listener); }
    public State getCurrentState() { return current; }

    /** The registered state of the same class as the given one. */
    public State queryState(State state) {
        if (state == null) return null;
        for (State s : parents.keySet()) if (s.getClass() == state.getClass()) return s;
        return null;
    }

    public void start() {
        running = true;
        if (current == null && !parents.isEmpty()) transitionTo(parents.keySet().iterator().next(), null);
    }

    public void quit() {
        running = false;
        handler.removeCallbacksAndMessages(null);
    }

    public void sendMessage(int command, int p0, int p1, StateTransition transition) {
        handler.post(() -> {
            if (!running) return;
            for (State s = current; s != null; s = parents.get(s)) {
                State target = s.processCommand(command, p0, p1);
                if (target != null) {
                    transitionTo(queryState(target), transition);
                    return;
                }
            }
        });
    }

    /** Moves to the given registered state. */
    public void postState(State state) {
        handler.post(() -> {
            if (running) transitionTo(queryState(state), null);
        });
    }

    protected void transitionTo(State target, StateTransition transition) {
        if (target == null || target == current) return;
        State from = current;
        if (from != null) from.onExit(from, target, transition);
        current = target;
        target.onEnter(from, target, transition);
        for (StateListener l : new ArrayList<>(listeners)) l.onStateChanged(from, target);
        if (transition != null) transition.onTransitionEnd(from, target);
    }
}
