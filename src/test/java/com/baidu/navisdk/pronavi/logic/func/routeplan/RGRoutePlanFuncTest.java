/*
 * Checks RGRoutePlanFunc against state held in the shared BNRoutePlaner singleton and in
 * LocationHelper. setUp sets a current location and two route-node bundles, an empty start and a
 * named end, before the func is built. Each test then reads the search params, or adds and deletes
 * via points and checks the newest RouteCalcRequest in the planner's requests list. tearDown
 * clears that static state so one test's nodes and requests do not carry into the next.
 */
package com.baidu.navisdk.pronavi.logic.func.routeplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.comapi.routeplan.v2.RouteCalcRequest;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.model.datastruct.RoutePlanParam;
import com.baidu.navisdk.pronavi.logic.RGLogicContext;
import com.baidu.navisdk.util.logic.LocationHelper;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RGRoutePlanFuncTest {
    private RGRoutePlanFunc<RGLogicContext> func;

    @Before
    public void setUp() {
        // The start bundle is empty, so the test expects the start node to be built from this
        // location, with nodeType 3.
        LocationHelper.currentGeoPoint = new GeoPoint(11640000, 3990000);
        Bundle start = new Bundle();
        Bundle end = new Bundle();
        end.putString("keyword", "天安门");
        // The test expects x 116.5 to come back as longitude 11650000 on the end node, which is a
        // scale factor of 100000.
        end.putDouble("x", 116.5);
        end.putDouble("y", 40.0);
        end.putInt("cityId", 131);
        // The start bundle is added first and the end bundle second. The end node's name, position
        // and cityId are expected to come from the second bundle.
        BNRoutePlaner.getInstance().routeNodes.add(start);
        BNRoutePlaner.getInstance().routeNodes.add(end);
        func = new RGRoutePlanFunc<>(new RGLogicContext(Robolectric.buildActivity(Activity.class).get()));
    }

    @After
    public void tearDown() {
        // This resets the location, the nodes and the recorded requests, which would otherwise
        // leak into the next test through the statics.
        LocationHelper.currentGeoPoint = null;
        BNRoutePlaner.getInstance().routeNodes.clear();
        BNRoutePlaner.getInstance().requests.clear();
    }

    /**
     * Returns the most recently sent request. It throws IndexOutOfBoundsException if nothing has
     * been sent yet.
     */
    private RouteCalcRequest lastRequest() {
        return BNRoutePlaner.getInstance().requests.get(BNRoutePlaner.getInstance().requests.size() - 1);
    }

    /** The search parameters come from the location and the engine's nodes; via points are added and deleted. */
    @Test
    public void viaPointsAndSearchParams() {
        RoutePlanParam param = func.getSearchParam();
        assertEquals("我的位置", param.getStartNode().getName());
        assertEquals(3, param.getStartNode().nodeType);
        RoutePlanNode end = param.getEndNode();
        assertEquals("天安门", end.getName());
        assertEquals(11650000, end.getLongitudeE6());
        assertEquals(131, end.districtID);
        assertEquals(1, end.nodeType);

        // An accepted via point sends a recalculation that carries the via list, keeps the end
        // node and sets the calc_route_in_navi flag. The operation type becomes 1 after an add and
        // 3 after a delete.
        assertTrue(func.addViaNode(new GeoPoint(11645000, 3995000), "故宫", "u1"));
        RouteCalcRequest request = lastRequest();
        assertEquals(1, request.viaNodeList.size());
        assertEquals("u1", request.viaNodeList.get(0).uid);
        assertEquals("天安门", request.endNode.getName());
        assertTrue(request.extraBundle.getBoolean("calc_route_in_navi"));
        assertEquals(1, BNRoutePlaner.getInstance().getOperationType());

        // The node to delete carries only the uid "u1", so the delete is expected to match on uid.
        RoutePlanNode via = new RoutePlanNode();
        via.uid = "u1";
        assertTrue(func.deleteViaNode(via));
        assertEquals(0, lastRequest().viaNodeList.size());
        assertEquals(3, BNRoutePlaner.getInstance().getOperationType());
    }

    /** A search param that caches no nodes still takes the engine's end node. */
    @Test
    public void endNodeBuiltWithoutCachedNodes() {
        // A fresh RoutePlanParam holds no nodes, yet getEndNode is expected to return the engine's
        // end node.
        func.setSearchParam(new RoutePlanParam());
        assertEquals("天安门", func.getSearchParam().getEndNode().getName());
    }

    /** More via points than the setting allows are refused; an interceptor stops the request. */
    @Test
    public void viaLimitAndInterceptor() {
        assertTrue(func.addViaNode(new GeoPoint(11641000, 3991000), "a", "a"));
        assertTrue(func.addViaNode(new GeoPoint(11642000, 3992000), "b", "b"));
        assertTrue(func.addViaNode(new GeoPoint(11643000, 3993000), "c", "c"));
        // This is the request count after three accepted via points. A refused fourth add must
        // leave the count unchanged, so three is the limit in this setup.
        int sent = BNRoutePlaner.getInstance().requests.size();
        assertFalse(func.addViaNode(new GeoPoint(11644000, 3994000), "d", "d"));
        assertEquals(sent, BNRoutePlaner.getInstance().requests.size());

        // A listener that returns true intercepts the request, so refreshRoute sends nothing.
        func.addListener(request -> true);
        func.refreshRoute();
        assertEquals(sent, BNRoutePlaner.getInstance().requests.size());
    }
}
