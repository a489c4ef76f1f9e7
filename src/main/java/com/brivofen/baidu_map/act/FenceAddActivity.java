/*
 * Lets the user place a circular fence on a Baidu map, either creating a new fence or editing one
 * passed in, and returns it as an activity result. The launching intent is parsed into a
 * FenceData, which sets the starting map centre, the radius and the device marker. The fence is a
 * fixed oval view drawn over the map. Its pixel size is recomputed from the seek bar's radius in
 * metres whenever the map scale changes. Map movements keep mMapCenterLatlng current, and location
 * updates recentre the map only until the user touches it. Saving opens a name dialog whose OK
 * writes the name, radius and centre back into the same FenceData and finishes with result code 1.
 */
package com.brivofen.baidu_map.act;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.brivofen.baidu_map.R;

public class FenceAddActivity extends Activity{

    public static final int EDIT_REQUEST_CODE = 0xFF10;

    private TextView mFenceNavTitle = null;
    private TextView mGoBackView = null;
    private TextView mDisplayText = null;
    private MapView mMapView = null;
    private View mStatusHeight = null;
    private GradientDrawable mFenceBg = null;
    private View mFenceBgView = null;
    private LocationClient mLocationClient = null;
    private SeekBar mSeekBar = null;
    private Marker mDeviceMarker = null;
    private int mScreenWidth = 0;
    private int mScreenHeight = 0;
    /**
     * While true, each location update recentres the map on the user. Any touch on the map clears
     * it, and edit mode starts with it already cleared, so a user's panning is not undone by the
     * next one-second update.
     */
    private boolean mFollowMe = true;
    /**
     * Coordinate under the middle of the map view, refreshed on map status changes; it becomes the
     * saved fence centre. Null means no centre is known yet, and the centre already held in
     * mFenceData is then kept.
     */
    private LatLng mMapCenterLatlng = null;
    private LatLng mMeCurrentPoint = null;
    private LatLng mDeviceCurrentPoint = null;
    private SaveDialog mSaveDialog = null;
    /**
     * Holds both the input read from the launching intent and the result sent back, so fields the
     * screen never edits, such as fenceId and editMode, are returned unchanged.
     */
    private FenceData mFenceData = new FenceData();

    /**
     * Message 1 reruns the fence sizing with the seek bar's current radius; it is posted on every
     * map status change and as a 200 ms retry when the scale bar cannot yet give a pixel length.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1)
            {
                setFenceUiSize(mSeekBar.getProgress() * 100);
            }
        }
    };

    /**
     * Runs only after the dialog's OK has checked that the name is not empty; the result is
     * written only when a dialog exists, but the activity finishes either way.
     */
    View.OnClickListener mFenceNameClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (mSaveDialog != null)
            {
                mFenceData.fenceName = mSaveDialog.getFenceName();
                // The radius is rebuilt from the seek bar in 100 m steps, so an incoming radius of
                // 250 shows as progress 2 and is saved as 200.
                mFenceData.radius = mSeekBar.getProgress() * 100;
                if (mMapCenterLatlng != null)
                {
                    mFenceData.setLatlng(mMapCenterLatlng);
                }

                // The result intent carries every FenceData field, including the unchanged fenceId
                // and editMode, with result code 1.
                setResult(1, mFenceData.buildIntent());
            }

