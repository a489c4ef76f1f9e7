/*
 * Exposes to JavaScript a nearby point-of-interest search built on the Baidu map SDK. areaSearch
 * validates the request, converts the position from GPS coordinates and passes the work to
 * buildSearch. buildSearch starts an asynchronous PoiSearch and records its state in searchMap,
 * keyed by the search object's hash code. The result listener looks that state up and keeps only
 * POIs whose name, or address when enabled, contains a key and no filter. It then frees the search
 * and either retries with the keys beyond the first ten or answers the callback with a success
 * flag, a code and a list of name/address maps.
 */
package com.meltara.map.module;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.meltara.map.XLXMapRegister;
import com.meltara.map.utils.XLXMapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class XLXMapPOISearch extends ReactContextBaseJavaModule {
    private ReactApplicationContext reactContext = null;
    /**
     * Holds pending searches. An entry is added only when searchNearby accepts the request, and
     * the result listener removes it before retrying or calling back.
     */
    private Map<Integer, XLXMapPOISearchItem> searchMap = new HashMap<Integer, XLXMapPOISearchItem>();

    /**
     * Per-search state kept between starting a search and handling its result. The listener reads
     * keys, filters and searchAddrEnable, and a retry also needs location, radius, tags and
     * overflowKeys.
     */
    public class XLXMapPOISearchItem {
        public PoiSearch poiSearch = null;
        Callback callback = null;
        public LatLng location = null;
        public int radius = 500;
        public ArrayList keys = new ArrayList();
        public ArrayList filters = new ArrayList();
        public ArrayList tags = new ArrayList();
        public boolean searchAddrEnable = false;
        /**
         * Keys past the tenth, searched only when the first batch matches nothing. The field is
         * null when there are ten keys or fewer.
         */
        public ArrayList overflowKeys = new ArrayList();
    }
    
    public XLXMapPOISearch(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    /**
     * Joins at most maxCount elements with "$" through string concatenation, so ["cafe","tea"]
     * gives "cafe$tea". A null or empty list gives an empty string, and a null element would
     * appear as "null".
     */
    private String buildKeyString(ArrayList<Object> keys, int maxCount){
        String result = "";
        if (keys == null) {
            return result;
        }
        int count = 0;
        for (Object key : keys) {
            if (result.length() > 0) {
                result += "$";
            }
            result += key;
            count++;
            if (count >= maxCount) {
                break;
            }
        }
        return result;
    }

    private void buildSearch(LatLng location, int radius, ArrayList<Object> keys, ArrayList<Object> filters, ArrayList<Object> tags, boolean searchAddrEnable, final Callback callback){
        XLXMapPOISearchItem item = new XLXMapPOISearchItem();
        String searchKey = buildKeyString(keys, 10);
        // Requests only the first page of up to ten results, strictly inside the radius. A zero or
        // negative radius falls back to 500.
        PoiNearbySearchOption option = new PoiNearbySearchOption()
        .location(location)
        .radius(radius > 0 ? radius : 500)
        .keyword(searchKey)
        .pageNum(0)
        .pageCapacity(10)
        .radiusLimit(true);
        // With 23 keys, this search uses keys 0 to 9 and keeps 13 overflow keys. If nothing
        // matches, the retry uses keys 10 to 19 with 3 left over, and a final retry uses those 3
        // with no overflow. keys must be non-null here; areaSearch passes a non-empty list.
        if (keys.size() > 10) {
            searchKey = buildKeyString(keys, 10);
            option.keyword(searchKey);
            ArrayList keysCopy = new ArrayList();
            keysCopy.addAll(keys.subList(0, 10));
            item.keys = keysCopy;
            keysCopy = new ArrayList();
            keysCopy.addAll(keys.subList(10, keys.size()));
            item.overflowKeys = keysCopy;
        } else {
            item.keys = keys;
            searchKey = buildKeyString(keys, 10);
            option.keyword(searchKey);
            item.overflowKeys = null;
        }
        // Tags are joined the same way, so only the first ten are sent.
        if (tags != null && tags.size() > 0){
            searchKey = buildKeyString(tags, 10);
            option.tag(searchKey);
        }
        PoiSearch poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult poiResult) {
                // If no entry is found for this search, the result is dropped and no callback is
                // made.
                XLXMapPOISearchItem item = searchMap.get(poiSearch.hashCode());
                if (item == null) {
                    return;
                }
                WritableArray result = Arguments.createArray();
                boolean resultSuccess = poiResult.error == SearchResult.ERRORNO.NO_ERROR;
                int resultCode = 0;
                if (resultSuccess) {
// The continue on this label skips any POI that contains a filter, so filters win over keys.
init:               for (PoiInfo info : poiResult.getAllPoi()) {
                        if (item.filters != null) {
                            for(int i = 0; i < item.filters.size(); i++){
                                String filter = item.filters.get(i).toString();
                                if (info.name.contains(filter) || (item.searchAddrEnable && info.address.contains(filter))) {
                                    continue init;
                                }
                            }
                        }
// Matching is a case-sensitive substring test on the name, and on the address only when
// searchAddrEnable is set. The break pushes a POI at most once, even when several keys match.
query:                  for(int i = 0; i < item.keys.size(); i++){
                            String key = item.keys.get(i).toString();
                            if (info.name.contains(key) || (item.searchAddrEnable && info.address.contains(key))){
                                WritableMap data = Arguments.createMap();
                                data.putString("name", info.name);
                                data.putString("address", info.address);
                                result.pushMap(data);
                                break query;
                            }
                        }
                    }
                    resultCode = 0;
                } else {
                    // Code 1 marks an SDK error. The list stays empty, so an SDK error also
                    // triggers the overflow retry.
                    resultCode = 1;
                }
                // The search is destroyed and its entry removed before any retry, so the retry's
                // new PoiSearch starts with no leftover entry.
                item.poiSearch.destroy();
                searchMap.remove(poiSearch.hashCode());
                // Nothing found with the first ten keys: retry with the remaining ones
                if (result.size() == 0 && item.overflowKeys != null && item.overflowKeys.size() > 0) {
                    // The retry reuses the original callback and the stored radius, which the new
                    // option defaults to 500 again if it is not positive.
                    buildSearch(item.location, item.radius, item.overflowKeys, item.filters, item.tags, item.searchAddrEnable, callback);
                    return;
                }
                // Callback arguments are the success flag, code 0 for success or 1 for an SDK
                // error, and the matched list, which may be empty.
                callback.invoke(poiResult.error == SearchResult.ERRORNO.NO_ERROR, resultCode, result);
            }
        
            // Detail and indoor results are never requested, so these handlers do nothing.
            @Override
            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {};
        
            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {};
        
            @Override
            public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailResult) {};
        });
        // State is stored only when the SDK accepts the request. Otherwise the search is destroyed
        // and the callback gets code -2 with an empty list.
        if (poiSearch.searchNearby(option)){
            item.poiSearch = poiSearch;
            item.callback = callback;
            item.location = location;
            item.radius = radius;
            item.filters = filters;
            item.tags = tags;
            item.searchAddrEnable = searchAddrEnable;
            searchMap.put(poiSearch.hashCode(), item);
        } else {
            poiSearch.destroy();
            callback.invoke(false, -2, Arguments.createArray());
        }
    }

    @ReactMethod
    public void areaSearch(ReadableMap map, final Callback callback) {
        // Without a callback there is nowhere to report a result, so the call returns silently.
        if (callback == null) {
            return;
        }
        // Every input or setup problem answers with code -1 and an empty list. This covers a
        // missing position or keys, an uninitialized register, a (0,0) position, an empty key list
        // and a failed conversion.
        if (!map.hasKey("position") || !XLXMapRegister.getInstance().initialized) {
            callback.invoke(false, -1, Arguments.createArray());
            return;
        }
        if (!map.hasKey("keys")) {
            callback.invoke(false, -1, Arguments.createArray());
            return;
        }
        LatLng position = (LatLng)XLXMapUtils.newInstanceFromMap(LatLng.class, map.getMap("position"));
        // A position of exactly (0,0) is treated as no position.
        if (position.latitude == 0 && position.longitude == 0){
            callback.invoke(false, -1, Arguments.createArray());
            return;
        }
        ReadableArray keys = map.getArray("keys");
        if (keys == null || keys.size() == 0) {
            callback.invoke(false, -1, Arguments.createArray());
            return;
        }
        ArrayList keysList = keys.toArrayList();
        ArrayList filtersList = null;
        // Filters and tags are optional; when absent they stay null, and buildSearch and the
        // listener skip them.
        if (map.hasKey("filters")){
            filtersList = map.getArray("filters").toArrayList();
        }
        ArrayList tagsList = null;
        if (map.hasKey("tags")){
            tagsList = map.getArray("tags").toArrayList();
        }
        try {
            // Converts the position from GPS to the SDK's coordinate system. UnsatisfiedLinkError
            // is caught separately because it is an Error, not an Exception, and arises when
            // native SDK code cannot be linked.
            CoordinateConverter converter = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS);
            if (converter != null){
                converter = converter.coord(position);
            }
            if (converter != null) {
                position = converter.convert();
            }
        } catch (Exception ex) {
            callback.invoke(false, -1, Arguments.createArray());
            return;
        } catch (UnsatisfiedLinkError e){
            callback.invoke(false, -1, Arguments.createArray());
            return;
        }
        // The radius defaults to 500 when absent. searchAddrEnable is honored only when it is a
        // boolean; any other type counts as false.
        buildSearch(position,
            (map.hasKey("radius") ? map.getInt("radius") : 500),
            keysList,
            filtersList,
            tagsList,
            (map.hasKey("searchAddrEnable") && map.getType("searchAddrEnable") == ReadableType.Boolean ? map.getBoolean("searchAddrEnable") : false),
            callback
        );
    }

    /**
     * Has an empty body, so the call is accepted and ignored.
     */
    @ReactMethod
    public void addListener(String eventName) {
    }

    /**
     * Also empty; the count argument is not used.
     */
    @ReactMethod
    public void removeListeners(double count) {
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        HashMap<String, Object> constants = new HashMap<>();
        return constants;
    }

    /**
     * A blocking synchronous call that returns the same map as getConstants, which is currently
     * empty.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    @Nullable
    public WritableMap constants() {
        return Arguments.makeNativeMap(getConstants());
    }

    @NonNull
    @Override
    public String getName() {
        // The name under which JavaScript finds this module.
        return "MapPOISearch";
    }
}
