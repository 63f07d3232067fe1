// Stand-in for the Tencent map renderer (see TencentMap).
package com.tencent.tencentmap.mapsdk.maps;

public class UiSettings {

    boolean zoomControlsEnabled = true;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}
