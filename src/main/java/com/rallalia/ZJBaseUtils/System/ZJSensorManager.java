/*
 * Singleton that wraps three Android feeds: the proximity sensor (optionally with a wake lock
 * taken on the main thread), phone call state through TelephonyManager, and a compass heading
 * built from the magnetic field and accelerometer sensors. setContext must be called before any
 * enable or start method, because each of them returns silently while the context is null. Every
 * sensor event reaches onSensorChanged, which forwards proximity readings, caches the latest
 * magnetic and accelerometer vectors, and then runs updateOrientation. The orientation path
 * averages headings over a 50-entry history and throttles reports by an angle threshold and a rate
 * limit.
 */
package com.rallalia.ZJBaseUtils.System;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.rallalia.ZJBaseUtils.Permissions.PermissionsUtil;
import com.rallalia.ZJBaseUtils.Thread.ZJThreadUI;

import java.util.Arrays;

public final class ZJSensorManager implements SensorEventListener {

    /**
     * Created lazily by the synchronized getInstance, so concurrent first calls still share one
     * object.
     */
    private static ZJSensorManager instance = null;

    // Sensor相关
    private Context context = null;
    /**
     * Shared by the proximity and orientation paths and fetched lazily by whichever of them starts
     * first.
     */
    private SensorManager sensorManager = null;
    private Sensor proximitySensor = null;
    private SensorProximityListener proximityListener = null;
    /**
     * Non-null means the lock is held; it is only assigned and cleared inside runnables posted to
     * the main thread.
     */
    private PowerManager.WakeLock wakeLock = null;

    // 电话监听相关
    private SensorCallListener callListener = null;
    private PhoneStateListener phoneStateListener = null;

    //方向相关
    private Sensor magneticSensor = null;
    private Sensor accelerometerSensor = null;
    /**
     * Latest readings, replaced by clones of each event's values so later events cannot change the
     * cached arrays.
     */
    private float[] accelerometerValues = new float[3];
    private float[] magneticValues = new float[3];
    /**
     * lastAzimuth is the last reported average heading, starting at 0; degreeThreshold is the
     * smallest change from it that gets reported.
     */
    private double lastAzimuth = 0, degreeThreshold = 1.0;
    private SensorOrientionListener orientationListener = null;
    private int reportRateHz = 10;

    /**
     * Circular buffer indexed by historyCount % 50, so once full it always holds the newest 50
     * headings.
     */
    private double[] angleHistory = new double[50]; // 只保留最近50个角度的记录
    private int historyCount = 0;
    private int direction = 1; //角度方向
    private long lastReportTime = 0;


    public interface SensorOrientionListener {
        void onOrientationChanged(double angle);
    }

    public interface SensorProximityListener {
        void onProximityChanged(Boolean proximity);
    }

    public interface SensorCallListener {
        void onCallState(int state);
    }

    //单例模式
    private ZJSensorManager() {
    }

