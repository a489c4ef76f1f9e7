/* Stand-in for the navigation SDK host (not in the tree, not served): sends a command (what, argument) to a named page service; keeps what it sent. */
package com.baidu.navisdk.pronavi.ui.base;

import java.util.ArrayList;
import java.util.List;

public class UiEventSender {
    public final List<Object[]> sent = new ArrayList<>();

    public Event service(String name) { return new Event(name); }

    public class Event {
        private final String service;
        private int what;
        private Object arg;

        Event(String service) { this.service = service; }

        public Event what(int what) { this.what = what; return this; }
        public Event arg(Object arg) { this.arg = arg; return this; }
        public void send() { sent.add(new Object[]{service, what, arg}); }
    }
}
