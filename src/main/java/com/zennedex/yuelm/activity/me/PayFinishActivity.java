/*
 * Confirms a paid service order and shows a list of publish entries under a header that holds the
 * amount paid. createActivity inflates the header, initView takes the amount label and two buttons
 * out of it, and initData requests the order result and wires up scrolling. The reply sets the
 * paid amount, stores the order's numeric id for the order-detail button and attaches a
 * HomeAdapter that carries the header. Scrolling down hides the pay-finished bar and shows the
 * title, and reaching the top reverses this.
 */
package com.zennedex.yuelm.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.adapter.HomeAdapter;
import com.zennedex.yuelm.dao.BaseFramActivity;
import com.zennedex.yuelm.entity.PublishEntity;
import com.zennedex.yuelm.network.MQuery;
import com.zennedex.yuelm.network.NetResult;
import com.zennedex.yuelm.network.OkhttpUtils;
import com.zennedex.yuelm.order.OrderDetailActivity;
import com.zennedex.yuelm.utils.ColorStatusBar;
import com.zennedex.yuelm.utils.NumUtil;
import com.zennedex.yuelm.utils.SPUtils;
import com.tencent.map.geolocation.TencentLocation;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

//支付完成页面
public class PayFinishActivity extends BaseFramActivity implements View.OnClickListener,OkhttpUtils.OkhttpListener{

    private MQuery mq;
    private HomeAdapter adapter;
    private TextView tvFinish;
    private TextView tvTitle;
    private RecyclerView recycler;
    /**
     * Order id as a string from the launching intent; the request sends this value.
     */
    private String order_id;
    private LinearLayout llPayFinish;
    /**
     * Numeric order id taken from the reply. It is 0 until the reply arrives, and the order-detail
     * screen receives this value.
     */
    private int id;
    /**
     * Inflated with no parent so it can be given to the adapter as its header. initView reads its
     * children, so it must be created before initView runs.
     */
    private View mHeadView;
    private TextView tvViewOrder;
    private TextView tvViewHome;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pay_finish);
        ColorStatusBar.setColorStatusBar(this, R.color.green4);
        //布局延伸到状态栏下方
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        mHeadView = LayoutInflater.from(PayFinishActivity.this).inflate(R.layout.item_head_pay_finish,null);


    }

    @Override
    public void initData() {
        getPayFinish();
        // The listener uses recycler, llPayFinish and tvTitle, all of which are assigned in
        // initView.
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                recyclerView.canScrollVertically(-1);
                // Any positive dy hides the bar, however small the movement.
                if (dy > 0) {
                    //向上滑动，隐藏支付完成栏，显示标题
                    llPayFinish.setVisibility(View.GONE);
                    tvTitle.setVisibility(View.VISIBLE);

                }
                // This check runs after the dy test, so at the top the bar shows again even if dy
                // was positive in the same callback.
                if (!recyclerView.canScrollVertically(-1)) {
                    //已到顶部，不能再向上滚动，显示支付完成栏
                    llPayFinish.setVisibility(View.VISIBLE);
                    tvTitle.setVisibility(View.INVISIBLE);
                }
            }
        });

    }

    private void getPayFinish() {
        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("token",SPUtils.getPrefString(this,"token",""));
            map.put("order_id",order_id);
            // Location is optional. Without it, the request carries only token and order_id.
            TencentLocation location = getTencentLocation();
            if (location!=null) {
                map.put("cur_longitude", location.getLongitude());
                map.put("cur_latitude", location.getLatitude());
            }
            mq.okRequest().setParams(map).setFlag("payserviceordersuccess").byGet("https://api.backend.example/api/pay/pay_service_order_success", this);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void initView() {
        mq = new MQuery(this);
        order_id = getIntent().getStringExtra("order_id");
        recycler = (RecyclerView) findViewById(R.id.recycler);
        tvFinish = (TextView) findViewById(R.id.tvFinish);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        llPayFinish = (LinearLayout) findViewById(R.id.llPayFinish);

        tvPayMoney = (TextView) mHeadView.findViewById(R.id.tvPayMoney);
        tvViewOrder = (TextView) mHeadView.findViewById(R.id.tvViewOrder);
        tvViewHome = (TextView) mHeadView.findViewById(R.id.tvViewHome);

        LinearLayoutManager VerticalLayoutManager = new LinearLayoutManager(PayFinishActivity.this);
        VerticalLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(VerticalLayoutManager);
        // Nested scrolling is turned off and the size is fixed.
        recycler.setNestedScrollingEnabled(false);
        recycler.setHasFixedSize(true);

        tvFinish.setOnClickListener(this);
        tvViewOrder.setOnClickListener(this);
        tvViewHome.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tvFinish:
                finish();
                break;
            case R.id.tvViewOrder:
                Intent intent = new Intent(this, OrderDetailActivity.class);
                // Sends the numeric id from the reply, not the string order_id from the intent,
                // and then closes this screen.
                intent.putExtra("order_id",id);
                startActivity(intent);
                finish();
                break;
            case R.id.tvViewHome:
                // Posts the string select_home_pager on the default EventBus for its subscribers,
                // then closes the order detail screen and this screen through closeActivity.
                EventBus.getDefault().post("select_home_pager");
                closeActivity(OrderDetailActivity.class);
                closeActivity(PayFinishActivity.class);
                break;
        }
    }
    private TextView tvPayMoney;
    @Override
    public void onAccessComplete(boolean success, String object, IOException error, String flag) {
        // A missing key or array throws and is caught silently, leaving the amount label and the
        // list empty.
        try {
            if (flag.equals("payserviceordersuccess")) {
                if (NetResult.isSuccess3(PayFinishActivity.this, success, object, error)) {
                    JSONObject jsonObject = JSONObject.parseObject(object);
                    JSONObject data = jsonObject.getJSONObject("data");
                    // pay_money is in hundredths, so 9900 becomes 99.0 before it is formatted to 2
                    // places.
                    int pay_money = data.getInteger("pay_money");
                    id = data.getInteger("id");
                    tvPayMoney.setText("￥"+ NumUtil.NumberFormat((float) (pay_money/100.0),2));

                    JSONArray jsonArray = data.getJSONArray("publish_list");
                    final List<PublishEntity> publishEntities = JSON.parseArray(jsonArray.toJSONString(), PublishEntity.class);

                    adapter = new HomeAdapter(this,R.layout.item_home_user,publishEntities);
                    // The header is set before the adapter is attached, so the amount and buttons
                    // appear above the publish entries.
                    adapter.setHeaderView(mHeadView);
                    recycler.setAdapter(adapter);
                }
            }
        } catch (Exception e) {

        }
    }
}
