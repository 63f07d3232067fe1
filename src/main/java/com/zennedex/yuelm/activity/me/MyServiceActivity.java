/*
 * Lets the user pick service types and write a service description, then saves both to the server.
 * getMyService loads the current types and description with a GET. onAccessComplete then fills a
 * four-column grid, the text field and isCheckServiceMap from that reply. The adapter's click
 * callback replaces the map, and the save button turns the map's keys into a comma list that is
 * posted with the description. Both requests share onAccessComplete and both use mq, so initView
 * must have run before initData.
 */
package com.zennedex.yuelm.activity.me;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.adapter.ServiceTypeAdapter;
import com.zennedex.yuelm.dao.BaseFramActivity;
import com.zennedex.yuelm.entity.LiveEntity;
import com.zennedex.yuelm.network.MQuery;
import com.zennedex.yuelm.network.NetResult;
import com.zennedex.yuelm.network.OkhttpUtils;
import com.zennedex.yuelm.utils.SPUtils;
import com.zennedex.yuelm.utils.T;
import com.zennedex.yuelm.weiget.EditTextWithDel;
import com.zennedex.yuelm.weiget.ServiceSpace;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

//我的服务
public class MyServiceActivity extends BaseFramActivity implements OkhttpUtils.OkhttpListener, View.OnClickListener {
    private MQuery mq;
    private EditTextWithDel edtService;
    private GridLayoutManager gridLayoutManager;
    private RecyclerView recycler;
    /**
     * Keys are service type ids and values are their names; only the keys are sent on save. The
     * map starts empty, is seeded with the types whose is_hot is 1 when the list loads, and is
     * then swapped for the adapter's own map on each item click.
     */
    private Map<Integer, String> isCheckServiceMap = new HashMap<>();

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_service);

    }

    @Override
    public void initData() {
        getMyService();
    }

    /**
     * onAccessComplete matches the flag get_my_service to parse this reply. If building the
     * request throws NoSuchAlgorithmException, the exception is only printed, so the grid stays
     * empty and no message appears.
     */
    private void getMyService() {
        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("token", SPUtils.getPrefString(this,"token",""));
            mq.okRequest().setParams(map).setFlag("get_my_service").byGet("https://api.backend.example/api/user/get_my_service", this);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void initView() {

        mq = new MQuery(this);
        mq.id(R.id.title).text("我的服务");
        mq.id(R.id.back).clicked(this);
        mq.id(R.id.right).text("保存").textColor(Color.parseColor("#37ECBA")).clicked(this);
        recycler = (RecyclerView) findViewById(R.id.recycler);
        edtService = (EditTextWithDel) findViewById(R.id.edtService);
        // Four columns, matching the 4 passed to ServiceSpace below.
        gridLayoutManager = new GridLayoutManager(this, 4);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);

        recycler.setLayoutManager(gridLayoutManager);
        recycler.addItemDecoration(new ServiceSpace(10, 4, 20));
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.right:
                uploadMyservice();
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * Joins the selected ids with commas and posts them with the description only when both are
     * non-empty. Otherwise it shows a prompt and sends nothing.
     */
    private void uploadMyservice() {
        String serviceLabel = "";
        Iterator<Map.Entry<Integer, String>> iterator = isCheckServiceMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, String> entry = iterator.next();
            // Each id is followed by a comma, so ids 3 and 7 give "3,7," and the trim below makes
            // "3,7". The order of ids follows HashMap iteration order.
            serviceLabel = serviceLabel + String.valueOf(entry.getKey()) + ",";
        }
        if (serviceLabel != null && !serviceLabel.equals("")) {
            serviceLabel = serviceLabel.substring(0, serviceLabel.length() - 1);
        } else {
            serviceLabel = "";
        }

        // An empty selection or an empty description blocks the request.
        if (!serviceLabel.equals("") && !edtService.getText().toString().equals("")) {
            try {
                HashMap<String, Object> map = new HashMap<>();
                map.put("token", SPUtils.getPrefString(this,"token",""));
                map.put("service_sort", serviceLabel);
                map.put("service_desc", edtService.getText().toString());
                mq.okRequest().setParams(map).setFlag("set_my_service").byPost("https://api.backend.example/api/user/set_my_service", this);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        } else {
            T.showMessage(this, "请选择服务类型和填写服务介绍");
        }
    }

    public void onAccessComplete(boolean success, String object,
                                 IOException error, String flag) {
        // Both branches run inside one try whose catch does nothing, so a malformed reply, such as
        // one with no data object, leaves the screen unchanged.
        try {
            if (flag.equals("get_my_service")) {
                // Parsing happens only when isSuccess3, given the activity, the raw reply and the
                // error, returns true.
                if (NetResult.isSuccess3(this, success, object, error)) {

                    JSONObject jsonObject = JSONObject.parseObject(object);
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONArray service_sort = data.getJSONArray("service_sort");
                    final List<LiveEntity> serviceTypes = JSON.parseArray(service_sort.toJSONString(), LiveEntity.class);
                    final ServiceTypeAdapter adapter = new ServiceTypeAdapter(this, R.layout.item_my_service, serviceTypes);
                    recycler.setAdapter(adapter);
                    edtService.setText(data.getString("service_desc"));
                    // Types with is_hot equal to 1 count as already selected, so a save made
                    // without any click still sends them.
                    for (int i = 0; i < serviceTypes.size(); i++) {
                        if (serviceTypes.get(i).getIs_hot() == 1) {
                            isCheckServiceMap.put(serviceTypes.get(i).getId(), serviceTypes.get(i).getName());
                        }
                    }


                    adapter.setOnItemClickListener(new ServiceTypeAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(Map<Integer, String> isCheckServiceMap) {
                            // From here on, the selection is whatever map the adapter passes back.
                            MyServiceActivity.this.isCheckServiceMap = isCheckServiceMap;
                        }
                    });


                }
            } else if (flag.equals("set_my_service")) {
                if (NetResult.isSuccess3(this, success, object, error)) {
                    T.showMessage(this, "设置成功");
                    // The screen closes only after a successful save; on failure it stays open and
                    // shows a message.
                    finish();
                } else {
                    T.showMessage(this, "设置失败");
                }
            }
        } catch (Exception e) {

        }
    }
}
