/*
 * Lists the certification entries passed in through the intent extra "list" and sends no network
 * request. initView reads the extra and sets a vertical layout manager, and initData then attaches
 * a ValidAdapter only when the list has entries, so a missing or empty extra leaves the list
 * blank.
 */
package com.zennedex.yuelm.activity.me;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zennedex.yuelm.R;
import com.zennedex.yuelm.adapter.ValidAdapter;
import com.zennedex.yuelm.dao.BaseFramActivity;
import com.zennedex.yuelm.entity.OtherPagerEntity;
import com.zennedex.yuelm.network.MQuery;
import com.zennedex.yuelm.network.OkhttpUtils;

import java.io.IOException;
import java.util.List;

/**
 *@description 更多认证
 */
public class MoreCertificationActivity extends BaseFramActivity implements View.OnClickListener, OkhttpUtils.OkhttpListener{
    private MQuery mq;
    private RecyclerView recycler;
    private List<OtherPagerEntity.DataBean.ValidInfoBean> list;
    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_more_comment);
    }

    @Override
    public void initData() {
        if(list!=null&&list.size()>0){
            ValidAdapter validAdapter=new ValidAdapter(this,R.layout.item_more_certification,list);
            recycler.setAdapter(validAdapter);
        }

    }

    @Override
    public void initView() {
        mq = new MQuery(this);
         // The extra is cast unchecked to the list type; if it is absent the field is null, which
         // initData treats like an empty list.
         list = (List<OtherPagerEntity.DataBean.ValidInfoBean>) getIntent().getSerializableExtra("list");
        mq.id(R.id.back).clicked(this);
        mq.id(R.id.title).text("认证信息");
        recycler= (RecyclerView) findViewById(R.id.recycler);
        LinearLayoutManager VerticalLayoutManager = new LinearLayoutManager(this);
        VerticalLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(VerticalLayoutManager);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
        }

    }

    /**
     * Left empty because this screen sends no requests.
     */
    @Override
    public void onAccessComplete(boolean success, String object, IOException error, String flag) {

    }
}
