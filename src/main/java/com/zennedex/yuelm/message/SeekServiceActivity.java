/*
 * Fetches and shows the service messages in a vertical list. initView sets the title from the
 * "title" intent extra or a fixed default, wires the back button, prepares the RecyclerView and an
 * empty view with its own text and image, then calls getService. getService sends a GET carrying
 * the stored token, tagged with the flag "servicemessage". onAccessComplete handles only that
 * flag: it parses the "data" array into MessageEntity objects and installs a new adapter that uses
 * the prepared empty view. No list is kept in a field, so each successful response replaces the
 * whole adapter.
 */
package com.zennedex.yuelm.message;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.adapter.ServiceMessageAdapter;
import com.zennedex.yuelm.dao.BaseFramActivity;
import com.zennedex.yuelm.entity.MessageEntity;
import com.zennedex.yuelm.network.MQuery;
import com.zennedex.yuelm.network.NetResult;
import com.zennedex.yuelm.network.OkhttpUtils;
import com.zennedex.yuelm.utils.SPUtils;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;

public class SeekServiceActivity extends BaseFramActivity implements View.OnClickListener, OkhttpUtils.OkhttpListener {


    private MQuery mq;
    private View mEmptyView;
    private RecyclerView recycler;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_seek_service);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        mq = new MQuery(this);
        String title = getIntent().getStringExtra("title");
        mq.id(R.id.back).clicked(this);
        // A missing or empty extra falls back to the fixed default title.
        if (title != null && !title.equals("")) {
            mq.id(R.id.title).text(title);
        } else {
            mq.id(R.id.title).text("聊未来服务");
        }
        recycler = (RecyclerView) findViewById(R.id.recycler);
        LinearLayoutManager VerticalLayoutManager = new LinearLayoutManager(this);
        VerticalLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        recycler.setLayoutManager(VerticalLayoutManager);
        // Inflated with no parent so it can be passed to the adapter as its empty view; its text
        // and image are set here once and reused by every adapter built later.
        mEmptyView = LayoutInflater.from(this).inflate(R.layout.empty_system_message, null);
        TextView tvEmpty = (TextView) mEmptyView.findViewById(R.id.tvEmpty);
        ImageView ivEmpty = (ImageView) mEmptyView.findViewById(R.id.ivEmpty);
        tvEmpty.setText("没有更多了");
        ivEmpty.setImageResource(R.mipmap.empty_service);
        // Runs last, after the recycler and empty view exist, because onAccessComplete uses both
        // fields.
        getService();

    }

    private void getService() {
        try {
            HashMap<String, Object> map = new HashMap<>();
            // The token comes from shared preferences, or an empty string when none is stored, and
            // is the only parameter sent.
            map.put("token", SPUtils.getPrefString(this, "token", ""));
            // onAccessComplete routes the response by this flag; the checked
            // NoSuchAlgorithmException from the request chain is only printed.
            mq.okRequest().setParams(map).setFlag("servicemessage").byGet("https://www.app-service.example/api/notice/service", this);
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

    @Override
    public void onAccessComplete(boolean success, String object, IOException error, String flag) {
        try {
            // Responses with any other flag are ignored.
            if (flag.equals("servicemessage")) {
                // The rest runs only when NetResult.isSuccess3 accepts the result; other outcomes
                // are left to that method.
                if (NetResult.isSuccess3(this, success, object, error)) {
                    JSONObject json = JSONObject.parseObject(object);
                    JSONArray jsonArray = json.getJSONArray("data");
                    // The array is written back to a string so fastjson can bind each element to
                    // MessageEntity; a response without "data" throws here and is dropped by the
                    // catch, so no adapter is set.
                    List<MessageEntity> list = JSON.parseArray(jsonArray.toJSONString(), MessageEntity.class);
                    ServiceMessageAdapter serviceMessageAdapter = new ServiceMessageAdapter(this, R.layout.item_seek_service, list);
                    serviceMessageAdapter.setEmptyView(mEmptyView);
                    recycler.setAdapter(serviceMessageAdapter);
                }
            }

        } catch (Exception e) {

        }
    }


}
