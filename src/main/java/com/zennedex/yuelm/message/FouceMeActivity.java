/*
 * Lists users for one of three relations, picked by the intent's "type" extra (1 when it is
 * missing), with the page title also taken from the intent. initView prepares the MQuery, the
 * RecyclerView and a detached empty-state view. initData then sends one signed GET carrying the
 * saved token and the type. The answer arrives on the main thread in onAccessComplete, which turns
 * the "data" array into VistorEntity objects. It then installs a new VistorAdapter that is given
 * the same type and the empty view.
 */
package com.zennedex.yuelm.message;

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
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.adapter.VistorAdapter;
import com.zennedex.yuelm.dao.BaseFramActivity;
import com.zennedex.yuelm.entity.VistorEntity;
import com.zennedex.yuelm.network.MQuery;
import com.zennedex.yuelm.network.NetResult;
import com.zennedex.yuelm.network.OkhttpUtils;
import com.zennedex.yuelm.utils.SPUtils;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;

/**
 * 关注我的 / 我关注的 / 访客：type 1 关注我的，2 我关注的，3 访客
 */
public class FouceMeActivity extends BaseFramActivity implements View.OnClickListener, OkhttpUtils.OkhttpListener {

    private MQuery mq;
    private RecyclerView recycler;
    private View mEmptyView;
    /**
     * Relation code sent to the server and passed to the adapter; it defaults to 1 when the intent
     * has no "type" extra.
     */
    private int type;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_fouce_me);
    }

    @Override
    public void initView() {
        mq = new MQuery(this);
        // This must run before getUserList, because that request sends this value.
        type = getIntent().getIntExtra("type", 1);
        mq.id(R.id.back).clicked(this);
        mq.id(R.id.title).text(getIntent().getStringExtra("title"));
        recycler = (RecyclerView) findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        // Inflated with no parent, so the view stays detached until the adapter is given it as its
        // empty view.
        mEmptyView = LayoutInflater.from(this).inflate(R.layout.empty_system_message, null);
        TextView tvEmpty = (TextView) mEmptyView.findViewById(R.id.tvEmpty);
        ImageView ivEmpty = (ImageView) mEmptyView.findViewById(R.id.ivEmpty);
        tvEmpty.setText("此处空空如也");
        ivEmpty.setImageResource(R.mipmap.contact_tip);
    }

    @Override
    public void initData() {
        getUserList();
    }

    /**
     * The token falls back to "" when none is saved, and the request is still sent with it. The
     * reply is matched by the "userlist" flag.
     */
    private void getUserList() {
        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("token", SPUtils.getPrefString(this, "token", ""));
            map.put("type", type);
            mq.okRequest().setParams(map).setFlag("userlist").byGet("https://www.app.example/api/notice/my_user_list", this);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * OkhttpUtils posts this callback to the main thread, so touching the RecyclerView here is
     * allowed.
     */
    @Override
    public void onAccessComplete(boolean success, String object, IOException error, String flag) {
        try {
            if (flag.equals("userlist")) {
                // This is false for a transport failure, a body that is not JSON, or a nonzero or
                // missing errcode, and in those cases the old adapter stays.
                if (NetResult.isSuccess3(this, success, object, error)) {
                    JSONArray data = JSONObject.parseObject(object).getJSONArray("data");
                    List<VistorEntity> list = JSON.parseArray(data.toJSONString(), VistorEntity.class);
                    // A new adapter is built for each successful reply instead of refreshing an
                    // existing one.
                    VistorAdapter adapter = new VistorAdapter(this, R.layout.item_vistor, list, type);
                    adapter.setEmptyView(mEmptyView);
                    recycler.setAdapter(adapter);
                }
            }
        } catch (Exception e) {

        }
    }
}
