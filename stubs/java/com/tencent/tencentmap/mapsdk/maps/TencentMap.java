// Stand-in for the Tencent map renderer: keeps camera, markers and listeners; a snapshot is a blank bitmap.
package com.tencent.tencentmap.mapsdk.maps;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class TencentMap {

    public static final int MAP_TYPE_NORMAL = 1000;

    private final MapView mView;
    private final UiSettings mUiSettings = new UiSettings();
    private LocationSource mSource;
    private boolean mSourceActive;
    int mapType = MAP_TYPE_NORMAL;
    /** 镜头中心，跟随“我的位置” */
    LatLng center = new LatLng(0, 0);
    Location myLocation;
    final List<Marker> markers = new ArrayList<>();

    TencentMap(MapView view) {
        mView = view;
    }

    /**
     * Only stored; the view here paints one flat colour whatever the type, where the real map
     * switches its tiles.
     */
    public void setMapType(int type) {
        mapType = type;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void setLocationSource(LocationSource source) {
        mSource = source;
    }

    /** 打开时让定位源开始送位置，位置到来即移镜头；关闭时停掉定位源。 */
    public void setMyLocationEnabled(boolean enabled) {
        // Nothing is drawn for the user's position here; the real map shows a location marker.
        if (enabled && mSource != null && !mSourceActive) {
            mSourceActive = true;
            mSource.activate(new LocationSource.OnLocationChangedListener() {
                @Override
                public void onLocationChanged(Location location) {
                    myLocation = location;
                    center = new LatLng(location.getLatitude(), location.getLongitude());
                    mView.invalidate();
                }
            });
        } else if (!enabled && mSource != null && mSourceActive) {
            mSourceActive = false;
            mSource.deactivate();
        }
    }

    public void snapshot(final SnapshotReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = Bitmap.createBitmap(Math.max(1, mView.getWidth()), Math.max(1, mView.getHeight()), Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.WHITE);
                callback.onSnapshotReady(bitmap);
            }
        });
    }

    public void moveCamera(CameraUpdate update) {
        center = update.target;
        mView.invalidate();
    }

    public CameraPosition getCameraPosition() {
        // Holds only the centre; the zoom, tilt and bearing of the real camera position are
        // absent.
        return new CameraPosition(center);
    }

    public float getMaxZoomLevel() {
        return 20f;
    }

    public void clear() {
        markers.clear();
        mView.invalidate();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        mView.invalidate();
        return marker;
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap bitmap);
    }
}
