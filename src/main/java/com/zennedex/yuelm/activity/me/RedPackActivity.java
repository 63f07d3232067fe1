/*
 * Shows a reward amount, received as a whole number of hundredths in the "money" extra, and offers
 * two actions. Withdrawal opens WithdrawalActivity with the same raw amount. Conversion asks for
 * confirmation in a dialog, then posts the token and the full amount under the "transformmoney"
 * flag. onAccessComplete handles only that flag: it stores the new money and reward_money in
 * preferences and hands the remaining reward back to the caller. mq is created in initView, and
 * the click bindings and the request both depend on it.
 */
package com.zennedex.yuelm.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.dao.BaseFramActivity;
import com.zennedex.yuelm.network.MQuery;
import com.zennedex.yuelm.network.NetResult;
import com.zennedex.yuelm.network.OkhttpUtils;
import com.zennedex.yuelm.utils.DensityUtil;
import com.zennedex.yuelm.utils.NumUtil;
import com.zennedex.yuelm.utils.SPUtils;
import com.zennedex.yuelm.utils.T;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

public class RedPackActivity extends BaseFramActivity implements View.OnClickListener, OkhttpUtils.OkhttpListener {
    private MQuery mq;
    private TextView tvMoney;
    private TextView tvAddMoney;
    private TextView tvWithdrawal;
    private String stringmoney;
    /**
     * Starts as the incoming reward in hundredths; after a successful conversion it holds the
     * server's "money" value instead.
     */
    private int money;
    private int reward_money;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_red_pack);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        mq = new MQuery(this);
        mq.id(R.id.back).clicked(this);
        mq.id(R.id.title).text("收益");
        money = getIntent().getIntExtra("money", 0);
        // Dividing by 100.0 keeps the fraction, so 1234 shows as 12.34 and 5 as 0.05, where
        // integer division would give 12 and 0.
        stringmoney = NumUtil.NumberFormat((float) (money / 100.0), 2);
        tvMoney = (TextView) findViewById(R.id.tvMoney);
        tvAddMoney = (TextView) findViewById(R.id.tvAddMoney);
        tvWithdrawal = (TextView) findViewById(R.id.tvWithdrawal);
        tvMoney.setText(stringmoney);
        tvAddMoney.setOnClickListener(this);
        tvWithdrawal.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tvAddMoney:
                showConfirm();
                break;
            case R.id.tvWithdrawal:
                Intent intent = new Intent(this, WithdrawalActivity.class);
                // Passes the unformatted integer amount, not the display string.
                intent.putExtra("money", money);
                startActivity(intent);
                break;
        }
    }

    private void showConfirm() {
        MaterialDialog.Builder mbuilder = new MaterialDialog.Builder(this);
        View mView = LayoutInflater.from(this).inflate(R.layout.dialog_comfirm, null, false);
        Button next = (Button) mView.findViewById(R.id.next);
        Button cancel = (Button) mView.findViewById(R.id.cancel);
        TextView title = (TextView) mView.findViewById(R.id.title);
        title.setText("转为余额不可提现，只能消费,\n确认转为余额吗");
        next.setText("确认");
        // With cancelable(false) here and setCanceledOnTouchOutside(false) below, only the two
        // buttons can close the dialog.
        final MaterialDialog dialog = mbuilder
                .cancelable(false)
                .customView(mView, false)
                .build();
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_dialog_wechat);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // A fixed 300dp width is converted to pixels for the current screen; the height follows
        // the content.
        layoutParams.width = DensityUtil.dip2px(300);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.setCanceledOnTouchOutside(false);
        // The edited attributes take effect on the window only once they are written back here.
        dialog.getWindow().setAttributes(layoutParams);
        dialog.show();
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        // The dialog is dismissed before the request starts, so it is gone whatever the server
        // answers.
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                TransfromToMoney();
            }
        });
    }

    private void TransfromToMoney() {
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("token", SPUtils.getPrefString(this, "token", ""));
            // The whole displayed amount is sent for conversion, not a part the user chose.
            params.put("reward_money", money);
            mq.okRequest()
                    .setParams(params)
                    .setFlag("transformmoney")
                    .byPost("https://www.app.example/api/user/reward_transform_money", this);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAccessComplete(boolean success, String result, IOException e, String flag) {
        try {
            // The flag is checked first so that other responses are ignored. Any parse or
            // missing-field exception below falls into the empty catch, which leaves the screen
            // open with nothing changed.
            if (flag.equals("transformmoney") && NetResult.isSuccess3(this, success, result, e)) {
                JSONObject json = JSONObject.parseObject(result);
                JSONObject data = json.getJSONObject("data");
                T.showMessage(this, "转为余额成功");
                money = data.getInteger("money");
                reward_money = data.getInteger("reward_money");
                SPUtils.setPrefInt(this, "money", money);
                SPUtils.setPrefInt(this, "reward_money", reward_money);
                // Returns the reward left over to the caller with RESULT_OK, then closes this screen.
                Intent intent = new Intent(this, RedPackActivity.class);
                // The leftover reward is put under the same "money" key that initView reads.
                intent.putExtra("money", reward_money);
                setResult(RESULT_OK, intent);
                finish();
            }
        } catch (Exception e1) {

        }
    }
}