            finish();
        }
    };

    private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Each seek bar step is 100 m, so progress 7 draws a 700 m radius.
            setFenceUiSize(progress * 100);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this runs first.
        initStatusBarWindow();
        setContentView(R.layout.fence_add_act);
        mGoBackView = findViewById(R.id.id_fence_back);
        mDisplayText = findViewById(R.id.id_display_text);
        mFenceBgView = findViewById(R.id.id_fence_quanquan);
        mStatusHeight = findViewById(R.id.id_status_height);
        mFenceNavTitle = findViewById(R.id.id_fence_nav_title);
        mSeekBar = findViewById(R.id.id_seekBar);
        mSeekBar.setOnSeekBarChangeListener(mSeekBarChangeListener);

        // A new dialog is built on each tap and kept in mSaveDialog so that the OK listener can
        // read the typed name from it.
        findViewById(R.id.id_save_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSaveDialog = new SaveDialog(FenceAddActivity.this);
                mSaveDialog.setFenceName(mFenceData.fenceName);
                mSaveDialog.setOnOkClickListener(mFenceNameClickListener);
                mSaveDialog.show();
            }
        });

        // Order matters: parseIntent needs the title view found above, initMeIcon needs the device
        // point set by parseIntent, and initLocation needs the LocationClient created in
        // initShape.
        parseIntent();
        initMapView();
        initShape();
        initLocation();
        initMeIcon();
        initButtonView();

        // 获取屏幕的宽高
        Point p = new Point();
        getWindowManager().getDefaultDisplay().getRealSize(p);
        mScreenWidth = p.x;
        mScreenHeight = p.y;

        // The spacer is sized to the status bar height because the window is laid out full screen
        // beneath a transparent status bar.
        ViewGroup.LayoutParams layoutParams = mStatusHeight.getLayoutParams();
        layoutParams.height = getStatusBarHeight(this);
        mStatusHeight.setLayoutParams(layoutParams);



        setMapZoom(16);
        // A missing or zero radius falls back to 500 m, which puts the seek bar at 5.
        mFenceData.radius = (mFenceData.radius > 0 ? mFenceData.radius : 500);
        mSeekBar.setProgress(mFenceData.radius / 100);

        // If the scale bar has no usable width yet, this schedules a retry through mHandler rather
        // than sizing the circle now.
        setFenceUiSize(mFenceData.radius);


        // 设置初始化的坐标
        if (mFenceData.editMode)
        {
            // Edit mode centres on the stored fence. A new fence centres on the device, if it has
            // one, and otherwise waits for the first location fix while mFollowMe is true.
            moveToCenter(mFenceData.getLatlng());
        }else {
            if (mMapCenterLatlng != null)
            {
                moveToCenter(mMapCenterLatlng);
            }
        }
    }

    /**
     * Reads the launching extras and picks the starting centre, the title and whether the map
     * follows the user's location.
     */
    private void parseIntent(){
        Intent intent = getIntent();
        if (intent != null)
        {
            mFenceData.parseIntent(intent);
            if (mFenceData.editMode)
            {
                mFollowMe = false;
                mMapCenterLatlng = mFenceData.getLatlng();
                mFenceNavTitle.setText("编辑围栏");
            }else
            {
                mFenceNavTitle.setText("新建围栏");
                mFollowMe = true;
                // 使用设备的坐标
                mMapCenterLatlng = mFenceData.getDeviceLatlng();
                // A device coordinate of exactly (0, 0) is the FenceData default for a missing
                // extra, so it is treated as no device position.
                if (mMapCenterLatlng.latitude == 0 && mMapCenterLatlng.longitude == 0)
                {
                    mMapCenterLatlng = null;
                }
            }

            // Set even when it is (0, 0), so the device marker and the device button still get a
            // point.
            mDeviceCurrentPoint = mFenceData.getDeviceLatlng();
        }
    }

    private void initButtonView(){
        Typeface iconFont = Typeface.createFromAsset(getAssets(), "fonts/AntDesign.ttf");
        // 返回点
        mGoBackView.setTypeface(iconFont);
        mGoBackView.setText("\ue620");
        mGoBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 地图放大
        Button button = findViewById(R.id.id_plus_btn);
        button.setTypeface(iconFont);
        button.setText("\ue627");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float level = mMapView.getMap().getMapStatus().zoom;
                float newLevel = mMapView.getMap().getMaxZoomLevel();
                // 不超过最大级别
                level = ((level + 1) > newLevel ? newLevel : level + 1);
                mMapView.getMap().setMapStatus(MapStatusUpdateFactory.zoomTo(level));

            }
        });
        // 地图缩小
        button = findViewById(R.id.id_minus_btn);
        button.setTypeface(iconFont);
        button.setText("\ue624");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float level = mMapView.getMap().getMapStatus().zoom;
                float newLevel = mMapView.getMap().getMinZoomLevel();
                // 不低于最小级别
                level = ((level - 1) < newLevel ? newLevel : level - 1);
                mMapView.getMap().setMapStatus(MapStatusUpdateFactory.zoomTo(level));
            }
        });

        // 跳转到当前的地点
        findViewById(R.id.id_me_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recentres once without setting mFollowMe again, so later location updates do not
                // move the map.
                if(mMeCurrentPoint != null)
                {
                    moveToCenter(mMeCurrentPoint);
                }
            }
        });
        // 跳转到设备地点
        findViewById(R.id.id_device_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mDeviceCurrentPoint != null)
                {
                    moveToCenter(mDeviceCurrentPoint);
                }
            }
        });
    }

    /**
     * On SDK levels above 21, the content is laid out under a transparent status bar with dark
     * status icons. The light-bar flag is ORed onto the flags just set so the layout flags are
     * kept.
     */
    private void initStatusBarWindow(){
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT > 21)
        {
            Window window = getWindow();
            View decorView = window.getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            option = decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;

            decorView.setSystemUiVisibility(option);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Anchoring at the icon's centre makes the marker sit on the coordinate and rotate about its
     * middle.
     */
    private Marker newDevicePoint(LatLng llA, float rotate){
        MarkerOptions ooA = new MarkerOptions();
        ooA.position(llA);
        ooA.icon(BitmapDescriptorFactory.fromAsset("Icon_car.png"));
        // 中心
        ooA.anchor(0.5f, 0.5f);
        ooA.rotate(rotate);
        return (Marker) (mMapView.getMap().addOverlay(ooA));
    }

    private void moveDevicePoint(Marker deviceMarker, LatLng point, float rotate){
        deviceMarker.setPosition(point);
        deviceMarker.setRotate(rotate);
    }

    private void initMapView(){
        mMapView = findViewById(R.id.id_fence_map_view);
        mMapView.showScaleControl(true);
        mMapView.showZoomControls(false);

        // Turns on the location layer so the points passed to setMyLocation are drawn with the
        // style from initMeIcon.
        mMapView.getMap().setMyLocationEnabled(true);
        mMapView.getMap().setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                mFollowMe = false;
            }
        });

        mMapView.getMap().setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
                // During a pan or zoom, the circle is resized through the handler and the centre
                // is recomputed on each step, then once more when the movement finishes.
                mHandler.sendEmptyMessage(1);
                loadMapCenterLatlng();
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                loadMapCenterLatlng();
            }
        });
    }

    /**
     * Takes the middle of the map view, offset by the view's position on screen, and projects that
     * pixel to a coordinate. If the projection is not ready yet, the previous centre is kept.
     */
    private void  loadMapCenterLatlng(){
        Projection projection = mMapView.getMap().getProjection();
        if (projection != null)
        {
            int start[] = new int[2];
            mMapView.getLocationOnScreen(start);

            Point p = new Point();
            p.x = start[0] + mMapView.getWidth() / 2;
            p.y = start[1] + mMapView.getHeight() / 2;
            mMapCenterLatlng = projection.fromScreenLocation(p);
        }
    }

    /**
     * Replaces the map status with one that only sets the zoom level; onCreate calls it before any
     * centre is applied.
     */
    private void setMapZoom(float zoom){
        mMapView.getMap().setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(zoom).build()));
    }

    private void initMeIcon(){
        BaiduMap baiduMap = mMapView.getMap();
        MyLocationConfiguration.LocationMode mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromAsset("Icon_blue_passenger.png");
        // NORMAL mode leaves the camera alone, so recentring is done only by moveToCenter.
        MyLocationConfiguration config = new MyLocationConfiguration(mCurrentMode, true, mCurrentMarker, 0xAAFFFF88, 0xAA00FF00);
        baiduMap.setMyLocationConfiguration(config);
        // The device marker is placed once, at the position and rotation read from the intent.
        newDevicePoint(mDeviceCurrentPoint, mFenceData.deviceRotate);
    }

    private void initShape(){
        try {
            mLocationClient = new LocationClient(this);
        } catch (Exception e) {
            // the SDK refuses only until the privacy terms are agreed, which XLXMapRegister does at start
            throw new RuntimeException(e);
        }
        // The oval is drawn on a fixed view over the map, so the fence always stays at the screen
        // centre while the map moves beneath it.
        mFenceBg = new GradientDrawable();
        mFenceBg.setShape(GradientDrawable.OVAL);
        mFenceBg.setStroke(2, 0xA1556AEA);
        mFenceBg.setColor(0x3355EAFF);
        mFenceBgView.setBackground(mFenceBg);
    }


    private void initLocation(){
        LocationClientOption option = new LocationClientOption();

        mLocationClient.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // Coordinates arrive as bd09ll, the type set below, so they can be given straight
                // to the map.
                LatLng llA = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                setMyLocation(llA);
                if (mFollowMe)
                {
                    moveToCenter(llA);
                }
            }
        });
        //可选，设置定位模式，默认高精度
