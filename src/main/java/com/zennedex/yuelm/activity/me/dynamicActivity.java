/*
 * Shows one user's posts in a list that pages in 20 entries at a time, grouped under update-time
 * headers. initView reads the user id and sets a vertical layout, and initData asks for page 1.
 * Page 1 replies build a fresh adapter, and load-more replies are appended to it. addData flattens
 * every reply into header and item rows, and mLastHeader carries the current group from page to
 * page. Opening a post starts the detail screen with request code 1, and if it reports a deletion
 * the list reloads from page 1.
 */
package com.zennedex.yuelm.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.adapter.DynamicListAdapter;
import com.zennedex.yuelm.dao.BaseFramActivity;
import com.zennedex.yuelm.entity.DynamicList;
import com.zennedex.yuelm.entity.MultiEntity;
import com.zennedex.yuelm.network.MQuery;
import com.zennedex.yuelm.network.NetResult;
import com.zennedex.yuelm.network.OkhttpUtils;
import com.zennedex.yuelm.utils.SPUtils;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *  个人动态
 */

public class dynamicActivity extends BaseFramActivity  implements View.OnClickListener, OkhttpUtils.OkhttpListener,
        BaseQuickAdapter.RequestLoadMoreListener{
    private MQuery mq;
    private RecyclerView recycler;
    private DynamicListAdapter mDynamicListAdapter;
    /**
     * Update time of the last header added; it is kept across pages so a group continuing onto the
     * next page gets no second header, and cleared when page 1 arrives again.
     */
    private String mLastHeader = "";
    /**
     * One-based page number; load-more increments it before each request and a failed page
     * takes it back.
     */
    private int offset = 1;
    /**
     * Read from the "id" extra; it is -1 when the extra is missing.
     */
    private int uid;//用户ID
    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_dynamic);
    }

    @Override
    public void initData() {
        // Uses mq and uid, which initView sets, so initView must have run first.
        getPersonalPublisherList();

    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    /**
     *  个人动态列表
     * */
    private void getPersonalPublisherList() {
       // Resets paging so that the next load-more asks for page 2.
       offset=1;
        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("token", SPUtils.getPrefString(this, "token", ""));
            map.put("offset", offset);
            map.put("limit", 20);
            map.put("uid", uid);
            mq.okRequest()
                    .setParams(map)
                    .setFlag("get_personal_publisher_list")
                    .byGet("https://www.app-service.example/api/index/personal_publisher_list", this);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

    }
	/**
     *  个人动态列表(加载下一页)
     * */
    private void getAddPersonalPublisherList(int offsetmore) {
        // Called only from onLoadMoreRequested with the already-incremented page. Its own flag
        // makes the reply append rather than rebuild the list.
        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("token", SPUtils.getPrefString(this, "token", ""));
            map.put("offset", offsetmore);
            map.put("limit", 20);
            map.put("uid", uid);
            mq.okRequest()
                    .setParams(map)
                    .setFlag("get_add_personal_publisher_list")
                    .byGet("https://www.app-service.example/api/index/personal_publisher_list", this);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initView() {
        mq = new MQuery(this);
        mq.id(R.id.back).clicked(this);
        uid = getIntent().getIntExtra("id", -1);
        recycler = (RecyclerView) findViewById(R.id.recycler);
        LinearLayoutManager VerticalLayoutManager =new LinearLayoutManager(this);
                VerticalLayoutManager
                .setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(VerticalLayoutManager);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            default:
                break;

        }
    }

    @Override
    public void onAccessComplete(boolean success, String result, IOException e, String flag) {
        try{
            // Each first-page reply replaces the adapter, which drops any earlier rows and
            // registers load-more and item clicks again.
            if (flag.equals("get_personal_publisher_list")) {
                if(NetResult.isSuccess3(this, success, result, e)){
                    JSONArray data = JSONObject.parseObject(result)
                            .getJSONArray("data");
                    List<DynamicList> dynamicLists =
                            JSON.parseArray(data.toJSONString(),
                                    DynamicList.class);
                    // A new first page starts without a header, so its first entry gets one.
                    mLastHeader = "";
                    List<MultiEntity> multiEntities = addData(dynamicLists);
                    mDynamicListAdapter=new DynamicListAdapter(dynamicActivity.this, multiEntities);
                    // The empty view appears when page 1 produces no rows.
                    mDynamicListAdapter.setEmptyView(LayoutInflater.from(
                            dynamicActivity.this).inflate(R.layout.view_empty, null, false));
                    mDynamicListAdapter.setOnLoadMoreListener(dynamicActivity.this, recycler);
                    recycler.setAdapter(mDynamicListAdapter);
                    mDynamicListAdapter.setOnItemClickListener(new DynamicListAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int id) {
                           Intent intent=new Intent(dynamicActivity.this, DetailDynamicActivity.class);
                            intent.putExtra("id", id);
                            intent.putExtra("uid", uid);
                            startActivityForResult(intent, 1);
                        }
                    });
                }
            }else if (flag.equals("get_add_personal_publisher_list")) {
                if(NetResult.isSuccess3(this, success, result, e)) {
                    JSONArray data = JSONObject.parseObject(result)
                            .getJSONArray("data");
                    List<DynamicList> dynamicLists =
                            JSON.parseArray(data.toJSONString(),
                                    DynamicList.class);
                    List<MultiEntity> multiEntities = addData(dynamicLists);
                    // Appends and ends this load when the page has rows. An empty page tells the
                    // adapter there are no more pages.
                    if(multiEntities.size()>0){
                        mDynamicListAdapter.addData(multiEntities);
                        mDynamicListAdapter.loadMoreComplete();
                    }else{
                        mDynamicListAdapter.loadMoreEnd();
                    }
                } else {
                    // The page was not loaded: it is asked for again when the user retries.
                    offset--;
                    mDynamicListAdapter.loadMoreFail();
                }
            }
        }catch (Exception e1){

        }
    }
    /**
     * 处理数据（添加头和主体内容）
     * @param dateBeenList
     */
    private List<MultiEntity> addData(final List<DynamicList> dateBeenList) {
        // Each post in a reply's nested lists becomes one row. It becomes a header row when its
        // update time differs from the previous post's time, otherwise an item row, so the first
        // post of a group is shown as the header itself. With times A, A, B the rows are HEAD(A),
        // ITEM(A), HEAD(B); with A, B, A there are three headers, since only the previous time is
        // compared. Entries whose list is null or empty add nothing.
        List<MultiEntity> multiEntityList = new ArrayList<>();
        for (int index = 0; index < dateBeenList.size(); index++) {
                 List<DynamicList.ListBean> list=dateBeenList.get(index).getList();
                if(list!=null&&list.size()>0){
                     for (DynamicList.ListBean childBean : list) {
                         MultiEntity multiEntity;
                          if(!mLastHeader.equals(childBean.getUpdate_time())){
                                  // 头部（类型 1）
                                  multiEntity = new MultiEntity();
                                  multiEntity.setItemType(MultiEntity.HEAD);
                                  multiEntity.setmDynamicList(childBean);
                                  multiEntityList.add(multiEntity);
                                  mLastHeader = childBean.getUpdate_time();
                              }else{
                                  // 主体内容（类型 2）
                                  multiEntity = new MultiEntity();
                                  multiEntity.setItemType(MultiEntity.ITEM);
                                  multiEntity.setmDynamicList(childBean);
                                  multiEntityList.add(multiEntity);
                              }
                     }
                }
        }
        return multiEntityList;
    }

    @Override
    public void onLoadMoreRequested() {
        // The page number goes up before the request; a failed reply lowers it again, so a retry
        // asks for the same page.
        offset++;
        getAddPersonalPublisherList(offset);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads only when the detail screen returns RESULT_OK with is_delete true; any other
        // result leaves the list as it is.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Boolean isDelete=data.getBooleanExtra("is_delete", false);
            if(isDelete){
                getPersonalPublisherList();
            }
        }
    }
}
