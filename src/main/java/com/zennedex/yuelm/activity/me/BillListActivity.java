/*
 * Shows the user's bills as a paged list that can be filtered by bill type. initView starts two
 * requests: the type list ("billtype") and the first page of bills with type 0 ("bill"). Choosing
 * a type in the bottom popup stores its position and id and reloads from page 1. Scrolling to the
 * end asks for further pages ("billadd") using the stored type, with offset counting pages. All
 * replies arrive through onAccessComplete and are told apart by their flag.
 */
package com.zennedex.yuelm.activity.me;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.adapter.BillAdapter;
import com.zennedex.yuelm.adapter.BillTypeAdapter;
import com.zennedex.yuelm.dao.BaseFramActivity;
import com.zennedex.yuelm.entity.Bill;
import com.zennedex.yuelm.entity.incomeEntity;
import com.zennedex.yuelm.network.MQuery;
import com.zennedex.yuelm.network.NetResult;
import com.zennedex.yuelm.network.OkhttpUtils;
import com.zennedex.yuelm.utils.SPUtils;
import com.zennedex.yuelm.weiget.PopupWindowUtils;
import com.zennedex.yuelm.weiget.ReportSpace;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BillListActivity extends BaseFramActivity implements OkhttpUtils.OkhttpListener, View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    private MQuery mq;
    private LinearLayout llType;
    private PopupWindowUtils mPopWindow;
    private GridLayoutManager gridLayoutManager;
    private RecyclerView recycler;
    /**
     * Replaced when the type reply arrives; the popup opens only once this list has entries.
     */
    private List<incomeEntity> mBillTypeList = new ArrayList<>();
    /**
     * Index of the chosen type in the popup, used to highlight it the next time the popup opens.
     */
    private int mPosition = 0;
    /**
     * Id of the chosen type; load-more requests read it, so extra pages match the filter that is
     * shown.
     */
    private int mType = 0;
    private BillAdapter adapter;
    private View mEmptyView;

    /**
     * 1-based page number; reset to 1 for each new filter and raised by one for each load-more.
     */
    private int offset = 1;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bill_list);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        mq = new MQuery(this);
        mq.id(R.id.back).clicked(this);
        mq.id(R.id.title).text("账单");

        llType = (LinearLayout) findViewById(R.id.llType);
        recycler = (RecyclerView) findViewById(R.id.recycler);
        LinearLayoutManager VerticalLayoutManager = new LinearLayoutManager(this);
        VerticalLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(VerticalLayoutManager);
        llType.setOnClickListener(this);
        mEmptyView = LayoutInflater.from(this).inflate(R.layout.empty_system_message, null);
        TextView tvEmpty = (TextView) mEmptyView.findViewById(R.id.tvEmpty);
        ImageView ivEmpty = (ImageView) mEmptyView.findViewById(R.id.ivEmpty);
        tvEmpty.setText("此处空空如也");
        ivEmpty.setImageResource(R.mipmap.bill);
        // The two requests run independently and may complete in either order, because each reply
        // is routed by its flag.
        getBillType();
        getBill(0);
    }

    private void getBill(int type) {
        // A new filter always starts again from page 1.
        offset = 1;
        try {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("token", SPUtils.getPrefString(this, "token", ""));
            map.put("offset", offset);
            // Pages hold 20 bills, in both the first-page request and the load-more request.
            map.put("limit", 20);
            map.put("type", type);
            mq.okRequest().setParams(map).setFlag("bill").byGet("https://www.app.example/api/user/bill", this);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    private void getBillType() {
        try {
            HashMap<String, Object> map = new HashMap<String, Object>();
            mq.okRequest().setParams(map).setFlag("billtype").byGet("https://www.app.example/api/system/bill_type", this);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void setStatusBar() {
        super.setStatusBar();
        //布局延伸到状态栏下，并使用深色的状态栏图标和文字
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llType:
                // Ignores taps until the bill types have loaded.
                if (mBillTypeList != null && mBillTypeList.size() > 0) {
                    showbilltypeDialog();
                }
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    private void showbilltypeDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_bill, null);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        // Bill types are laid out three per row.
        gridLayoutManager = new GridLayoutManager(this, 3);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new ReportSpace(10));
        // mPosition marks the current selection in the new popup.
        BillTypeAdapter adapter = new BillTypeAdapter(this, R.layout.item_bill_type, mBillTypeList,mPosition);
        adapter.setOnItemClickListener(new BillTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, incomeEntity item) {
                // Acts only while the popup is showing, then updates the title and reloads with
                // the chosen type.
                if (mPopWindow != null && mPopWindow.isShowing()) {
                    mPopWindow.dismiss();
                    mq.id(R.id.tvTitle).text(item.getName());
                    mPosition = position;
                    // Stored before the reload so later pages use this type; getBill itself uses
                    // only its argument.
                    mType = item.getId();
                    getBill(item.getId());
                }
            }
        });
        if (mBillTypeList != null && mBillTypeList.size() > 0) {
            recyclerView.setAdapter(adapter);
        }
        mPopWindow = new PopupWindowUtils(this, view);
        mPopWindow.showAtLocation((View) findViewById(R.id.rl_pop_pay), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onAccessComplete(boolean success, String object, IOException error, String flag) {
        try {
            if (flag.equals("billtype")) {
                if (NetResult.isSuccess3(BillListActivity.this, success, object, error)) {
                    JSONArray data = JSONObject.parseObject(object).getJSONArray("data");
                    mBillTypeList = JSON.parseArray(data.toJSONString(), incomeEntity.class);
                }
            }else if (flag.equals("bill")) {
                if (NetResult.isSuccess3(BillListActivity.this, success, object, error)) {
                    JSONArray data = JSONObject.parseObject(object).getJSONArray("data");
                    List<Bill> bills = JSON.parseArray(data.toJSONString(), Bill.class);
                    // The first bill reply creates the adapter with its empty view and load-more
                    // hook; later ones replace the rows through setNewData.
                    if (adapter == null) {
                        adapter = new BillAdapter(this, R.layout.item_bill, bills);
                        adapter.setEmptyView(mEmptyView);
                        adapter.setOnLoadMoreListener(BillListActivity.this, recycler);
                        recycler.setAdapter(adapter);
                    } else {
                        adapter.setNewData(bills);
                    }
                }
            }else if(flag.equals("billadd")){
                if (NetResult.isSuccess3(BillListActivity.this, success, object, error)) {
                    JSONArray data = JSONObject.parseObject(object).getJSONArray("data");
                    List<Bill> bills = JSON.parseArray(data.toJSONString(), Bill.class);
                    // A non-empty page is appended and loading continues; an empty page ends
                    // load-more.
                    if (bills.size() > 0) {
                        adapter.addData(bills);
                        adapter.loadMoreComplete();
                    } else {
                        adapter.loadMoreEnd();
                    }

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
        // Example: after the first page offset is 1, so the next request asks for page 2; a failed
        // reply brings offset back to 1.
        offset++;
        getAddBill(offset);
    }

    private void getAddBill(int offset) {
        try {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("token", SPUtils.getPrefString(this, "token", ""));
            map.put("offset", offset);
            map.put("limit", 20);
            // Uses the stored mType, not a parameter, so all pages share the filter chosen last.
            map.put("type", mType);
            mq.okRequest().setParams(map).setFlag("billadd").byGet("https://www.app.example/api/user/bill", this);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }
}
