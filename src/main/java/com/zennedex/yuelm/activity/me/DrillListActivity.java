/*
 * Shows the user's coin bill as a paged list of 20 entries per page. initView loads the first
 * page, which creates a DrillAdapter with an empty view and a load-more hook. Scrolling to the end
 * calls onLoadMoreRequested, which raises offset and requests the next page under a different
 * flag. onAccessComplete replaces the adapter for the first page and appends for later pages.
 * offset is shared by the first load, the load-more path and the failure path.
 */
package com.zennedex.yuelm.activity.me;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.adapter.DrillAdapter;
import com.zennedex.yuelm.dao.BaseFramActivity;
import com.zennedex.yuelm.entity.Drill;
import com.zennedex.yuelm.network.MQuery;
import com.zennedex.yuelm.network.NetResult;
import com.zennedex.yuelm.network.OkhttpUtils;
import com.zennedex.yuelm.utils.SPUtils;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;

public class DrillListActivity extends BaseFramActivity implements OkhttpUtils.OkhttpListener, View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {
    private MQuery mq;
    private RecyclerView recycler;
    private DrillAdapter adapter;
    /**
     * Page number, starting at 1. It is raised before each load-more and lowered again when that
     * load fails.
     */
    private int offset = 1;
    /**
     * Empty-state view, inflated once in initView and attached to the adapter whenever the first
     * page arrives.
     */
    private View mEmptyView;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_drill);
    }

    @Override
    public void initData() {
    }

    @Override
    protected void setStatusBar() {
        super.setStatusBar();
        // The layout extends under the status bar, and the light-status-bar flag asks for dark
        // status icons.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    @Override
    public void initView() {
        mq = new MQuery(this);
        mq.id(R.id.back).clicked(this);
        mq.id(R.id.title).text("钻石明细");
        recycler = (RecyclerView) findViewById(R.id.recycler);
        LinearLayoutManager VerticalLayoutManager = new LinearLayoutManager(this);
        VerticalLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(VerticalLayoutManager);

        mEmptyView = LayoutInflater.from(this).inflate(R.layout.empty_system_message, null);
        TextView tvEmpty = (TextView) mEmptyView.findViewById(R.id.tvEmpty);
        ImageView ivEmpty = (ImageView) mEmptyView.findViewById(R.id.ivEmpty);
        tvEmpty.setText("此处空空如也");
        ivEmpty.setImageResource(R.mipmap.bill);

        // The first page is requested here, with offset still at 1.
        getDrillList();
    }

    /**
     * This request and getAddDrill hit the same endpoint with the same parameters. Only the flag
     * differs, and the flag decides between replacing the list and appending to it.
     */
    private void getDrillList() {

        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("token", SPUtils.getPrefString(this, "token", ""));
            map.put("offset", offset);
            map.put("limit", 20);
            mq.okRequest().setParams(map).setFlag("drilllist").byGet("https://api.example/api/user/coin_bill", this);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public void onAccessComplete(boolean isSuccess, String object, IOException exception, String flag) {
        try {
            if (flag.equals("drilllist")) {

                // The first page builds a new adapter and registers the load-more listener on it.
                // If "data" is missing, the exception is swallowed and no adapter is set.
                if (NetResult.isSuccess3(DrillListActivity.this, isSuccess, object, exception)) {
                    JSONObject json = JSONObject.parseObject(object);
                    JSONArray data = json.getJSONArray("data");
                    List<Drill> list = JSON.parseArray(data.toJSONString(), Drill.class);

                    adapter = new DrillAdapter(this, R.layout.item_drill, list);
                    adapter.setEmptyView(mEmptyView);
                    adapter.setOnLoadMoreListener(this, recycler);

                    recycler.setAdapter(adapter);
                }
            } else if (flag.equals("drilladd")) {
                if (NetResult.isSuccess3(DrillListActivity.this, isSuccess, object, exception)) {
                    JSONObject json = JSONObject.parseObject(object);
                    JSONArray data = json.getJSONArray("data");
                    List<Drill> drills = JSON.parseArray(data.toJSONString(), Drill.class);

                    // A non-empty page is appended and paging stays open. An empty page ends
                    // paging. For example, if offset 3 returns 0 items, loadMoreEnd is called and
                    // no further pages are requested.
                    if (drills.size() > 0) {
                        adapter.addData(drills);
                        adapter.loadMoreComplete();
                    } else
                        adapter.loadMoreEnd();
                } else {
                    // The page was not loaded: it is asked for again when the user retries.
                    offset--;
                    adapter.loadMoreFail();
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onLoadMoreRequested() {
        offset++;
        getAddDrill(offset);
    }

    /**
     * The parameter shadows the field and carries the page number to request.
     */
    private void getAddDrill(int offset) {
        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("token", SPUtils.getPrefString(this, "token", ""));
            map.put("offset", offset);
            map.put("limit", 20);
            mq.okRequest().setParams(map).setFlag("drilladd").byGet("https://api.example/api/user/coin_bill", this);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }
}
