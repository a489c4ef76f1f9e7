/* Stand-in for the navigation SDK host (not in the tree, not served): the speed module's speed values. */
package com.baidu.navisdk.speed.data;

public class SpeedData {
    protected int carSpeed, speed;
    protected boolean flag;

    public int getCarSpeed() { return carSpeed; }
    public void setCarSpeed(int carSpeed) { this.carSpeed = carSpeed; }
    public int getSpeed() { return speed; }
    public void setSpeed(int speed) { this.speed = speed; }
    public boolean isFlag() { return flag; }
    public void setFlag(boolean flag) { this.flag = flag; }

    public void reset() {
        carSpeed = 0;
        speed = 0;
        flag = false;
    }
}
