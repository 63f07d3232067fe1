// Stand-in for the Tencent place search web service (see TencentSearch).
package com.tencent.lbssearch.object.param;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

/** 检索条件：关键字，加周边（中心点与半径米数）或城市范围。 */
public class SearchParam {

    public final String keyword;
    public final Nearby nearby;
    public final Region region;
    public int pageIndex = 1;
    public int pageSize = 10;
    public boolean orderby;

    public SearchParam(String keyword, Nearby nearby) {
        this.keyword = keyword;
        this.nearby = nearby;
        this.region = null;
    }

    public SearchParam(String keyword, Region region) {
        this.keyword = keyword;
        this.nearby = null;
        this.region = region;
    }

    public SearchParam pageIndex(int index) {
        pageIndex = index;
        return this;
    }

    public SearchParam pageSize(int size) {
        pageSize = size;
        return this;
    }

    /** true 时按离中心点的距离排序 */
    public SearchParam orderby(boolean byDistance) {
        orderby = byDistance;
        return this;
    }

    public static class Nearby {
        public final LatLng center;
        public final int radius;

        public Nearby(LatLng center, int radius) {
            this.center = center;
            this.radius = radius;
        }
    }

    public static class Region {
        public final String city;
        public boolean autoExtend = true;

        public Region(String city) {
            this.city = city;
        }

        /** true 时城市内没有结果就扩大到全部地点 */
        public Region autoExtend(boolean autoExtend) {
            this.autoExtend = autoExtend;
            return this;
        }
    }
}