    public static synchronized ZJSensorManager getInstance() {
        if (instance == null) {
            instance = new ZJSensorManager();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /// 是否启用距离传感器
    /// - Parameters:
    ///   - enable: 是否启用传感器
    ///   - proximityListener: 接收是否代理听筒的回调（顶部可能有物体遮挡手机屏幕，p<n）
    public void enableProximity(boolean enable, SensorProximityListener proximityListener) {
        // The listener is stored before any check, so a repeat call while the sensor is registered
        // just swaps the callback.
        this.proximityListener = proximityListener;
        if (proximitySensor != null) return;
        if (context == null) return;

        if (sensorManager == null) {
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        }

        if (sensorManager == null) return;

        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        if (proximitySensor == null) return;

        // The sensor is registered whatever enable is; enable only decides below whether a wake
        // lock is taken.
        sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);

        if (wakeLock != null) return;
        if (!enable) return;

        // The wake lock is created and acquired on the main thread, and disableProximity releases
        // it through the same handler, so a release posted after an acquire runs after it.
        ZJThreadUI.post(new Runnable() {
            @Override
            public void run() {
                PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                wakeLock = powerManager.newWakeLock(32, "zj_wake_lock");
                if (wakeLock == null) return;

                wakeLock.acquire();
            }
        });
    }

    public void disableProximity() {
        ZJThreadUI.post(new Runnable() {
            @Override
            public void run() {
                if (wakeLock == null) return;
                wakeLock.release();
                wakeLock = null;
            }
        });

        proximityListener = null;
        if (proximitySensor == null) return;

        if (sensorManager != null) {
            sensorManager.unregisterListener(this, proximitySensor);
        }
        proximitySensor = null;
    }


    // Listening for Calls
    public void startCallListening(SensorCallListener listener) {
        // Stored before the checks, so a later call swaps the callback used by an already
        // registered PhoneStateListener.
        callListener = listener;
        if (context == null) return;
        if (phoneStateListener != null) return;

        // Without READ_PHONE_STATE nothing is registered, although callListener has already been
        // stored.
        if (PermissionsUtil.isPermissionGranted(context, android.Manifest.permission.READ_PHONE_STATE) == false)
            return;

        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager == null) return;

        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // Only the idle, ringing and off-hook states are forwarded; the incoming number is
                // dropped.
                switch (state) {
                    case TelephonyManager.CALL_STATE_IDLE:
                        if (callListener != null) callListener.onCallState(TelephonyManager.CALL_STATE_IDLE);
                        break;
                    case TelephonyManager.CALL_STATE_RINGING:
                        if (callListener != null) callListener.onCallState(TelephonyManager.CALL_STATE_RINGING);
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        if (callListener != null) callListener.onCallState(TelephonyManager.CALL_STATE_OFFHOOK);
                        break;
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };

        manager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    //获取手机方位传感器
    public void startOrientation(double degreeThreshold, int reportRateHz, SensorOrientionListener listener) {
        if (context == null) return;
        // A non-null magneticSensor means orientation is already running, so repeat calls keep the
        // old threshold, rate and listener.
        if (magneticSensor != null) return;

        if (sensorManager == null) {
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        }
        if (sensorManager == null) return;

        // Zero or negative arguments keep the current values, which default to 1.0 degree and 10
        // Hz.
        if (degreeThreshold > 0) this.degreeThreshold = degreeThreshold;
        if (reportRateHz > 0) this.reportRateHz = reportRateHz;
        orientationListener = listener;

        if (magneticSensor == null)
            magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        if (accelerometerSensor == null)
            accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        // If either sensor is missing, updateOrientation returns at its first check and nothing is
        // reported.
        if (magneticSensor != null)
            sensorManager.registerListener(this, magneticSensor, sensorManager.SENSOR_DELAY_GAME);
        if (accelerometerSensor != null)
            sensorManager.registerListener(this, accelerometerSensor, sensorManager.SENSOR_DELAY_GAME);
    }

    /**
     * Turns the cached vectors into an azimuth, stores it in the history, averages it and reports
     * the average only when it passes both the threshold and the rate limit.
     */
    public void updateOrientation() {
        if (magneticSensor == null || accelerometerSensor == null) return;

        float[] values = new float[3];
        float[] R = new float[9];
        // getRotationMatrix returns false when no matrix can be computed from the current vectors;
        // such samples are dropped.
        if (!SensorManager.getRotationMatrix(R, null, accelerometerValues, magneticValues)) return;
        SensorManager.getOrientation(R, values);
        // 经过SensorManager.getOrientation(R, values);得到的values值为弧度
        // values[0]: azimuth 方向角
        // values[1]: pitch 倾斜角
        // values[2]: roll 横滚角
        double azimuth = Math.toDegrees(values[0]); // 转换为角度
        // getOrientation gives -180 to 180 degrees, so for example -90 becomes 270.
        if (azimuth < 0) {
            azimuth += 360; // 转换为0到360度范围内
        }

        // A jump of 180 degrees or more from the previous entry, such as 359 followed by 2, clears
        // the history so the wrap does not distort the average.
        int index = historyCount % angleHistory.length;
        if (index > 0) {
            double lastRawAngle = angleHistory[(index - 1) % angleHistory.length];
            if (Math.abs(azimuth - lastRawAngle) >= 180) {
                // 当前角度发生重大变化，改变方向并重置历史记录
                direction = -1;
                historyCount = 0;
                Arrays.fill(angleHistory, 0);
            }
        }

        angleHistory[historyCount % angleHistory.length] = azimuth;
        historyCount++;

        // The first three samples after start or a reset only fill the history.
        if (historyCount <= 3) return;

        // Averages entries 0 to min(historyCount, 50) - 1; with historyCount 5 it divides the sum
        // of five headings by 5.
        double sum = 0;
        for (int i = 0; i < angleHistory.length; i++) {
            if (i >= historyCount) break;
            sum += angleHistory[i];
        }
        double count = historyCount < angleHistory.length ? historyCount : angleHistory.length;
        double averageAzimuth = sum / count;

        // Compared with the last reported value, not the previous sample, so slow drift is
        // reported once it adds up to the threshold.
        if (Math.abs(averageAzimuth - lastAzimuth) < degreeThreshold)
            return;

        long currentTime = System.currentTimeMillis();
        // Minimum gap in milliseconds by integer division: 10 Hz gives 100 ms, and any rate above
        // 1000 gives 0, so no limit.
        if (currentTime - lastReportTime < 1000 / reportRateHz) return;
        lastReportTime = currentTime;

        if (orientationListener != null) {
            orientationListener.onOrientationChanged(averageAzimuth);
        }
        lastAzimuth = averageAzimuth;
    }

    public void stopOrientation() {
        orientationListener = null;
        if (sensorManager == null) return;
        if (accelerometerSensor != null)
            sensorManager.unregisterListener(this, accelerometerSensor);
        if (magneticSensor != null)
            sensorManager.unregisterListener(this, magneticSensor);
        accelerometerSensor = null;
        magneticSensor = null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Reports near when the reading is below the sensor's maximum range.
        if (event.sensor == proximitySensor) {
            float value = event.values[0];
            float max = proximitySensor.getMaximumRange();
            if (proximityListener != null) proximityListener.onProximityChanged(value < max);
        }
        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            magneticValues = event.values.clone();
        }
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            accelerometerValues = event.values.clone();
        }

        // Runs for every event, proximity ones included; it returns at once unless both
        // orientation sensors are set.
        updateOrientation();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
