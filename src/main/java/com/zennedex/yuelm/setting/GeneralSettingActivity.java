/*
 * Shows a list of on/off settings fetched from the server and saves each switch change as it
 * happens. getPrivacyList sends a GET flagged "settinglist". Its reply is parsed into
 * PrivacyEntity rows for a PrivacyAdapter, whose switch callback calls setSwitch. setSwitch posts
 * the row id and the new state flagged "setsettinglist". onAccessComplete tells the two replies
 * apart by flag, and any exception while handling either one is swallowed without a message.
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
import com.zennedex.yuelm.adapter.PrivacyAdapter;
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
 *
 * 通用设置
 */


public class GeneralSettingActivity extends BaseFramActivity implements View.OnClickListener, OkhttpUtils.OkhttpListener{

    private MQuery mq;

    private RecyclerView recycler;


    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_general_setting);//布局
    }

    @Override
    public void initData() {
        // Needs mq and recycler, which initView sets up.
        getPrivacyList();
    }


    private void getPrivacyList() {

        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("token", SPUtils.getPrefString(GeneralSettingActivity.this, "token", ""));
            map.put("type", 3);
            // The reply reaches onAccessComplete under the "settinglist" flag.
            mq.okRequest().setParams(map).setFlag("settinglist").
                    byGet("https://www.app.example/api/user/get_common_setting", GeneralSettingActivity.this);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }


    /**
     * mUid is the id the adapter reports for the row and is sent as scs_id. isChecked maps to
     * is_open 1 for on and 0 for off; unchecking a row, for example, sends 0.
     */
    private void setSwitch(int mUid,boolean isChecked) {
        try {

            HashMap<String, Object> map = new HashMap<>();
            map.put("token", SPUtils.getPrefString(GeneralSettingActivity.this, "token", ""));
            map.put("scs_id", mUid);

            if (isChecked) {
                map.put("is_open", 1);
            }else {
                map.put("is_open", 0);
            }
            // One request is sent per switch change, and each reply is matched by the
            // "setsettinglist" flag.
            mq.okRequest().setParams(map).setFlag("setsettinglist").
                    byPost("https://www.app.example/api/user/set_common_setting", GeneralSettingActivity.this);

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initView() {
        mq = new MQuery(this);

        mq.id(R.id.back).clicked(this);
        mq.id(R.id.title).text("通用设置");
        recycler = findViewById(R.id.recycler);
        LinearLayoutManager VerticalLayoutManager = new LinearLayoutManager(this);
        VerticalLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(VerticalLayoutManager);

    }


    @Override
    protected void setStatusBar() {
        // Runs the base setup first, then asks for dark status bar icons and lets the layout draw
        // under the status bar. The call replaces any system UI visibility flags set earlier.
        super.setStatusBar();
        //浅色状态栏，布局延伸到状态栏下
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

    };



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
        // Parsing errors or a null flag land in the empty catch, so the user sees no message for
        // them.
        try {
            if (flag.equals("settinglist")) {
                if (NetResult.isSuccess3(this, success, object, error)) {
                    JSONArray data = JSONObject.parseObject(object).getJSONArray("data");
                    List<PrivacyEntity> list = JSON.parseArray(data.toJSONString(),PrivacyEntity.class);
                    // A new adapter is built on every load; the parsed list is not kept in a
                    // field.
                    PrivacyAdapter privacyAdapter = new PrivacyAdapter(this, R.layout.item_privacy_list,list );
                    // The switch listener is set before the adapter is attached to the recycler.
                    privacyAdapter.setOnSwitchButtonClickListener(new PrivacyAdapter.OnSwitchButtonClickListener() {
                        @Override
                        public void ononSwitchButtonClick(View view, int mUid,boolean isChecked) {
                            setSwitch(mUid,isChecked);
                        }
                    });
                    recycler.setAdapter(privacyAdapter);
                }

            }  else if (flag.equals("setsettinglist")) {


                if (NetResult.isSuccess3(this, success, object, error)) {
                    // Only success is reported here. On failure this branch does nothing more.
                    T.showMessage(this, "设置成功");


                }
            }
        } catch (Exception e) {

        }
    }
}
