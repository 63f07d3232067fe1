// Stand-in for the Tencent map renderer (see TencentMap).
package com.tencent.tencentmap.mapsdk.maps;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** 地图视图：不画瓦片，只是一块底色，地图状态在 TencentMap 里。 */
public class MapView extends FrameLayout {

    private final TencentMap mMap = new TencentMap(this);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xE8, 0xEE, 0xE4));
    }

    public TencentMap getMap() {
        return mMap;
    }

    /**
     * Lifecycle calls do nothing here; the real view pauses and resumes rendering.
     */
    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        mMap.setMyLocationEnabled(false);
    }
}
