/*
 * Runs the privacy settings screen. On start it requests the type 1 common-setting list with the
 * stored token, binds the reply's data array to PrivacyEntity items and shows them in a vertical
 * RecyclerView through PrivacyAdapter. Each switch change posts the item id and its new state to
 * the setting-update endpoint. Both replies return to onAccessComplete, told apart by the request
 * flag, and a separate row opens BlackListActivity.
 */
package com.zennedex.yuelm.setting;

import android.content.Intent;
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
 * 隐私设置
 */
public class PrivacySettingActivity extends BaseFramActivity implements View.OnClickListener, OkhttpUtils.OkhttpListener {
    /**
     * Created in initView; getPrivacyList, called from initData, relies on initView having run
     * first.
     */
    private MQuery mq;
    private RecyclerView recycler;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_privacy_setting);
    }

    @Override
    public void initData() {
        getPrivacyList();
    }

    private void getPrivacyList() {
        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("token", SPUtils.getPrefString(this, "token", ""));
            // Only this type value differs between the two lists: SetGeneralSettingActivity sends
            // 2 to the same endpoint.
            map.put("type", 1);
            mq.okRequest().setParams(map).setFlag("settinglist").byGet("https://www.app.example/api/user/get_common_setting", this);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends mUid as scs_id and the checked state as is_open, 1 when checked and 0 otherwise. The
     * reply is handled under "setsettinglist".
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
        mq.id(R.id.rlBlacklist).clicked(this);
        mq.id(R.id.title).text("隐私设置");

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
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.rlBlacklist://我的黑名单
                startActivity(new Intent(this, BlackListActivity.class));
                break;
        }
    }

    /**
     * A new adapter is built every time the list arrives, and the switch callback is wired before
     * the adapter is attached. A missing data array or any parse error ends in the catch, which
     * shows a general failure message, and no adapter is set.
     */
    @Override
    public void onAccessComplete(boolean success, String object, IOException error, String flag) {
        try {
            if (flag.equals("settinglist")) {
                if (NetResult.isSuccess3(this, success, object, error)) {
                    JSONArray data = JSONObject.parseObject(object).getJSONArray("data");
                    // Re-serializes the array so fastjson can bind each element to PrivacyEntity.
                    List<PrivacyEntity> list = JSON.parseArray(data.toJSONString(), PrivacyEntity.class);
                    PrivacyAdapter privacyAdapter = new PrivacyAdapter(this, R.layout.item_privacy_list, list);
                    privacyAdapter.setOnSwitchButtonClickListener(new PrivacyAdapter.OnSwitchButtonClickListener() {
                        @Override
                        public void ononSwitchButtonClick(View view, int mUid, boolean isChecked) {
                            // Each toggle sends its own request, and the replies are not matched
                            // to a particular switch.
                            setSwitch(mUid, isChecked);
                        }
                    });
                    recycler.setAdapter(privacyAdapter);
                }
            } else if (flag.equals("setsettinglist")) {
                // Only a success toast appears here; nothing in this branch reverts a switch after
                // a failed update.
                if (NetResult.isSuccess3(this, success, object, error)) {
                    T.showMessage(this, "设置成功");
                }
            }
        } catch (Exception e) {
            T.showMessage(this, "操作失败，请重试");
        }
    }

}
