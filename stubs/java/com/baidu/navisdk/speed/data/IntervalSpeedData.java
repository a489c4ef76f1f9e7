/* Stand-in for the navigation SDK host (not in the tree, not served): the speed module's interval (section) speed values; shown once a maximum speed is set. */
package com.baidu.navisdk.speed.data;

public class IntervalSpeedData {
    protected int maxSpeed, curSpeed, avgSpeed, initialCurSpeed, initialAvgSpeed;

    public boolean isShow() { return maxSpeed > 0; }
    public int getMaxSpeed() { return maxSpeed; }
    public void setMaxSpeed(int v) { maxSpeed = v; }
    public int getCurSpeed() { return curSpeed; }
    public void setCurSpeed(int v) { curSpeed = v; }
    public int getAvgSpeed() { return avgSpeed; }
    public void setAvgSpeed(int v) { avgSpeed = v; }
    public int getInitialCurSpeed() { return initialCurSpeed; }
    public void setInitialCurSpeed(int v) { initialCurSpeed = v; }
    public int getInitialAvgSpeed() { return initialAvgSpeed; }
    public void setInitialAvgSpeed(int v) { initialAvgSpeed = v; }

    public void clear() {
        maxSpeed = curSpeed = avgSpeed = initialCurSpeed = initialAvgSpeed = 0;
    }
}