//LocationMode.Hight_Accuracy：高精度；
//LocationMode. Battery_Saving：低功耗；
//LocationMode. Device_Sensors：仅使用设备；
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);

//可选，设置返回经纬度坐标类型，默认gcj02
//gcj02：国测局坐标；
//bd09ll：百度经纬度坐标；
//bd09：百度墨卡托坐标；
//海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标
        option.setCoorType("bd09ll");

//可选，设置发起定位请求的间隔，int类型，单位ms
//如果设置为0，则代表单次定位，即仅定位一次，默认为0
//如果设置非0，需设置1000ms以上才有效
        option.setScanSpan(1000);

        option.setIsNeedAddress(true);
        option.setIsNeedLocationDescribe(true);
        option.setNeedDeviceDirect(true);

//可选，设置是否使用gps，默认false
//使用高精度和仅用设备两种定位模式的，参数必须设置为true
        option.setOpenGps(true);

//可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果，默认false
        option.setLocationNotify(true);

//可选，定位SDK内部是一个service，并放到了独立进程。
//设置是否在stop的时候杀死这个进程，默认（建议）不杀死，即setIgnoreKillProcess(true)
        option.setIgnoreKillProcess(true);

        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);

//如果设置了该接口，首次启动定位时，会先判断当前WiFi是否超出有效期，若超出有效期，会先重新扫描WiFi，然后定位
        option.SetIgnoreCacheException(false);

        option.setIsNeedAltitude(true);
        option.setOpenAutoNotifyMode();
        option.setOpenAutoNotifyMode(3000, 1, 1);
        mLocationClient.setLocOption(option);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
        // Location updates run only while the activity is in the foreground; they start here and
        // stop in onPause.
        mLocationClient.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
        mLocationClient.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    /**
     * Animates only the target, so the current zoom level is kept.
     */
    private void moveToCenter(LatLng point){
        MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(point).build());
        mMapView.getMap().animateMapStatus(update);
    }


    //更新用户地点信息
    private void setMyLocation(LatLng newPoint){
        mMeCurrentPoint = newPoint;
        MyLocationData.Builder locationBuilder = new MyLocationData.Builder();
        locationBuilder.latitude(newPoint.latitude);
        locationBuilder.longitude(newPoint.longitude);
        mMapView.getMap().setMyLocationData(locationBuilder.build());
    }

    private void setFenceUiSize(int radius){
        // The on-screen diameter is twice the radius in pixels; a result of zero means the scale
        // bar could not be measured.
        int size = (int) (meters2Px(radius) * 2);

        if (size > 0)
        {
            ViewGroup.LayoutParams layoutParams = mFenceBgView.getLayoutParams();
            layoutParams.height = size;
            layoutParams.width = size;
            mFenceBgView.setLayoutParams(layoutParams);
        }else
        {
            // 比例尺尚不可用，稍后重试
            mHandler.removeMessages(1);
            // Any pending message 1 is removed first, so there is at most one retry waiting at a
            // time.
            mHandler.sendEmptyMessageDelayed(1, 200L);
        }

        mDisplayText.setText(String.format("半径%d米", radius));
    }



    /**
     * Converts metres to pixels from the scale bar, using its pixel width per getMapLevel metres.
     * For example, a 100 px bar at 200 with a 500 m radius gives 500 / 200 * 100 = 250 px. A width
     * of 7 or less returns 0.
     */
    private float meters2Px(int radius){
        float width = mMapView.getScaleControlViewWidth();
        float level = mMapView.getMapLevel();
        if (width <= 7.0f)
        {
            return 0.0f;
        }
        return radius / level * width;
    }

    /**
     * Reads the platform status_bar_height dimension and returns 0 when the resource is not found.
     */
    public static int getStatusBarHeight(Context context){
        int height = 0;
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");

        if (resId > 0)
        {
            height = context.getResources().getDimensionPixelSize(resId);
        }

        return height;
    }

    /**
     * Name prompt that cannot be closed by touching outside it. OK calls the owner's listener only
     * when a name has been entered.
     */
    private class SaveDialog extends Dialog{

        private EditText mNameEditView = null;
        private String mFenceName = "";
        private View.OnClickListener mOnOkClickListener = null;

        public void setOnOkClickListener(View.OnClickListener l){
            this.mOnOkClickListener = l;
        }

        public SaveDialog(Context context) {
            super(context, R.style.BDMap_SaveDialog);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            this.setContentView(R.layout.save_dialog_ui);
            this.setCanceledOnTouchOutside(false);

            findViewById(R.id.id_dialog_cannel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });


            findViewById(R.id.id_dialog_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getFenceName reads the edit box, so an empty field shows a toast and keeps
                    // the dialog open.
                    if (getFenceName().length() < 1)
                    {
                        Toast.makeText(getApplicationContext(), "围栏名称不能为空！", Toast.LENGTH_LONG).show();
                    }else
                    {
                        dismiss();
                        if (mOnOkClickListener != null)
                        {
                            mOnOkClickListener.onClick(v);
                        }
                    }
                }
            });

            // The edit box exists only after onCreate, so a name given earlier through
            // setFenceName is copied into it here.
            mNameEditView = findViewById(R.id.id_dialog_save_fence_name);
            mNameEditView.setText(mFenceName);
        }

        /**
         * Before the dialog is created, this returns the stored name; afterwards it returns the
         * edit box text and also stores it.
         */
        public String getFenceName(){
            if (mNameEditView != null)
            {
                mFenceName = mNameEditView.getText().toString();
            }
            return mFenceName;
        }

        public void setFenceName(String fenceName){
            this.mFenceName = fenceName;
        }
    }

    /**
     * Fence fields passed between this screen and its caller as intent extras. The keys written in
     * copyToIntent match those read in parseIntent, so the data can be sent and read back.
     */
    public static class FenceData{

        public boolean editMode = false;
        public String fenceId = "";
        public double longitude = 0;
        public double latitude = 0;
        public String fenceName = "";
        public int radius = 0;
        public double deviceLongtitude = 0;
        public double deviceLatitude = 0;
        public float   deviceRotate = 0.0f;
        public Intent buildIntent(){
            Intent intent = new Intent();
            copyToIntent(intent);
            return intent;
        }

        /**
         * A null argument leaves the stored coordinate unchanged.
         */
        public void setLatlng(LatLng latlng){
            if (latlng != null)
            {
                longitude = latlng.longitude;
                latitude = latlng.latitude;
            }
        }

        public void setDeviceLatlng(LatLng latlng){
            if (latlng != null)
            {
                deviceLongtitude = latlng.longitude;
                deviceLatitude = latlng.latitude;
            }
        }

        /**
         * Builds a new LatLng each time; coordinates that were never set give (0, 0).
         */
        public LatLng getLatlng(){
            return new LatLng(latitude, longitude);
        }

        public LatLng getDeviceLatlng(){
            return new LatLng(deviceLatitude, deviceLongtitude);
        }

        public void copyToIntent(Intent intent){
            intent.putExtra("fenceName", fenceName);
            intent.putExtra("radius", radius);
            intent.putExtra("longitude", longitude);
            intent.putExtra("latitude", latitude);
            intent.putExtra("fenceId",  fenceId);
            intent.putExtra("editMode", editMode);
            intent.putExtra("device_longitude", deviceLongtitude);
            intent.putExtra("device_latitude", deviceLatitude);
            intent.putExtra("device_rotate", deviceRotate);
        }

        /**
         * Missing numeric extras become 0 and a missing editMode becomes false. Missing string
         * extras take whatever getStringExtra returns for an absent key.
         */
        public void parseIntent(Intent intent){
            if (intent != null)
            {
                radius = intent.getIntExtra("radius", 0);
                fenceName = intent.getStringExtra("fenceName");
                longitude = intent.getDoubleExtra("longitude", 0);
                latitude = intent.getDoubleExtra("latitude", 0);
                fenceId = intent.getStringExtra("fenceId");
                editMode = intent.getBooleanExtra("editMode", false);
                deviceLongtitude = intent.getDoubleExtra("device_longitude", 0);
                deviceLatitude = intent.getDoubleExtra("device_latitude", 0);
                deviceRotate = intent.getFloatExtra("device_rotate", 0.0f);
            }
        }
    }
}
