// Stand-in for the Tencent location device (see TencentLocationManager).
package com.tencent.map.geolocation;

public class TencentLocationRequest {

    public static final int REQUEST_LEVEL_ADMIN_AREA = 3;

    long interval = 10000;

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    /** 城市名总会给出，级别无需区分。 */
    public TencentLocationRequest setRequestLevel(int level) {
        return this;
    }

    /**
     * Ignored here; getBearing in this stub always gives 0.
     */
    public TencentLocationRequest setAllowDirection(boolean allow) {
        return this;
    }

    public TencentLocationRequest setInterval(long interval) {
        this.interval = interval;
        return this;
    }
}
