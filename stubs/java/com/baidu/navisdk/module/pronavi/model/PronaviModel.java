/* Stand-in for the navigation SDK host (not in the tree, not served): the professional-navigation page model handed to a car navigation frame: the vehicle's
   navigation type (3 truck, 2 motorbike, else car) and whether it is a new-energy car. */
package com.baidu.navisdk.module.pronavi.model;

public class PronaviModel {
    private final int navType;
    private final boolean newEnergy;

    public PronaviModel(int navType, boolean newEnergy) {
        this.navType = navType;
        this.newEnergy = newEnergy;
    }

    public int getNavType() { return navType; }
    public boolean isNewEnergy() { return newEnergy; }
}
