/* Stand-in for the navigation SDK host (not in the tree, not served): an order to the voice panel: do (show with a payload) or undo (hide). */
package com.baidu.navisdk.pronavi.jmode.panel;

public class PanelEvent {
    public enum Type { DO, UNDO }

    private final Type type;
    private final Object payload;

    public PanelEvent(Type type, Object payload) { this.type = type; this.payload = payload; }
    public Type getType() { return type; }
    public Object getPayload() { return payload; }
}
