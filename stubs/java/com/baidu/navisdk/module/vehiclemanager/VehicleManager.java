/* Stand-in for the navigation SDK host (not in the tree, not served): the vehicle manager (current vehicle type). */
package com.baidu.navisdk.module.vehiclemanager;

public class VehicleManager {
    private static final VehicleManager INSTANCE = new VehicleManager();
    protected int vehicleType = 1;

    public static VehicleManager getInstance() { return INSTANCE; }

    public int getVehicleType() { return vehicleType; }
    public int getSubVehicleType() { return 0; }
    public void setVehicleType(int vehicleType) { this.vehicleType = vehicleType; }
}
