package com.zennedex.yuelm;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zennedex.yuelm.activity.me.ProviderMeActivity;
import com.zennedex.yuelm.adapter.HomeTitleAdapter;
import com.zennedex.yuelm.dao.BaseFramActivity;
import com.zennedex.yuelm.dao.GUIConcrete;
import com.zennedex.yuelm.entity.incomeEntity;
import com.zennedex.yuelm.fragment.HomeFragment;
import com.zennedex.yuelm.fragment.LiveFragment;
import com.zennedex.yuelm.fragment.MeFragment;
import com.zennedex.yuelm.fragment.OrderFragment;
import com.zennedex.yuelm.network.MQuery;
import com.zennedex.yuelm.network.NetResult;
import com.zennedex.yuelm.utils.Pkey;
import com.zennedex.yuelm.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主页面：底部四个标签（首页、附近、订单、我的）。订单页按服务器给的订单状态分页；
 * 服务者身份（current_role 不为 1）点“我的”打开 ProviderMeActivity。
 */
public class MainActivity extends BaseFramActivity implements View.OnClickListener {
    public static MainActivity install;

    private static final int HOME = 0;
    private static final int LIVE = 1;
    private static final int ORDER = 2;
    private static final int ME = 3;
    private static final String[] TAGS = {"home", "live", "order", "me"};
    private static final int[] TAB_IDS = {R.id.tvHome, R.id.tvLive, R.id.tvOrder, R.id.tvMe};

    private MQuery mq;
    private int current = -1;
    private View llOrder;
    private ViewPager viewpager;
    private RecyclerView recyclerOrder;
    private HomeTitleAdapter adapter;
    private List<incomeEntity> mOrderList;
    private final Handler handler = new Handler();

    /**
     * 新手引导：首页菜单出来后发 "menu"，HomeFragment 依次显示引导；只显示一次（Pkey.is_guide）
     */
    private final Runnable guideTask = new Runnable() {
        @Override
        public void run() {
            View grid = findViewById(R.id.home_grid);
            if (current == HOME && grid instanceof ViewGroup && ((ViewGroup) grid).getChildCount() > 0) {
                SPUtils.setPrefInt(MainActivity.this, Pkey.is_guide, 1);
                EventBus.getDefault().post("menu");
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void setEventBus() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void createActivity(Bundle savedInstanceState) {
        // 切换身份后重新打开主页面，旧的主页面和服务者页面关掉
        if (install != null && install != this) {
            install.finish();
        }
        closeActivity(ProviderMeActivity.class);
        install = this;
        setContentView(R.layout.activity_main);
    }

    @Override
    public void initView() {
        mq = new MQuery(this);
        for (int id : TAB_IDS) {
            mq.id(id).clicked(this);
        }
        llOrder = findViewById(R.id.llOrder);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        recyclerOrder = (RecyclerView) findViewById(R.id.recyclerOrder);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerOrder.setLayoutManager(linearLayoutManager);
        showTab(HOME);
    }

    @Override
    public void initData() {
        if (SPUtils.getPrefInt(this, Pkey.is_guide, 0) == 0) {
            handler.postDelayed(guideTask, 1000);
        }
    }

    @Override
    public void onClick(View view) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (view.getId() == TAB_IDS[i]) {
                showTab(i);
            }
        }
    }

    private void showTab(int index) {
        if (index == ME && SPUtils.getPrefInt(this, "current_role", 1) != 1) {
            startActivity(new Intent(this, ProviderMeActivity.class));
            return;
        }
        current = index;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < TAGS.length; i++) {
            Fragment fragment = fm.findFragmentByTag(TAGS[i]);
            if (i == ORDER) {
                continue;
            }
            if (i != index) {
                if (fragment != null) {
                    ft.hide(fragment);
                }
            } else if (fragment != null) {
                ft.show(fragment);
            } else {
                ft.add(R.id.fl_container, i == HOME ? new HomeFragment() : i == LIVE ? new LiveFragment() : new MeFragment(), TAGS[i]);
            }
        }
        ft.commitAllowingStateLoss();
        llOrder.setVisibility(index == ORDER ? View.VISIBLE : View.GONE);
        if (index == ORDER && mOrderList == null) {
            getOrderStatus();
        }
        for (int i = 0; i < TAB_IDS.length; i++) {
            mq.id(TAB_IDS[i]).textColor(Color.parseColor(i == index ? "#37ECBA" : "#666666"));
        }
    }

    private void getOrderStatus() {
        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("token", SPUtils.getPrefString(this, "token", ""));
            mq.okRequest().setParams(map).setFlag("orderstatus").byGet("https://www.app.example/api/order/order_status", this);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveEvent(String event) {
        if (event.equals("select_home_pager")) {
            showTab(HOME);
        }
    }

    @Override
    public void onAccessComplete(boolean success, String object, IOException error, String flag) {
        if (!flag.equals("orderstatus")) {
            super.onAccessComplete(success, object, error, flag);
            return;
        }
        try {
            if (NetResult.isSuccess3(this, success, object, error)) {
                JSONArray data = JSONObject.parseObject(object).getJSONArray("data");
                mOrderList = JSON.parseArray(data.toJSONString(), incomeEntity.class);
                // 标题条和分页用同一个列表，下标一一对应
                viewpager.setAdapter(new OrderPagerAdapter(getSupportFragmentManager(), mOrderList));
                viewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        for (Map.Entry<Integer, Boolean> entry : adapter.isCheckMap.entrySet()) {
                            entry.setValue(false);
                        }
                        adapter.isCheckMap.put(position, true);
                        adapter.notifyDataSetChanged();
                        recyclerOrder.scrollToPosition(position);
                    }
                });
                adapter = new HomeTitleAdapter(this, mOrderList, 7);
                recyclerOrder.setAdapter(adapter);
                adapter.setOnItemClickListener(new HomeTitleAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        viewpager.setCurrentItem(position);
                        recyclerOrder.scrollToPosition(position);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        } catch (Exception e) {

        }
    }

    /**
     * 先关掉自己在页面表里的登记再结束（被挤下线、重新登录时调用）
     */
    public void closeActivity() {
        closeActivity(MainActivity.class);
    }

    /**
     * 切换身份时，新的主页面已启动，关掉当前这个
     */
    public void closeMainActivity() {
        finish();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        // 旧实例关闭时不能把新实例的登记一并去掉
        if (install == this) {
            install = null;
        } else if (install != null) {
            GUIConcrete.addObserver(install);
        }
    }

    /**
     * 每个订单状态一页
     */
    public class OrderPagerAdapter extends FragmentStatePagerAdapter {
        private List<incomeEntity> list;

        public OrderPagerAdapter(FragmentManager fm, List<incomeEntity> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Fragment getItem(int position) {
            return OrderFragment.newInstance(list.get(position).getId());
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return list.get(position).getName();
        }
    }
}
