// Stand-in for the Tencent place search web service: searches the place list in res/raw/lbs_places.txt.
package com.tencent.lbssearch;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.param.SearchParam;
import com.tencent.lbssearch.object.result.SearchResultObject;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 地点检索：名称或地址含关键字的地点，限在周边半径内或城市内，结果在主线程回调。
 */
public class TencentSearch {

    private final Context mContext;

    public TencentSearch(Context context) {
        mContext = context.getApplicationContext();
    }

    public void search(final SearchParam param, final HttpResponseListener<BaseObject> listener) {
        final SearchResultObject result = new SearchResultObject();
        final List<String[]> hits = new ArrayList<>();
        final List<String[]> all = new ArrayList<>();
        try {
            int id = mContext.getResources().getIdentifier("lbs_places", "raw", mContext.getPackageName());
            BufferedReader reader = new BufferedReader(new InputStreamReader(mContext.getResources().openRawResource(id), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                String[] p = line.split("\\|");
                if (p.length < 5 || line.startsWith("#")) continue;
                // 关键字 "-1" 是调用方的“周边全部”
                if (param.keyword == null || !(param.keyword.equals("-1") || p[0].contains(param.keyword) || p[1].contains(param.keyword))) continue;
                all.add(p);
                if (param.nearby != null && distance(param.nearby.center, p) > param.nearby.radius) continue;
                if (param.region != null && !(p[2].contains(param.region.city) || param.region.city.contains(p[2]))) continue;
                hits.add(p);
            }
            reader.close();
        } catch (final Exception e) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailure(-1, e.toString(), e);
                }
            });
            return;
        }
        if (hits.isEmpty() && param.region != null && param.region.autoExtend) {
            hits.addAll(all);
        }
        if (param.orderby && param.nearby != null) {
            Collections.sort(hits, new Comparator<String[]>() {
                @Override
                public int compare(String[] a, String[] b) {
                    return Float.compare(distance(param.nearby.center, a), distance(param.nearby.center, b));
                }
            });
        }
        int from = Math.max(0, (param.pageIndex - 1) * param.pageSize);
        for (int i = from; i < hits.size() && i < from + param.pageSize; i++) {
            SearchResultObject.SearchResultData data = new SearchResultObject.SearchResultData();
            data.title = hits.get(i)[0];
            data.address = hits.get(i)[1];
            data.latLng = new LatLng(Double.parseDouble(hits.get(i)[3]), Double.parseDouble(hits.get(i)[4]));
            result.data.add(data);
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(0, result);
            }
        });
    }

    private static float distance(LatLng center, String[] p) {
        float[] out = new float[1];
        Location.distanceBetween(center.latitude, center.longitude, Double.parseDouble(p[3]), Double.parseDouble(p[4]), out);
        return out[0];
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
