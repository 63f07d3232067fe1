/*
 * Shows bill categories as a horizontal tab strip above a swipeable pager with one page per
 * category. initView sets up the views and the request helper, then initData asks the server for
 * the category list. The reply, matched by its "accounttype" flag in onAccessComplete, fills one
 * shared list that drives both the pager adapter and the tab adapter, so index i means the same
 * category in both. Tapping a tab moves the pager, and the page-change listener then moves the tab
 * highlight, which keeps the two in step.
 */
package com.zennedex.yuelm.activity.me;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.adapter.HomeTitleAdapter;
import com.zennedex.yuelm.dao.BaseFramActivity;
import com.zennedex.yuelm.entity.incomeEntity;
import com.zennedex.yuelm.fragment.AccountFragment;
import com.zennedex.yuelm.network.MQuery;
import com.zennedex.yuelm.network.NetResult;
import com.zennedex.yuelm.network.OkhttpUtils;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AccountActivity extends BaseFramActivity implements View.OnClickListener, OkhttpUtils.OkhttpListener{
    private MQuery mq;
    private ViewPager viewpager;
    private RecyclerView recycler;
    private HomeTitleAdapter adapter;
    /**
     * Filled only by the "accounttype" response and shared by the pager and the tab list, so a tab
     * position is always a page position.
     */
    private List<incomeEntity> mTitleList;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_myaccount);
    }

    @Override
    public void initData() {
        getAccountTitle();
    }

    /**
     * Sends a GET with no parameters; the reply comes back through onAccessComplete tagged with
     * the "accounttype" flag.
     */
    private void getAccountTitle() {
        try {
            HashMap<String, Object> map = new HashMap<String, Object>();
            mq.okRequest().setParams(map).setFlag("accounttype").byGet("https://www.app.example/api/system/bill_type", this);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initView() {
        // mq has to exist before initData runs, because getAccountTitle issues its request through
        // it.
        mq =  new MQuery(this);
        mq.id(R.id.back).clicked(this);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        recycler = (RecyclerView) findViewById(R.id.recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Horizontal, so the category titles scroll sideways as a tab bar.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycler.setLayoutManager(linearLayoutManager);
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
    public void onAccessComplete(boolean success, String object, IOException error, String flag) {
        try {
            // One listener serves every request, so the flag set on the request decides which
            // branch handles the reply.
            if (flag.equals("accounttype")) {
                if (NetResult.isSuccess3(AccountActivity.this, success, object, error)) {
                    // The reply body's "data" array is re-serialized and mapped onto incomeEntity
                    // objects, one per category.
                    JSONArray data = JSONObject.parseObject(object).getJSONArray("data");
                    mTitleList = JSON.parseArray(data.toJSONString(), incomeEntity.class);
                    viewpager.setAdapter(new MyAdapter(getSupportFragmentManager(), mTitleList));
                    viewpager.addOnPageChangeListener(new MyOnPageChangeListener());
                    // Built after the pager adapter from the same mTitleList; 7 is passed through
                    // to HomeTitleAdapter unchanged.
                    adapter = new HomeTitleAdapter(AccountActivity.this, mTitleList, 7);
                    recycler.setAdapter(adapter);
                    adapter.setOnItemClickListener(new HomeTitleAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            // Changing the pager page fires onPageSelected, which moves the tab
                            // highlight; this handler only moves the page and scrolls the strip.
                            viewpager.setCurrentItem(position);
                            recycler.scrollToPosition(position);
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        }catch (Exception e){

        }
    }
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Every stored flag is set to false and then only the new position is set to true, so
            // exactly one tab stays highlighted.
            Iterator<Map.Entry<Integer, Boolean>> i = adapter.isCheckMap.entrySet().iterator();
            while (i.hasNext()) {
                Map.Entry<Integer, Boolean> entry = i.next();
                entry.setValue(false);
            }
            adapter.isCheckMap.put(position,true);
            adapter.notifyDataSetChanged();
            // Keeps the highlighted tab visible when the user swipes to a page whose tab is off
            // screen.
            recycler.scrollToPosition(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
    public class MyAdapter extends FragmentStatePagerAdapter {
        FragmentManager fm;
        List<incomeEntity> list;

        public MyAdapter(FragmentManager fm, List<incomeEntity> list) {
            super(fm);
            this.fm = fm;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }


        @Override
        public Fragment getItem(int position) {
            // Each page is a fragment keyed by its category id; the state pager adapter may
            // destroy and recreate it as the user swipes.
            return AccountFragment.newInstance(list.get(position).getId());
        }


        @Override
        public CharSequence getPageTitle(int position) {
            // Page titles come from the category names, the same text the tab strip shows.
            return list.get(position).getName();
        }
    }
}
