/* Stand-in for the navigation SDK host (not in the tree, not served): the vehicle manager (current vehicle type). */
package com.baidu.navisdk.module.vehiclemanager;

public class VehicleManager {
    private static final VehicleManager INSTANCE = new VehicleManager();
    protected int vehicleType = 1, carType;
    protected boolean carConnected;

    public static VehicleManager getInstance() { return INSTANCE; }

    public int getVehicleType() { return vehicleType; }
    public int getSubVehicleType() { return 0; }
    public void setVehicleType(int vehicleType) { this.vehicleType = vehicleType; }
    public boolean isCarConnected() { return carConnected; }
    public void setCarConnected(boolean carConnected) { this.carConnected = carConnected; }
    public int getCarType() { return carType; }
    public void setCarType(int carType) { this.carType = carType; }
}
