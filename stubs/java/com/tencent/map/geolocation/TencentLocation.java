// Stand-in for the Tencent location device (see TencentLocationManager).
package com.tencent.map.geolocation;

/** 定位结果。 */
public interface TencentLocation {

    int ERROR_OK = 0;

    double getLatitude();

    double getLongitude();

    String getCity();

    float getAccuracy();

    float getBearing();

    String getProvider();
}
