/*
 * Shows rich-text content for either a service notice or a help document, chosen by the "type"
 * extra. The two cases use different detail endpoints, but both responses put data.content into
 * the XRichText view. Only the help-document case shows the solved and unsolved buttons. Tapping
 * one of them highlights it, posts feedback 1 or 2 for the document, and disables both buttons.
 */
package com.zennedex.yuelm.activity.me;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.droidlover.xrichtext.XRichText;

import com.alibaba.fastjson.JSONObject;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.dao.BaseFramActivity;
import com.zennedex.yuelm.network.MQuery;
import com.zennedex.yuelm.network.NetResult;
import com.zennedex.yuelm.network.OkhttpUtils;
import com.zennedex.yuelm.utils.SPUtils;
import com.zennedex.yuelm.utils.T;

import java.io.IOException;
import java.util.HashMap;

public class HelpDetailActivity extends BaseFramActivity implements View.OnClickListener, OkhttpUtils.OkhttpListener {
    private MQuery mq;
    private XRichText richText;
    /**
     * Id from the "doc_id" extra. It is sent as nsp_id for notices, and as doc_id for document
     * detail and feedback.
     */
    private String docId;
    private LinearLayout llSolve, llUnSolve;
    private ImageView ivSolve, ivUnsolve;
    private TextView tvSolve, tvUnsolve;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_detail_help);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        String title = getIntent().getStringExtra("title_detail");
        docId = getIntent().getStringExtra("doc_id");
        String message = getIntent().getStringExtra("type");
        richText = (XRichText) findViewById(R.id.richText);

        mq = new MQuery(this);
        mq.id(R.id.back).clicked(this);

        llSolve = (LinearLayout) findViewById(R.id.llSolve);
        llUnSolve = (LinearLayout) findViewById(R.id.llUnSolve);
        llSolve.setOnClickListener(this);
        llUnSolve.setOnClickListener(this);
        ivSolve = (ImageView) findViewById(R.id.ivSolve);
        tvSolve = (TextView) findViewById(R.id.tvSolve);
        ivUnsolve = (ImageView) findViewById(R.id.ivUnsolve);
        tvUnsolve = (TextView) findViewById(R.id.tvUnsolve);

        if (title != null)
            mq.id(R.id.title).text(title);

        // Notice mode needs a non-null docId and a type of exactly "Message". Every other
        // combination takes the help-document path and shows the feedback buttons.
        if (docId != null && message != null && message.equals("Message")) {
            llSolve.setVisibility(View.GONE);
            llUnSolve.setVisibility(View.GONE);
            getMessageDetail();
        } else {
            getDetailHelpList(docId);
            llSolve.setVisibility(View.VISIBLE);
            llUnSolve.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The token is sent along with nsp_id, and the reply is handled under the flag
     * "servicedetail".
     */
    private void getMessageDetail() {
        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("nsp_id", docId);
            map.put("token", SPUtils.getPrefString(this, "token", ""));
            mq.okRequest().setParams(map).setFlag("servicedetail").byGet("https://api.example/api/notice/service_detail", this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The parameter shadows the field. No token is sent, and the reply is handled under the flag
     * "helpdetail".
     */
    private void getDetailHelpList(String docId) {
        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("doc_id", docId);
            mq.okRequest().setParams(map).setFlag("helpdetail").byGet("https://api.example/api/document/detail", this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void setStatusBar() {
        super.setStatusBar();
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The highlight is applied before the request and does not depend on whether the
            // request succeeds. Disabling both buttons limits the user to one answer per visit; 1
            // means solved.
            case R.id.llSolve:
                llSolve.setBackgroundResource(R.drawable.shape_blue_solve);
                ivSolve.setImageResource(R.mipmap.solve);
                tvSolve.setTextColor(ContextCompat.getColor(HelpDetailActivity.this, R.color.white));
                feedback(1);
                llSolve.setClickable(false);
                llUnSolve.setClickable(false);
                break;
            case R.id.llUnSolve:
                llUnSolve.setBackgroundResource(R.drawable.shape_blue_solve);
                ivUnsolve.setImageResource(R.mipmap.help_nosolution_select);
                tvUnsolve.setTextColor(ContextCompat.getColor(HelpDetailActivity.this, R.color.white));
                // Same one-shot handling as the solved button, sending 2 for unsolved.
                feedback(2);
                llSolve.setClickable(false);
                llUnSolve.setClickable(false);
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * type is 1 or 2, as chosen in onClick. It is posted with the token and docId, and success is
     * reported under the flag "feedback".
     */
    private void feedback(int type) {
        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("token", SPUtils.getPrefString(this, "token", ""));
            map.put("feedback", type);
            map.put("doc_id", docId);
            mq.okRequest().setParams(map).setFlag("feedback").byPost("https://api.example/api/document/feedback", this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAccessComplete(boolean isSuccess, String object, IOException exception, String flag) {
        try {
            // Both detail flags read the same data.content field into richText; any parse error is
            // swallowed by the empty catch below.
            if (flag.equals("helpdetail")) {
                if (NetResult.isSuccess3(HelpDetailActivity.this, isSuccess, object, exception)) {
                    JSONObject json = JSONObject.parseObject(object);
                    JSONObject data = json.getJSONObject("data");
                    String content = data.getString("content");

                    richText.text(content);
                }
            } else if (flag.equals("feedback")) {
                // Only the success case shows a message here.
                if (NetResult.isSuccess3(HelpDetailActivity.this, isSuccess, object, exception)) {
                    T.showMessage(HelpDetailActivity.this, "反馈成功");
                }
            } else if (flag.equals("servicedetail")) {
                if (NetResult.isSuccess3(HelpDetailActivity.this, isSuccess, object, exception)) {
                    JSONObject json = JSONObject.parseObject(object);
                    JSONObject data = json.getJSONObject("data");
                    String content = data.getString("content");

                    richText.text(content);
                }
            }
        } catch (Exception e) {

        }
    }


}
