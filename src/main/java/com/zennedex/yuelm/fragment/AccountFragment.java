/*
 * Shows the bill list for the int id passed to newInstance, fetched in pages of 20 from the bill
 * endpoint. createView stores the id, initView builds the MQuery and RecyclerView, and initData
 * requests page 1. Because getBill uses mq, initView must run before initData. Replies arrive in
 * onAccessComplete, where the flag tells a first-page load ("bill") from an appended page
 * ("billadd"), and offset is the page counter shared by load-more and the failure paths.
 */
package com.zennedex.yuelm.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.adapter.BillAdapter;
import com.zennedex.yuelm.dao.BaseFragment;
import com.zennedex.yuelm.entity.Bill;
import com.zennedex.yuelm.network.MQuery;
import com.zennedex.yuelm.network.NetResult;
import com.zennedex.yuelm.network.OkhttpUtils;
import com.zennedex.yuelm.utils.SPUtils;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;

/**
 * 账户fragment
 */
public class AccountFragment extends BaseFragment implements OkhttpUtils.OkhttpListener, View.OnClickListener, OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener {


    private View view;
    private MQuery mq;
    private int id;
    private RecyclerView recycler;
    private BillAdapter adapter;
    private View mEmptyView;
    /**
     * Page number sent as offset, starting at 1. Load-more raises it by one, not by the 20-item
     * limit, and a failed page lowers it again.
     */
    private int offset = 1;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_account, container, false);
        Bundle arguments = getArguments();
        // Throws NullPointerException if the fragment was created without arguments, so build it
        // through newInstance.
        id = arguments.getInt("id");
        return view;
    }

    public static AccountFragment newInstance(int id) {
        Bundle args = new Bundle();
        args.putInt("id", id);
        AccountFragment fragment = new AccountFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData() {
        getBill();
    }

    private void getBill() {
        // Resetting to 1 means a later load-more asks for page 2 again, even after earlier pages
        // were appended.
        offset = 1;
        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("token", SPUtils.getPrefString(getActivity(), "token", ""));
            map.put("offset", offset);
            map.put("limit", 20);
            map.put("type", id);
            mq.okRequest().setParams(map).setFlag("bill").byGet("https://www.server.example/api/user/bill", this);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initView() {
        mq = new MQuery(view);
        recycler = (RecyclerView) view.findViewById(R.id.recycler);
        LinearLayoutManager VerticalLayoutManager = new LinearLayoutManager(getActivity());
        VerticalLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(VerticalLayoutManager);
        // Built once here, but attached only when the adapter is first created for a successful
        // page-1 reply.
        mEmptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_system_message, null);
        TextView tvEmpty = (TextView) mEmptyView.findViewById(R.id.tvEmpty);
        ImageView ivEmpty = (ImageView) mEmptyView.findViewById(R.id.ivEmpty);
        tvEmpty.setText("没有更多了");
        ivEmpty.setImageResource(R.mipmap.money_empty);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onItemClick(int position) {

    }

    @Override
    public void onAccessComplete(boolean success, String object, IOException error, String flag) {
        try {
            if (flag.equals("bill")) {
                if (NetResult.isSuccess3(getActivity(), success, object, error)) {
                    JSONObject jsonObject = JSONObject.parseObject(object);
                    JSONArray data = jsonObject.getJSONArray("data");
                    List<Bill> bills = JSON.parseArray(data.toJSONString(), Bill.class);
                    // The adapter is created lazily on the first successful page-1 reply. If that
                    // reply fails, no adapter is set, so there is no list and no load-more. Later
                    // refreshes reuse the adapter, and setNewData replaces all rows.
                    if (adapter == null) {
                        adapter = new BillAdapter(getActivity(), R.layout.item_bill, bills);
                        adapter.setEmptyView(mEmptyView);
                        adapter.setOnLoadMoreListener(this, recycler);
                        recycler.setAdapter(adapter);
                    } else {
                        adapter.setNewData(bills);
                    }
                }
            } else if (flag.equals("billadd")) {
                if (NetResult.isSuccess3(getActivity(), success, object, error)) {
                    JSONObject jsonObject = JSONObject.parseObject(object);
                    JSONArray data = jsonObject.getJSONArray("data");
                    List<Bill> bills = JSON.parseArray(data.toJSONString(), Bill.class);
                    // An empty page ends paging: loadMoreEnd stops further load-more requests,
                    // while a non-empty page re-arms them with loadMoreComplete.
                    if (bills.size() > 0) {
                        adapter.addData(bills);
                        adapter.loadMoreComplete();
                    } else {
                        adapter.loadMoreEnd();
                    }
                } else {
                    // A failed page is asked for again when the footer is tapped.
                    offset--;
                    adapter.loadMoreFail();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A parse error on an appended page is treated like a failed reply, and the page
            // number is rolled back so a retry asks for the same page.
            if (flag.equals("billadd")) {
                offset--;
                adapter.loadMoreFail();
            }
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Worked example: after page 1, the first load-more sends offset 2; if it fails, the
        // counter drops back to 1, so the retry sends 2 again.
        offset++;
        getAddBill(offset);
    }

    /**
     * The offset parameter shadows the field and carries the value already incremented by
     * onLoadMoreRequested. The request matches getBill's except for the "billadd" flag.
     */
    private void getAddBill(int offset) {
        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("token", SPUtils.getPrefString(getActivity(), "token", ""));
            map.put("offset", offset);
            map.put("limit", 20);
            map.put("type", id);
            mq.okRequest().setParams(map).setFlag("billadd").byGet("https://www.server.example/api/user/bill", this);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }
}
