// Stand-in for the Tencent location device: the fix comes from system property yuelm.location ("lat,lng,city").
package com.tencent.map.geolocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * 定位管理（单例）。每个监听者先很快收到一次结果，之后按间隔重复，直到 removeUpdates。
 * 结果总在主线程上送达；没有 yuelm.location 时报告无定位（错误 404）。
 */
public class TencentLocationManager {

    private static TencentLocationManager sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<TencentLocationListener, Runnable> mTasks = new HashMap<>();

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TencentLocationManager();
        }
        return sInstance;
    }

    public int requestLocationUpdates(final TencentLocationRequest request, final TencentLocationListener listener) {
        removeUpdates(listener);
        Runnable task = new Runnable() {
            @Override
            public void run() {
                if (mTasks.get(listener) != this) return;
                mHandler.postDelayed(this, request.interval);
                Fix fix = Fix.read();
                if (fix != null) {
                    listener.onLocationChanged(fix, TencentLocation.ERROR_OK, "OK");
                } else {
                    listener.onLocationChanged(null, 404, "no fix");
                }
            }
        };
        mTasks.put(listener, task);
        mHandler.post(task);
        // Always 0 here; the real SDK returns a nonzero code when updates cannot start.
        return 0;
    }

    public void removeUpdates(TencentLocationListener listener) {
        Runnable task = mTasks.remove(listener);
        if (task != null) {
            mHandler.removeCallbacks(task);
        }
    }

    static class Fix implements TencentLocation {
        double lat, lng;
        String city;

        static Fix read() {
            String value = System.getProperty("yuelm.location");
            if (value == null) return null;
            String[] parts = value.split(",", 3);
            try {
                Fix fix = new Fix();
                fix.lat = Double.parseDouble(parts[0].trim());
                fix.lng = Double.parseDouble(parts[1].trim());
                fix.city = parts.length > 2 ? parts[2].trim() : "";
                return fix;
            } catch (RuntimeException e) {
                return null;
            }
        }

        public double getLatitude() { return lat; }

        public double getLongitude() { return lng; }

        public String getCity() { return city; }

        /**
         * Fixed values here, where the real SDK reports accuracy, bearing and provider for each
         * fix.
         */
        public float getAccuracy() { return 30f; }

        public float getBearing() { return 0f; }

        public String getProvider() { return "network"; }
    }
}
