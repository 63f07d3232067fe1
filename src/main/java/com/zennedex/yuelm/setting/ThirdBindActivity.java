/*
 * Screen that shows whether WeChat and QQ accounts are bound, based on openid values stored in
 * preferences, and closes on back.
 */
package com.zennedex.yuelm.setting;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.zennedex.yuelm.R;
import com.zennedex.yuelm.dao.BaseFramActivity;
import com.zennedex.yuelm.network.MQuery;
import com.zennedex.yuelm.utils.SPUtils;

/**
 * 第三方绑定：按登录时保存的 openid（微信）和 openid_qq（QQ）显示是否已绑定
 */
public class ThirdBindActivity extends BaseFramActivity implements View.OnClickListener {

    /**
     * Query helper bound to this Activity. It is created in initView and used by showBind, so
     * initView must run before initData.
     */
    private MQuery mq;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_third_bind);
    }

    @Override
    public void initView() {
        mq = new MQuery(this);
        mq.id(R.id.back).clicked(this);
        mq.id(R.id.title).text("第三方绑定");
    }

    @Override
    public void initData() {
        // A missing key falls back to "", which showBind treats as not bound.
        showBind(R.id.tvWechat, SPUtils.getPrefString(this, "openid", ""));
        showBind(R.id.tvQQ, SPUtils.getPrefString(this, "openid_qq", ""));
    }

    /**
     * 值为空时算未绑定
     */
    private void showBind(int viewId, String value) {
        // A null or empty value turns the view gray with "未绑定". Any other text turns it green with
        // "已绑定".
        if (value != null && !value.equals("")) {
            mq.id(viewId).text("已绑定").textColor(Color.parseColor("#228B5B"));
        } else {
            mq.id(viewId).text("未绑定").textColor(Color.parseColor("#666666"));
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
}
