/*
 * Exercises the navigation data layer using only locally built inputs. It covers guide-mode
 * selection from engine bundles, the service-area panel store and its filter, the yaw transition
 * panel parsed from protobuf cloud info, road-name highway data, and the service-station JSON
 * parser. Each test feeds values straight in and asserts on the derived fields. The yaw test also
 * flips a flag on the BNRoutePlaner singleton and restores it in a finally block so the flag does
 * not leak into other tests.
 */
package com.baidu.navisdk.pronavi.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.baidu.entity.pb.TransCloudExplainInfo;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.model.datastruct.chargestation.ChargeStationData;
import com.baidu.navisdk.module.pronavi.model.ServiceAreaData;
import com.baidu.navisdk.module.pronavi.model.ServiceStationInfo;
import com.baidu.navisdk.pronavi.data.guide.RGGuideModel;
import com.baidu.navisdk.pronavi.data.model.RouteGuideModel;
import com.baidu.navisdk.pronavi.data.model.ServiceAreaPanelStore;
import com.google.protobuf.ByteString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PronaviDataTest {

    /** Engine bundles become guide data; the guide mode with the smallest priority wins. */
    @Test
    public void routeGuideModelFromBundles() {
        RouteGuideModel model = new RouteGuideModel();
        Bundle first = new Bundle();
        first.putInt("match_mode", 1);
        // A comma-separated road name comes back with the comma replaced by a space, as the
        // next-road assertion shows.
        first.putString("road_name", "A,B");
        first.putInt("remain_dist", 300);
        model.updateFirstGuideData(first);
        assertEquals("A B", model.getGuideData().getNormalGuideData().getNextRoad());
        assertEquals(300, model.getGuideData().getNormalGuideData().getRemainDist());

        Bundle normal = new Bundle();
        normal.putInt("remain_dist", 120);
        // An empty current road name is replaced by the model's fixed fallback text, not stored as
        // empty.
        normal.putString("cur_road_name", "");
        model.updateNormalGuideData(normal);
        assertEquals(120, model.getGuideData().getNormalGuideData().getRemainDist());
        assertEquals("当前道路", model.getGuideData().getNormalGuideData().getCurRoadName());
        Bundle road = new Bundle();
        road.putString("road_name", "G4");
        // A separate road-name update overrides the fallback set by the normal-guide bundle.
        model.updateRoadName(road);
        assertEquals("G4", model.getGuideData().getNormalGuideData().getCurRoadName());

        Bundle highway = new Bundle();
        highway.putString("exit", "x");
        // Message 4146 with a non-empty bundle switches the current mode to HIGHWAY.
        model.updateHighwayGuideData(4146, highway);
        assertEquals(RGGuideModel.HIGHWAY, model.getGuideData().getCurrentGuideModel());
        // VDR state 5 brings in the fuzzy mode over the active highway mode and stores the road
        // name in the fuzzy data.
        model.handleVdrStateChange(5, "fuzzy road");
        assertEquals(RGGuideModel.VDR_FUZZY, model.getGuideData().getCurrentGuideModel());
        assertEquals("fuzzy road", model.getGuideData().getFuzzyGuideData().getVdrFuzzyNextRoadName());
        // The LiveData holds the same guide-data instance the model returns, not a copy.
        assertSame(model.getGuideData(), model.getGuideDataLiveData().getValue());
        // VDR state 0 drops the fuzzy mode, and the still-active highway mode becomes current
        // again.
        model.handleVdrStateChange(0, null);
        assertEquals(RGGuideModel.HIGHWAY, model.getGuideData().getCurrentGuideModel());
        // A zero message with a null bundle clears the highway mode, leaving NORMAL.
        model.updateHighwayGuideData(0, null);
        assertEquals(RGGuideModel.NORMAL, model.getGuideData().getCurrentGuideModel());
    }

    /** Asking whether a guide style is shown leaves it shown. */
    @Test
    public void guideStyleShownQueryKeepsStyle() {
        RouteGuideModel model = new RouteGuideModel();
        Bundle highway = new Bundle();
        highway.putString("exit", "x");
        model.updateHighwayGuideData(4146, highway);
        assertTrue(model.isGuideStyleShown(RGGuideModel.HIGHWAY));
        // The second query proves that the first one did not clear or change the style.
        assertTrue(model.isGuideStyleShown(RGGuideModel.HIGHWAY));
        assertEquals(RGGuideModel.HIGHWAY, model.getGuideData().getCurrentGuideModel());
    }

    /**
     * Builds an area with only type, added distance and remaining distance set. The other fields
     * keep their defaults, including a null road name.
     */
    private static ServiceAreaData area(int type, int addDist, int remainDist) {
        ServiceAreaData d = new ServiceAreaData();
        d.setType(type);
        d.setAddDist(addDist);
        d.setRemainDist(remainDist);
        return d;
    }

    /** The panel shows for a near area; filtering drops gateways, nameless exits and bad charge data. */
    @Test
    public void serviceAreaPanelStore() {
        ServiceAreaPanelStore store = new ServiceAreaPanelStore();
        // A fresh store with no list cannot show the panel.
        assertFalse(store.canShowServicePanel());
        // Remaining distance 2500 is too far but 1500 is near enough, so the showing threshold
        // lies between those two values.
        store.updateServiceAreaList(new ArrayList<>(Arrays.asList(area(1, 100, 2500))));
        assertFalse(store.canShowServicePanel());
        store.updateServiceAreaList(new ArrayList<>(Arrays.asList(area(1, 100, 1500))));
        assertTrue(store.canShowServicePanel());

        // Type 7 carrying a charge station that has a name but no chargers.
        ServiceAreaData park = area(7, 500, 0);
        ChargeStationData charge = new ChargeStationData();
        charge.setStationName("站");
        park.putExtra("charge_station_info", charge);
        ServiceAreaData named = area(3, 600, 0);
        named.setRoadName("G4");
        // Five entries go in: types 1, 2 and 3 with no road name, a type 3 with a road name, and
        // the charge-station entry.
        store.setAllServiceList(new ArrayList<>(Arrays.asList(area(1, 400, 0), area(2, 450, 0), area(3, 480, 0), named, park)));
        // With filtering on, three of the five survive.
        ArrayList<ServiceAreaData> valid = store.getValidServiceAreas(true);
        assertEquals(3, valid.size());
        assertEquals(4, park.getType()); // no chargers: shown as a plain service area
        // With filtering off, all five are returned. The type change made by the earlier call
        // stays on the entry.
        assertEquals(5, store.getValidServiceAreas(false).size());
    }

    /** A yaw success gives the fixed panel; otherwise the first type-1 panel, texts decoded as GBK. */
    @Test
    public void yawTransPanelFromCloudInfo() {
        TransCloudExplainInfo info = new TransCloudExplainInfo();
        TransCloudExplainInfo.DynamicInfo dynamic = new TransCloudExplainInfo.DynamicInfo();
        dynamic.type = 1;
        dynamic.panel = new TransCloudExplainInfo.Panel();
        // Texts are GBK-encoded bytes, which the parser must decode as GBK to get the original
        // strings back.
        dynamic.panel.content = ByteString.copyFrom("前方拥堵", Charset.forName("GBK"));
        dynamic.panel.displayDuration = 6;
        dynamic.voiceInfo = new TransCloudExplainInfo.VoiceInfo();
        dynamic.voiceInfo.contentBeg = ByteString.copyFrom("已为您", Charset.forName("GBK"));
        dynamic.voiceInfo.contentEnd = ByteString.copyFrom("避开", Charset.forName("GBK"));
        // A single dynamic entry of type 1, which is the type the parser selects.
        info.dynamicInfoList.add(dynamic);

        YawTransPanels.YawTransPanelInfo panel = YawTransPanels.YawTransPanelFactory.parseCloudExplainInfo(info);
        assertEquals("前方拥堵", panel.getYawTransPanelData().getPanelContent());
        // The display content is the voice beginning followed directly by the voice ending, with
        // no separator.
        assertEquals("已为您避开", panel.getYawTransPanelData().getPanelDisplayContent());
        assertEquals(6, panel.getYawTransPanelData().getPanelDisplayDuration());

        // With yaw success set, the parser ignores the cloud entry and returns its fixed text with
        // a duration of 10.
        BNRoutePlaner.getInstance().setYawSuccess(true);
        try {
            panel = YawTransPanels.YawTransPanelFactory.parseCloudExplainInfo(info);
            assertEquals("已为您重新规划路线", panel.getYawTransPanelData().getPanelContent());
            assertEquals(10, panel.getYawTransPanelData().getPanelDisplayDuration());
        } finally {
            BNRoutePlaner.getInstance().setYawSuccess(false);
        }
    }

    /** Road-name highway data from the engine bundle; showTime in seconds becomes milliseconds. */
    @Test
    public void roadNameHighwayFromBundle() {
        // A null bundle yields null rather than an empty object.
        assertNull(RoadNameHighwayData.RoadNameHighwayFactory.createFromBundle(null));
        Bundle b = new Bundle();
        b.putInt("showTime", 3);
        b.putStringArray("showText", new String[] {"G4", "京港澳"});
        RoadNameHighwayData data = RoadNameHighwayData.RoadNameHighwayFactory.createFromBundle(b);
        assertTrue(data.hasShowText());
        // showTime 3 is read as seconds and becomes an animation interval of 3 × 1000 = 3000 ms.
        assertEquals(3000L, data.toSuffixData(0).getAnimInterval());
    }

    /** Service station JSON: name and status are required; the location is valid only with both coordinates. */
    @Test
    public void serviceStationInfoParse() {
        // Loc is itself a JSON string nested inside the outer object, with x and y given as
        // strings.
        ServiceStationInfo info = ServiceStationInfo.Companion.parse(
                "{\"Name\":\"服务区\",\"Status\":1,\"Loc\":\"{\\\"x\\\":\\\"116.4\\\",\\\"y\\\":\\\"39.9\\\"}\"}");
        assertEquals("服务区", info.getName());
        assertTrue(info.getLocation().isValid());
        // Without Loc the parser still returns an object, but its location is invalid.
        assertFalse(ServiceStationInfo.Companion.parse("{\"Name\":\"x\",\"Status\":1}").getLocation().isValid());
        // Without Name the parser returns null.
        assertNull(ServiceStationInfo.Companion.parse("{\"Status\":1}"));
    }
}
