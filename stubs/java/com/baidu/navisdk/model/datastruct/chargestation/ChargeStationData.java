/* Stand-in for the navigation SDK host (not in the tree, not served): a charging station's data; holds what is set on it. */
package com.baidu.navisdk.model.datastruct.chargestation;

public class ChargeStationData {
    protected String stationName;
    protected final ChargerStats chargerStats = new ChargerStats();

    public String getStationName() { return stationName; }
    public void setStationName(String stationName) { this.stationName = stationName; }
    public ChargerStats getChargerStats() { return chargerStats; }

    public static class ChargerStats {
        protected int fastChargeTotal, slowChargeTotal;

        public int getFastChargeTotal() { return fastChargeTotal; }
        public void setFastChargeTotal(int v) { fastChargeTotal = v; }
        public int getSlowChargeTotal() { return slowChargeTotal; }
        public void setSlowChargeTotal(int v) { slowChargeTotal = v; }
    }
}
