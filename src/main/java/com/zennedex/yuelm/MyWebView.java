package com.zennedex.yuelm;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.just.agentweb.AgentWeb;
import com.zennedex.yuelm.dao.BaseFramActivity;
import com.zennedex.yuelm.network.MQuery;

/**
 * 通用网页：extras url（地址）和 title（标题）
 */
public class MyWebView extends BaseFramActivity implements View.OnClickListener {
    private MQuery mq;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_web);
    }

    @Override
    public void initView() {
        mq = new MQuery(this);
        mq.id(R.id.back).clicked(this);
        String title = getIntent().getStringExtra("title");
        mq.id(R.id.title).text(title == null ? "" : title);
    }

    @Override
    public void initData() {
        String url = getIntent().getStringExtra("url");
        if (url == null || url.equals("")) {
            return;
        }
        LinearLayout webLayout = findViewById(R.id.webview);
        AgentWeb.with(this)
                .setAgentWebParent(webLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .defaultProgressBarColor()
                .createAgentWeb()
                .ready()
                .go(url);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back) {
            finish();
        }
    }
}
