/*
 * Gives a LocationCallback a one-shot location result. A fix that is already usable succeeds at
 * once; otherwise a WaitLocationListener waits for a usable fix or a timeout. Each wait is
 * registered in callbackRegistry under its callback, attached to LocationManager and paired with a
 * scheduled timeout task. Success and timeout both end the wait by removing the registry entry,
 * and each reports only when its remove call returns true. The removal listener then cancels the
 * timeout and detaches the listener.
 */
package com.baidu.navisdk.util.common

import android.Manifest
import android.content.pm.PackageManager
import com.baidu.mapframework.location.LocationChangeListener
import com.baidu.mapframework.location.LocationManager
import com.baidu.navisdk.framework.FrameworkManager
import com.baidu.navisdk.model.ListenerRegistry
import com.baidu.navisdk.model.RemovalListener
import com.baidu.navisdk.util.worker.lite.LiteWorkerCenter
import com.baidu.navisdk.util.worker.lite.LiteWorkerTask
import java.lang.ref.WeakReference

object LocationHelper {

    private val callbackRegistry: ListenerRegistry<LocationCallback, WaitLocationListener> = ListenerRegistry<LocationCallback, WaitLocationListener>().apply {
        setRemovalListener(object : RemovalListener<LocationCallback, WaitLocationListener> {
            override fun onRemoved(key: LocationCallback?, value: WaitLocationListener?) {
                if (value != null) {
                    LiteWorkerCenter.cancel(value.timeoutTask)
                    LocationManager.getInstance().removeLocationChangeLister(value)
                }
            }
        })
    }

    /**
     * 请求定位
     */
    fun requestLocation(callback: LocationCallback, timeOut: Int) {
        if (LocationManager.getInstance().isLocationValid && isOutOfRange(LocationManager.getInstance().getCurLocation(null))) {
            callback.onSuccess()
        } else {
            // With no host context the request returns without any callback; without fine location
            // permission it fails at once.
            val context = FrameworkManager.host().context ?: return
            if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                val listener = WaitLocationListener(callback)
                callbackRegistry.put(callback, listener)
                LocationManager.getInstance().addLocationChangeLister(listener)
                // timeOut is in seconds, so 5 schedules the task 5000 ms later; multiplying by a
                // Long avoids Int overflow.
                LiteWorkerCenter.schedule(listener.timeoutTask, 10002, timeOut * 1000L)
            } else {
                callback.onFailed()
            }
        }
    }

    /**
     * 取消定位
     */
    fun cancelLocation(callback: LocationCallback?) {
        // Detaches the listener and cancels its timeout but does not itself remove the registry
        // entry. A null or unregistered callback is ignored.
        if (callback != null) {
            val listener = callbackRegistry.get(callback)
            if (listener != null) {
                LiteWorkerCenter.cancel(listener.timeoutTask)
                LocationManager.getInstance().removeLocationChangeLister(listener)
            }
        }
    }

    private class WaitLocationListener(
        callback: LocationCallback
    ) : LocationChangeListener {

        /**
         * The callback is held weakly; once it has been collected, both the timeout and location
         * updates do nothing.
         */
        private val callbackRef = WeakReference(callback)

        val timeoutTask = object : LiteWorkerTask("WaitLocationRunnable") {
            override fun run() {
                callbackRef.get()?.let {
                    val isTimeout = callbackRegistry.remove(it)
                    cancelLocation(it)
                    if (isTimeout) {
                        it.onFailed()
                    }
                }
            }
        }

        /**
         * A usable fix ends the wait with onSuccess; removing the registration also cancels the
         * timeout and detaches this listener.
         */
        override fun onLocationChange(locData: LocationManager.LocData?) {
            callbackRef.get()?.let {
                if (isOutOfRange(locData) && callbackRegistry.remove(it)) {
                    it.onSuccess()
                }
            }
        }
    }

    /**
     * Counts a fix as usable unless both coordinates, divided by 100000, lie within [-1, 1]. For
     * example, longitude 50000 and latitude -80000 give 0.5 and -0.8, so it returns false. Null
     * returns false.
     */
    private fun isOutOfRange(data: LocationManager.LocData?): Boolean {
        if (data == null) return false
        val lon = data.longitude/100000.0
        val lat = data.latitude/100000.0
        return !(lon <= 1 && lon >= -1 && lat <= 1 && lat >= -1)
    }
}
