/* Stand-in for the navigation SDK host (not in the tree, not served): the dynamic UI manager: pages register handlers under a key, and an event of a dynamic
   card is handed to the handler of its key. */
package com.baidu.navisdk.module.dynamicui;

import com.baidu.navisdk.apicenter.ApiResult;

import java.util.HashMap;

public class DynamicUiManager {
    private static final DynamicUiManager INSTANCE = new DynamicUiManager();
    private final HashMap<String, Handler> handlers = new HashMap<>();

    public static DynamicUiManager getInstance() { return INSTANCE; }

    public void register(String key, Handler handler) { handlers.put(key, handler); }
    public void unregister(String key) { handlers.remove(key); }

    /** The answer of the handler registered under the key; null when there is none. */
    public ApiResult dispatch(String key, Event event) {
        Handler handler = handlers.get(key);
        return handler == null ? null : handler.handle(event);
    }

    public interface Handler {
        ApiResult handle(Event event);
    }

    /** An event of a dynamic card: the action it asks for. */
    public static class Event {
        private final ActionData actionData;

        public Event(String actionKey) { actionData = new ActionData(actionKey); }

        public ActionData getActionData() { return actionData; }
    }

    public static class ActionData {
        private final String key;

        ActionData(String key) { this.key = key; }

        public String getKey() { return key; }
    }
}
