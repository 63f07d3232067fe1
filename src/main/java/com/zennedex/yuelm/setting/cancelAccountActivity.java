/*
 * Shows the account-cancellation notice page in an embedded web view and lets the user go on to
 * the confirmation screen. initView wires the back control to finish the activity, builds a
 * countdown on the apply button and starts it at once, then loads the notice page. Tapping the
 * apply button opens cancelAccountConfimActivity.
 */
package com.zennedex.yuelm.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.just.agentweb.AgentWeb;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.dao.BaseFramActivity;
import com.zennedex.yuelm.network.MQuery;
import com.zennedex.yuelm.network.OkhttpUtils;
import com.zennedex.yuelm.utils.TimeCountButton;

import java.io.IOException;

public class cancelAccountActivity extends BaseFramActivity implements View.OnClickListener, OkhttpUtils.OkhttpListener {
    private MQuery mq;

    private TimeCountButton time;
    private Button getPhoneCode;



    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_canel);
    }

    @Override
    public void initData() {

    }

    /**
     * Left empty because nothing in this class sends a request, so no reply ever needs handling
     * here.
     */
    @Override
    public void onAccessComplete(boolean isSuccess, String result, IOException e, String flag) {
    }

    @Override
    public void initView() {
        mq = new MQuery(this);
        mq.id(R.id.back).clicked(this);
        mq.id(R.id.title).text("注销账户");

        LinearLayout mWeblayout = findViewById(R.id.webview);

        // The countdown is started as soon as the view is built, with no user action, on the same
        // button that later opens the confirmation screen.
        time = new TimeCountButton(20000,1000);
        getPhoneCode = findViewById(R.id.getphonecode);
        getPhoneCode.setOnClickListener(this);
        time.setbutton(getPhoneCode, "申请注销");

        time.start();

        // The notice page loads into the webview container, filling it.
        AgentWeb.with(this)//传入Activity
                .setAgentWebParent(mWeblayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))//传入AgentWeb 的父控件
                .useDefaultIndicator()// 使用默认进度条
                .defaultProgressBarColor() // 使用默认进度条颜色
                .createAgentWeb()
                .ready()
                .go("https://www.app.example/doc/cancel_account.html");
    }

    @Override
    public void onClick(View v) {
        // Only the two views registered in initView are matched; a click from any other view does
        // nothing.
        switch (v.getId()){
            case R.id.getphonecode:
                startActivity(new Intent(this, cancelAccountConfimActivity.class));
                break;
            case R.id.back:
                finish();
                break;
        }
    }
}
