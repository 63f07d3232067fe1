/*
 * Receives a list of valid-info beans through the "list" extra and sets up a vertical RecyclerView
 * for it. The back button closes the screen.
 */
package com.zennedex.yuelm.activity.me;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zennedex.yuelm.R;
import com.zennedex.yuelm.dao.BaseFramActivity;
import com.zennedex.yuelm.entity.OtherPagerEntity;
import com.zennedex.yuelm.network.MQuery;
import com.zennedex.yuelm.network.OkhttpUtils;

import java.io.IOException;
import java.util.List;

public class DetailValidActivity extends BaseFramActivity implements View.OnClickListener, OkhttpUtils.OkhttpListener {
    private MQuery mq;
    private RecyclerView recycler;
    /**
     * Filled from the Intent in initView. It is null when the extra is absent, which is why
     * initData checks it.
     */
    private List<OtherPagerEntity.DataBean.ValidInfoBean> list;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_detail_valid);
    }

    @Override
    public void initData() {
        if (list != null && list.size() > 0) {

        }
    }

    @Override
    public void initView() {
        mq = new MQuery(this);
        mq.id(R.id.back).clicked(this);
        // This is an unchecked cast: the extra must be a Serializable list of ValidInfoBean, or a
        // ClassCastException follows.
        list = (List<OtherPagerEntity.DataBean.ValidInfoBean>) getIntent().getSerializableExtra("list");
        recycler = (RecyclerView) findViewById(R.id.recycler);
        LinearLayoutManager VerticalLayoutManager = new LinearLayoutManager(this);
        VerticalLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(VerticalLayoutManager);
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

    }
}
