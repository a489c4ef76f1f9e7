/*
 * Checks HdMapHelper in a Robolectric activity by driving one HD map view through three steps: it
 * is created into a sized container, shown through the animator that onShow hands back in the
 * animation params, then hidden without animation. All three steps share one container and one
 * MapContainerParams object. The hide step expects the view that the create step added, so the
 * steps must run in this order.
 */
package com.baidu.navisdk.pronavi.logic.func.multimap.helper;

import static org.junit.Assert.assertEquals;

import android.animation.Animator;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.navisdk.pronavi.logic.RGLogicContext;
import com.baidu.navisdk.pronavi.logic.func.multimap.params.AnimationParams;
import com.baidu.navisdk.pronavi.logic.func.multimap.params.MapContainerParams;
import com.baidu.navisdk.pronavi.logic.func.multimap.params.MapParams;
import com.baidu.navisdk.pronavi.logic.func.multimap.params.RadiusParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class HdMapHelperTest {

    /** The HD map is added to its container, shown, grown by its animation, then hidden and removed. */
    @Test
    public void hdMapShowAndHide() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        HdMapHelper helper = new HdMapHelper(new RGLogicContext(activity));
        FrameLayout root = new FrameLayout(activity);
        FrameLayout container = new FrameLayout(activity);
        // The container gets zero-size layout params, so getLayoutParams() is not null and its
        // height starts at 0. The later check for 300 then shows that the show animation applied
        // containerParams.height.
        root.addView(container, new FrameLayout.LayoutParams(0, 0));
        MapContainerParams containerParams = new MapContainerParams();
        containerParams.containerView = container;
        containerParams.width = 400;
        containerParams.height = 300;
        containerParams.radiusParams = new RadiusParams();
        helper.createAndAddHdMap(Configuration.ORIENTATION_PORTRAIT, container, containerParams);
        assertEquals(1, container.getChildCount());

        MapParams params = new MapParams();
        params.orientation = Configuration.ORIENTATION_PORTRAIT;
        params.containerParams = containerParams;
        params.isAnimated = true;
        params.animationParams = new AnimationParams();
        params.animationParams.duration = 200;
        // The container starts GONE, so the later VISIBLE check proves that showing the map made
        // it visible.
        container.setVisibility(View.GONE);
        helper.onShow(params);
        // With isAnimated set, onShow adds exactly one animator to the params' list, and the test
        // starts it itself.
        assertEquals(1, params.animationParams.animators.size());
        Animator animator = params.animationParams.animators.get(0);
        animator.start();
        // Idling the main looper runs the animator's queued frames, so its end values apply before
        // the checks.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(300, container.getLayoutParams().height);

        // Without animation, onHide acts at once, so the checks that follow need no looper idle.
        params.isAnimated = false;
        helper.onHide(params);
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(0, container.getChildCount());
    }
}
