/*
 * Drives the engine module as JavaScript would, naming each target as "Module.method". Requests
 * answer through the promise with a map holding method, extraInfo, code and data. The send
 * variants answer instead as kSendJSEventMethod device events, whose callback entry is the
 * onSuccess or onFail name passed in. Delegates registered with XLXEngineData handle module calls.
 * The static XLXUser senders push events with no request at all.
 */
package com.brirodor.Engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brirodor.Engine.API.XLXUser;
import com.brirodor.Engine.Imp.XLXUserImp;
import com.brirodor.testing.ReactTestHost;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XLXEngineBridgeTest extends EngineTestBase {

    @Test
    public void requestMethodReachesAnEngineModuleAndResolvesThePromise() throws Exception {
        ReactTestHost.TestPromise promise = ReactTestHost.promise();
        // extraInfo is echoed back unchanged in the reply, as the assertions below check.
        engine.requestMethod("XLXNet.getNetType", JavaOnlyMap.of("extraInfo", "tag1"), promise);
        promise.await();
        ReadableMap reply = (ReadableMap) promise.value;
        assertEquals("XLXNet.getNetType", reply.getString("method"));
        assertEquals("tag1", reply.getString("extraInfo"));
        assertEquals(0, reply.getInt("code"));
        assertEquals("4G", reply.getString("data"));

        // Unknown module or method: the promise is rejected with the negated InterfaceNotExist code
        ReactTestHost.TestPromise missing = request("XLXNoSuch.call", "{}");
        assertTrue(missing.rejected());
        // On rejection the code is compared as the string "-1"; in a failure event it is read
        // below as the int -1.
        assertEquals("-1", missing.code);
        assertEquals("-1", request("XLXNet.noSuchMethod", "{}").code);
    }

    @Test
    public void sendMethodRepliesAsTheEngineEvent() {
        // sendMethod2 takes its arguments as a JSON string and sendMethod takes a map. Both reply
        // only through events, here one success and then one failure, in call order.
        engine.sendMethod2("XLXNet.getNetType", "{\"onSuccess\":\"netOk\",\"onFail\":\"netErr\"}");
        engine.sendMethod("XLXNoSuch.call", JavaOnlyMap.of("onFail", "failed"));
        List<Object> events = ReactTestHost.deviceEvents("kSendJSEventMethod");
        assertEquals(2, events.size());
        ReadableMap ok = (ReadableMap) events.get(0);
        assertEquals("netOk", ok.getString("callback"));
        assertEquals("4G", ok.getString("data"));
        ReadableMap failed = (ReadableMap) events.get(1);
        assertEquals("failed", failed.getString("callback"));
        assertEquals(-1, failed.getInt("code"));
        assertEquals("kSendJSEventMethod", engine.getConstants().get("kSendJSEventMethod"));
    }

    @Test
    public void userModuleCallsReachTheDelegateAndStaticsSendEvents() throws Exception {
        // The anonymous delegate takes over confirmAgreement. bridge.params holds the request's
        // "param" object, so the reply data is its version, "3".
        XLXEngineData.getInstance().registerDelegate(new XLXUserImp() {
            @Override
            public void confirmAgreement(XLXEngineBridge bridge) {
                bridge.sendSuccess(bridge.params.optString("version"));
            }
        });
        assertEquals("3", data(request("XLXUser.confirmAgreement", "{\"param\":{\"version\":\"3\"}}")));

        XLXUser.sendQueueMsg(XLXUser.UserQueueMsgType.Ads, new JSONObject().put("name", "AppState"));
        XLXUser.sendEvent(new JSONObject().put("name", "jumpLink"));
        List<Object> events = ReactTestHost.deviceEvents("kSendJSEventMethod");
        // A queued message wraps the payload as data.msg next to data.type, the enum constant's
        // name. A plain event carries the payload as data itself.
        ReadableMap queued = (ReadableMap) events.get(0);
        assertEquals("XLXUser.queueMsg", queued.getString("method"));
        assertEquals("queueMsgHandler.onSuccess", queued.getString("callback"));
        assertEquals("Ads", queued.getMap("data").getString("type"));
        assertEquals("AppState", queued.getMap("data").getMap("msg").getString("name"));
        ReadableMap event = (ReadableMap) events.get(1);
        assertEquals("XLXUser.event", event.getString("method"));
        assertEquals("jumpLink", event.getMap("data").getString("name"));
    }

    /** A delegate interface for the snake_case module name "xlx_a". */
    public interface XLXAImp {
        void ping(XLXEngineBridge bridge);
    }

    @Test
    public void snakeCaseModuleWithASingleLetterSegmentReachesItsDelegate() {
        // Registered under its interface type: the request name "xlx_a" reaches this XLXAImp
        // delegate, so the snake_case module name resolves to the delegate's type name.
        XLXEngineData.getInstance().registerDelegate(new XLXAImp() {
            @Override
            public void ping(XLXEngineBridge bridge) {
                bridge.sendSuccess("pong");
            }
        });
        assertEquals("pong", data(request("xlx_a.ping", "{}")));
    }
}
