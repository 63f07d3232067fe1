/*
 * Runs the notification settings screen and works like PrivacySettingActivity. It requests the
 * type 2 common-setting list, binds the data array to PrivacyEntity items in a vertical
 * RecyclerView through GeneralSettingAdapter, and posts each switch change with the item id and
 * is_open set to 1 or 0. Both replies return to onAccessComplete, told apart by the request flag.
 */
package com.zennedex.yuelm.setting;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.adapter.GeneralSettingAdapter;
import com.zennedex.yuelm.dao.BaseFramActivity;
import com.zennedex.yuelm.entity.PrivacyEntity;
import com.zennedex.yuelm.network.MQuery;
import com.zennedex.yuelm.network.NetResult;
import com.zennedex.yuelm.network.OkhttpUtils;
import com.zennedex.yuelm.utils.SPUtils;
import com.zennedex.yuelm.utils.T;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;

/**
 * 通知设置
 */
public class SetGeneralSettingActivity extends BaseFramActivity implements View.OnClickListener, OkhttpUtils.OkhttpListener {
    /**
     * Created in initView and used by both the list request and the update request.
     */
    private MQuery mq;
    private RecyclerView recycler;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_set_general_setting);
    }

    @Override
    public void initData() {
        getPrivacyList();
    }

    private void getPrivacyList() {
        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("token", SPUtils.getPrefString(this, "token", ""));
            // Type 2 is the only parameter that differs from the privacy screen's list request to
            // the same endpoint.
            map.put("type", 2);
            mq.okRequest().setParams(map).setFlag("settinglist").byGet("https://www.app.example/api/user/get_common_setting", this);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the toggled item's id as scs_id and its new state as is_open, 1 when checked and 0
     * otherwise. The reply is handled under "setsettinglist".
     */
    private void setSwitch(int mUid, boolean isChecked) {
        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("token", SPUtils.getPrefString(this, "token", ""));
            map.put("scs_id", mUid);
            if (isChecked) {
                map.put("is_open", 1);
            } else {
                map.put("is_open", 0);
            }
            mq.okRequest().setParams(map).setFlag("setsettinglist").byPost("https://www.app.example/api/user/set_common_setting", this);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initView() {
        mq = new MQuery(this);
        mq.id(R.id.back).clicked(this);
        mq.id(R.id.title).text("通知设置");

        recycler = findViewById(R.id.recycler);
        // The list stays empty until the "settinglist" reply attaches an adapter.
        LinearLayoutManager VerticalLayoutManager = new LinearLayoutManager(this);
        VerticalLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recycler.setLayoutManager(VerticalLayoutManager);
    }

    @Override
    protected void setStatusBar() {
        // Adds the layout-fullscreen and light-status-bar flags after the base setup.
        // setSystemUiVisibility replaces every flag set earlier on the decor view.
        super.setStatusBar();
        //设置亮色状态栏
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    @Override
    public void onClick(View view) {
        // Back is the only click target registered on this screen.
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public void onAccessComplete(boolean success, String object, IOException error, String flag) {
        try {
            if (flag.equals("settinglist")) {
                if (NetResult.isSuccess3(this, success, object, error)) {
                    // Binds the reply's data array to PrivacyEntity, the same entity the privacy
                    // screen uses. A new adapter replaces any earlier one on each reply.
                    JSONArray data = JSONObject.parseObject(object).getJSONArray("data");
                    List<PrivacyEntity> list = JSON.parseArray(data.toJSONString(), PrivacyEntity.class);
                    GeneralSettingAdapter adapter = new GeneralSettingAdapter(this, R.layout.item_general_list, list);
                    adapter.setOnSwitchButtonClickListener(new GeneralSettingAdapter.OnSwitchButtonClickListener() {
                        @Override
                        public void ononSwitchButtonClick(View view, int mUid, boolean isChecked) {
                            setSwitch(mUid, isChecked);
                        }
                    });
                    recycler.setAdapter(adapter);
                }
            } else if (flag.equals("setsettinglist")) {
                // Only a success toast appears; nothing here reverts a switch after a failed
                // update.
                if (NetResult.isSuccess3(this, success, object, error)) {
                    T.showMessage(this, "设置成功");
                }
            }
        } catch (Exception e) {
        }
    }

}
