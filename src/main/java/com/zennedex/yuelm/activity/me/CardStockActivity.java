/*
 * Shows the user's coupons in a vertical list that is fetched in one request. initView builds the
 * MQuery helper, the list and a reusable empty-state view. initData then sends a GET carrying the
 * saved token, and onAccessComplete turns the response's data array into CardStock items and
 * attaches a fresh adapter. mq is created in initView and used by getCardStock, so initView has to
 * run before initData. Load-more is wired up but ended at once, so no further pages are requested.
 */
package com.zennedex.yuelm.activity.me;

import android.content.Intent;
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
import com.zennedex.yuelm.MyWebView;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.adapter.CardStockAdapter;
import com.zennedex.yuelm.dao.BaseFramActivity;
import com.zennedex.yuelm.entity.CardStock;
import com.zennedex.yuelm.network.MQuery;
import com.zennedex.yuelm.network.NetResult;
import com.zennedex.yuelm.network.OkhttpUtils;
import com.zennedex.yuelm.utils.ClickLimit;
import com.zennedex.yuelm.utils.SPUtils;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;

/**
 * 我的卡券
 */
public class CardStockActivity extends BaseFramActivity implements View.OnClickListener, OkhttpUtils.OkhttpListener, BaseQuickAdapter.RequestLoadMoreListener {

    private MQuery mq;
    private RecyclerView recycler;
    private CardStockAdapter adapter;
    private ImageView right_img;
    /**
     * Empty-state view, inflated once in initView and handed to each new adapter; it is shown when
     * the returned list has no items.
     */
    private View mEmptyView;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_card_stock);
    }

    @Override
    public void initData() {
        getCardStock();
    }

    /**
     * Sends a GET carrying only the saved token, which defaults to an empty string when none is
     * stored. The request is tagged "cardstock" so onAccessComplete can pick out its reply.
     */
    private void getCardStock() {
        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("token", SPUtils.getPrefString(this, "token", ""));
            mq.okRequest().setParams(map).setFlag("cardstock").byGet("https://www.app.example/api/user/my_coupons", this);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void initView() {
        mq = new MQuery(this);
        mq.id(R.id.back).clicked(this);
        mq.id(R.id.right_img).clicked(this);
        recycler = findViewById(R.id.recycler);
        right_img = findViewById(R.id.right_img);
        right_img.setImageResource(R.mipmap.help);
        LinearLayoutManager VerticalLayoutManager = new LinearLayoutManager(this);
        VerticalLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(VerticalLayoutManager);
        // Inflated without a parent because the adapter attaches it later as its empty view.
        mEmptyView = LayoutInflater.from(this).inflate(R.layout.empty_system_message, null);
        TextView tvEmpty = mEmptyView.findViewById(R.id.tvEmpty);
        ImageView ivEmpty = mEmptyView.findViewById(R.id.ivEmpty);
        tvEmpty.setText("没有更多了");
        ivEmpty.setImageResource(R.mipmap.card_not_more);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.right_img:
                // The help page opens only when ClickLimit.canClick() returns true; otherwise the
                // tap does nothing.
                if (ClickLimit.canClick()) {
                    Intent intent = new Intent(this, MyWebView.class);
                    intent.putExtra("url", "https://www.app.example/doc/coupon_explain.html");
                    intent.putExtra("title", "我的卡卷说明");
                    startActivity(intent);
                }
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public void onAccessComplete(boolean success, String object, IOException e, String flag) {
        try {
            // Only replies tagged "cardstock" are handled. A missing data array or a parse failure
            // drops into the catch, and the list is left without an adapter.
            if (flag.equals("cardstock")) {
                if (NetResult.isSuccess3(this, success, object, e)) {
                    JSONObject json = JSONObject.parseObject(object);
                    JSONArray data = json.getJSONArray("data");
                    List<CardStock> list = JSON.parseArray(data.toJSONString(), CardStock.class);
                    // A new adapter is built on each successful reply, so the list is replaced
                    // rather than appended to.
                    adapter = new CardStockAdapter(this, R.layout.item_card_stock, list);
                    adapter.setEmptyView(mEmptyView);
                    adapter.setOnLoadMoreListener(this, recycler);
                    recycler.setAdapter(adapter);
                }
            }
        } catch (Exception e1) {
        }

    }

    /**
     * Ends loading at once because the full coupon list arrives in the first reply, so the adapter
     * shows its end state instead of asking for another page.
     */
    @Override
    public void onLoadMoreRequested() {
        adapter.loadMoreEnd();
    }
}
