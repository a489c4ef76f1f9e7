/* Stand-in for the navigation SDK host (not in the tree, not served): the view model of the current car speed shown by the speed views. */
package com.baidu.navisdk.pronavi.data.vm;

import androidx.lifecycle.MutableLiveData;

import com.baidu.navisdk.pronavi.base.BaseViewModel;

public class SpeedViewModel extends BaseViewModel {
    protected final MutableLiveData<SpeedData> speedData = new MutableLiveData<>();

    protected final MutableLiveData<Boolean> showData = new MutableLiveData<>();

    public MutableLiveData<SpeedData> getSpeedData() { return speedData; }
    /** false while an interval-speed camera takes the speed's place. */
    public MutableLiveData<Boolean> getShowData() { return showData; }

    public void setSpeed(SpeedData data) { updateLiveData(speedData, data); }

    public static class SpeedData {
        protected final int curSpeed, limitSpeed, overSpeedState;
        protected final String speedUnit;

        /** overSpeedState: 0 normal, above 0 over the limit. */
        public SpeedData(int curSpeed, int limitSpeed, int overSpeedState, String speedUnit) {
            this.curSpeed = curSpeed;
            this.limitSpeed = limitSpeed;
            this.overSpeedState = overSpeedState;
            this.speedUnit = speedUnit;
        }

        public String getCurSpeed() { return curSpeed < 0 ? "--" : String.valueOf(curSpeed); }
        public boolean isOverSpeed() { return overSpeedState > 0; }
        public String getSpeedUnit() { return speedUnit; }

        @Override
        public String toString() { return "SpeedData(" + curSpeed + "/" + limitSpeed + ", " + overSpeedState + ")"; }
    }
}
