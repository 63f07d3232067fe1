/*
 * Shows the comment list in pages of 20, starting at page 1. getCommentList fetches the first page
 * under the "getcommentlist" flag. Scrolling to the end makes the quick adapter call
 * onLoadMoreRequested, which advances offset and fetches the next page under "addgetcommentlist".
 * Both replies come back to onAccessComplete, which builds the adapter once, with its empty view
 * and load-more listener, and afterwards only replaces or appends data.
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
import com.zennedex.yuelm.adapter.CommentAdapter;
import com.zennedex.yuelm.dao.BaseFramActivity;
import com.zennedex.yuelm.entity.CommentEntity;
import com.zennedex.yuelm.network.MQuery;
import com.zennedex.yuelm.network.NetResult;
import com.zennedex.yuelm.network.OkhttpUtils;
import com.zennedex.yuelm.utils.SPUtils;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;

/**
 *@description 更多评价
 */
public class MoreCommentActivity extends BaseFramActivity implements View.OnClickListener, OkhttpUtils.OkhttpListener, BaseQuickAdapter.RequestLoadMoreListener{
    private MQuery mq;
    private RecyclerView recycler;
    private CommentAdapter adapter;
    private View mEmptyView;
    /**
     * Number of the last page requested, starting at 1; it goes up by one for each load-more and
     * back down when that page fails.
     */
    private int offset=1;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_more_comment);
    }

    @Override
    public void initData() {
        getCommentList();
    }

    private void getCommentList() {
        // Resetting to 1 makes a new first-page load restart paging, so the next load-more asks
        // for page 2.
        offset=1;
        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("token", SPUtils.getPrefString(this, "token",""));
            map.put("offset",offset);
            map.put("limit",20);
            mq.okRequest().setParams(map).setFlag("getcommentlist").byGet("https://www.server.example/api/index/get_comment_list",this);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initView() {
        mq = new MQuery(this);
        mq.id(R.id.back).clicked(this);
        mq.id(R.id.title).text("评价");
        recycler= (RecyclerView) findViewById(R.id.recycler);
        LinearLayoutManager VerticalLayoutManager = new LinearLayoutManager(this);
        VerticalLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(VerticalLayoutManager);
        // The adapter shows this view when a first-page reply holds no comments.
        mEmptyView= LayoutInflater.from(this).inflate(R.layout.empty_system_message,null);
        TextView tvEmpty=mEmptyView.findViewById(R.id.tvEmpty);
        ImageView ivEmpty=mEmptyView.findViewById(R.id.ivEmpty);
        tvEmpty.setText("没有更多了");
        ivEmpty.setImageResource(R.mipmap.empty_comment);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public void onAccessComplete(boolean success, String object, IOException error, String flag) {
        try {
            if (flag.equals("getcommentlist")){
                if (NetResult.isSuccess3(this,success,object,error)){
                    JSONArray data= JSONObject.parseObject(object).getJSONArray("data");
                    List<CommentEntity> list = JSON.parseArray(data.toJSONString(), CommentEntity.class);
                    // The first reply creates the adapter and attaches load-more; later first-page
                    // replies only swap the data, so the listener is not attached twice.
                    if (adapter==null){
                        adapter = new CommentAdapter(this,R.layout.item_more_comment, list);
                        adapter.setEmptyView(mEmptyView);
                        adapter.setOnLoadMoreListener(this,recycler);
                        recycler.setAdapter(adapter);
                    }else {
                        adapter.setNewData(list);
                    }

                }
            }else if (flag.equals("addgetcommentlist")){
                if (NetResult.isSuccess3(this,success,object,error)){
                    JSONArray data= JSONObject.parseObject(object).getJSONArray("data");
                    List<CommentEntity> list = JSON.parseArray(data.toJSONString(), CommentEntity.class);
                    // A non-empty page is appended and loading continues, while an empty page ends
                    // it. A short page such as 7 items still counts as non-empty, so one more
                    // request is made, and its empty reply ends loading.
                    if (list.size()>0){
                        adapter.addData(list);
                        adapter.loadMoreComplete();
                    }else {
                        adapter.loadMoreEnd();
                    }


                }else {
                    // The page was not loaded: it is asked for again when the user retries.
                    offset--;
                    adapter.loadMoreFail();
                }
            }
        }catch (Exception e){

        }

    }

    @Override
    public void onLoadMoreRequested() {
        // Trace: after page 1, the first load-more sends offset 2; if that fails, offset drops
        // back to 1 and the retry sends 2 again.
        offset++;
        getAddCommentList(offset);
    }
    //获取评论列表
    private void getAddCommentList(int offset) {
        // Same request as getCommentList but with the given page and its own flag, so the reply is
        // appended instead of replacing the list.
        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("token", SPUtils.getPrefString(this, "token",""));
            map.put("offset",offset);
            map.put("limit",20);
            mq.okRequest().setParams(map).setFlag("addgetcommentlist").byGet("https://www.server.example/api/index/get_comment_list",this);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }
}
