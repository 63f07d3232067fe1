/*
 * Lists the help documents of one category. The title and type_id come from the Intent. When
 * type_id is present, the document list is fetched. The "data" array of the response is mapped to
 * HelpEntity items and shown through a new HelpAdapter.
 */
package com.zennedex.yuelm.activity.me;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.adapter.HelpAdapter;
import com.zennedex.yuelm.dao.BaseFramActivity;
import com.zennedex.yuelm.entity.HelpEntity;
import com.zennedex.yuelm.network.MQuery;
import com.zennedex.yuelm.network.NetResult;
import com.zennedex.yuelm.network.OkhttpUtils;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;

public class HelpActivity extends BaseFramActivity implements View.OnClickListener, OkhttpUtils.OkhttpListener {
    private MQuery mq;
    private RecyclerView recycler;
    private HelpAdapter adapter;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_help);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        // Both extras are optional. A null title keeps the title from the layout.
        String title = getIntent().getStringExtra("title");
        String type_id = getIntent().getStringExtra("type_id");

        mq = new MQuery(this);
        mq.id(R.id.back).clicked(this);
        if (title != null)
            mq.id(R.id.title).text(title);

        recycler = (RecyclerView) findViewById(R.id.recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(linearLayoutManager);

        // Without a type_id, no request is sent and the list stays empty.
        if (type_id != null) {
            getHelpList(type_id);
        }
    }

    /**
     * No token is sent. type_id is passed as the string received, and the reply comes back under
     * the flag "help".
     */
    private void getHelpList(String type_id) {
        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("type_id", type_id);
            mq.okRequest().setParams(map).setFlag("help").byGet("https://api.example/api/document/list", this);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void setStatusBar() {
        super.setStatusBar();
        // The layout extends under the status bar and asks for dark status icons, the same as on
        // the other list screens.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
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
        try {
            // If "data" is missing or cannot be mapped, the exception is swallowed and no adapter
            // is set.
            if (flag.equals("help")) {
                if (NetResult.isSuccess3(HelpActivity.this, isSuccess, object, exception)) {
                    JSONObject json = JSONObject.parseObject(object);
                    JSONArray data = json.getJSONArray("data");
                    List<HelpEntity> list = JSON.parseArray(data.toJSONString(), HelpEntity.class);
                    adapter = new HelpAdapter(this, R.layout.item_help, list);
                    recycler.setAdapter(adapter);
                }
            }
        } catch (Exception e) {

        }
    }
}
