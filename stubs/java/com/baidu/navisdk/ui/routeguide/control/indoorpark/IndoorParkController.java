/* Stand-in for the navigation SDK host (not in the tree, not served): the indoor-parking navigation controller; keeps its state LiveData. */
package com.baidu.navisdk.ui.routeguide.control.indoorpark;

import androidx.lifecycle.MutableLiveData;

public class IndoorParkController {
    private static final IndoorParkController INSTANCE = new IndoorParkController();
    private final MutableLiveData<Boolean> parkNaviState = new MutableLiveData<>();
    private final MutableLiveData<Boolean> parkingNavState = new MutableLiveData<>();
    protected boolean parkNavi;

    public static IndoorParkController getInstance() { return INSTANCE; }

    public MutableLiveData<Boolean> getParkNaviState() { return parkNaviState; }
    public MutableLiveData<Boolean> getParkingNavStateLiveData() { return parkingNavState; }
    public boolean isParkNavi() { return parkNavi; }
    public void setParkNavi(boolean parkNavi) { this.parkNavi = parkNavi; }
}
