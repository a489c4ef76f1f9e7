/*
 * Drives the speed, interval-speed and ACE services directly with API requests and engine
 * Messages, all attached to one BizLogicContext, and reads results from the models that context
 * hands out. The speed service writes into SpeedModel2, and the interval service copies that
 * current speed into the IntervalSpeedData it publishes. For that reason the speed test runs the
 * speed service first. Model LiveData with no public getter is read by reflection.
 */
package com.baidu.navisdk.speed.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.os.Message;

import androidx.lifecycle.LiveData;

import com.baidu.navisdk.apicenter.ApiRequest;
import com.baidu.navisdk.comapi.routeguide.BNRouteGuider;
import com.baidu.navisdk.framework.data.DataCenter;
import com.baidu.navisdk.pageframe.logic.BizLogicContext;
import com.baidu.navisdk.speed.constant.LightStatus;
import com.baidu.navisdk.speed.constant.SpeedApiConstants;
import com.baidu.navisdk.speed.constant.SpeedStatus;
import com.baidu.navisdk.speed.data.IntervalSpeedData;
import com.baidu.navisdk.speed.model.IntervalSpeedModel;
import com.baidu.navisdk.speed.model.SpeedModel;
import com.baidu.navisdk.speed.model.SpeedModel2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class SpeedServicesTest {
    private BizLogicContext context;

    /**
     * A fresh context and DataCenter for each test keeps models from one test out of the next.
     */
    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        context = new BizLogicContext(activity, "test", new DataCenter());
    }

    private static Message msg(int what, int arg1, int arg2) {
        // Message.obtain with a null target only packs what, arg1 and arg2 for receiveMsg; nothing
        // goes through a Handler.
        return Message.obtain(null, what, arg1, arg2);
    }

    /**
     * Reads a private LiveData field by name and returns its current value; it throws if the field
     * is missing or is not a LiveData.
     */
    private static Object live(Object model, String field) throws Exception {
        Field f = model.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return ((LiveData<?>) f.get(model)).getValue();
    }

    /** The engine's speed reaches the context's SpeedModel2, which the interval service reads. */
    @Test
    public void speedAndIntervalSpeedFromEngine() throws Exception {
        BNBaseSpeedService<BizLogicContext> speed = new BNBaseSpeedService<>();
        speed.attach(context);
        speed.handleApi(new ApiRequest(SpeedApiConstants.ApiParamKey.UPDATE_SPEED.getId()).put("paramA", 20));
        SpeedModel2 speedModel = context.getModel(SpeedModel2.class);
        // An input of 20 is stored as 72, a factor of 3.6.
        assertEquals(72, speedModel.getSpeed());
        speed.handleApi(new ApiRequest(SpeedApiConstants.ApiParamKey.UPDATE_SPEED.getId()).put("paramA", -1.0));
        // A negative speed is ignored and the earlier 72 is kept; paramA is a Double here and an
        // Integer above.
        assertEquals(72, speedModel.getSpeed());

        BNBaseIntervalSpeedService<BizLogicContext> interval = new BNBaseIntervalSpeedService<>();
        interval.attach(context);
        // arg1 becomes the max speed and arg2 the average, while the current speed, 72, comes from
        // SpeedModel2.
        interval.receiveMsg(msg(4383, 100, 90));
        IntervalSpeedModel model = context.getModel(IntervalSpeedModel.class);
        IntervalSpeedData data = (IntervalSpeedData) live(model, "speedLiveData");
        assertEquals(100, data.getMaxSpeed());
        assertEquals(72, data.getCurSpeed());
        assertEquals(90, data.getAvgSpeed());

        // 4172 clears only on a switch success (arg1 0 with arg2 1)
        interval.receiveMsg(msg(4172, 0, 0));
        assertEquals(100, data.getMaxSpeed());
        interval.receiveMsg(msg(4172, 0, 1));
        assertEquals(0, data.getMaxSpeed());

        speed.onDestroy();
        // Destroying the speed service resets the shared model to 0.
        assertEquals(0, speedModel.getSpeed());
    }

    /** ACE messages update the context's SpeedModel while ACE is switched on by the A/B tag. */
    @Test
    public void aceStateFromEngine() {
        BNBaseAceService<BizLogicContext> ace = new BNBaseAceService<>();
        ace.attach(context);
        SpeedModel model = context.getModel(SpeedModel.class);
        ace.receiveMsg(msg(4502, 10, 20));
        // Before the A/B tag is set, a speed-limit message leaves the model untouched.
        assertNull(model.speedLimit.getValue());

        BNRouteGuider.getInstance().setACEABTag(1);
        try {
            ace.receiveMsg(msg(4500, 2, 7));
            // A non-zero arg2, here 7, is ignored; only when arg2 is 0 is arg1 applied as the
            // SpeedStatus ordinal.
            assertNull(model.status.getValue());
            ace.receiveMsg(msg(4500, 2, 0));
            assertEquals(SpeedStatus.values()[2], model.status.getValue());
            ace.receiveMsg(msg(4501, 1, 3));
            // arg1 is the LightStatus ordinal and arg2 the light count.
            assertEquals(LightStatus.values()[1], model.lightStatus.getValue().status);
            assertEquals(3, model.lightStatus.getValue().lightNumber);
            ace.receiveMsg(msg(4502, 30, 60));
            // The speed limit's max comes from arg2.
            assertEquals(60, model.speedLimit.getValue().maxSpeed);
        } finally {
            // The tag lives on the BNRouteGuider singleton, so it is reset even when an assertion
            // fails, keeping ACE off for other tests.
            BNRouteGuider.getInstance().setACEABTag(0);
        }
    }
}
