package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/** Stand-in for the Baidu search SDK's ReverseGeoCodeResult (coordinate to address). */
public class ReverseGeoCodeResult extends SearchResult {
    public static class AddressComponent {
        public String province;
    }

    /**
     * Never set in this stub, unlike the SDK's: both getters return null.
     */
    private String address;
    private String sematicDescription;
    private AddressComponent addressDetail = new AddressComponent();

    public String getAddress() {
        return address;
    }

    public String getSematicDescription() {
        return sematicDescription;
    }

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }
}
