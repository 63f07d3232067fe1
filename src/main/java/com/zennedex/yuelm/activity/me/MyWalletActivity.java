/*
 * Shows the user's wallet balances and lets them convert earned diamonds into spendable money.
 * getWallet, called from initView, fetches the wallet. onAccessComplete stores money and
 * income_coin in fields and writes six labels. Those fields feed the charge and withdrawal screens
 * and the conversion POST, whose reply refreshes money, income_coin and the earned-diamond value.
 * The two title-bar buttons open the bill list or a help page.
 */
package com.zennedex.yuelm.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.dao.BaseFramActivity;
import com.zennedex.yuelm.network.MQuery;
import com.zennedex.yuelm.network.NetResult;
import com.zennedex.yuelm.network.OkhttpUtils;
import com.zennedex.yuelm.utils.NumUtil;
import com.zennedex.yuelm.utils.SPUtils;
import com.zennedex.yuelm.utils.T;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

//我的钱包
public class MyWalletActivity extends BaseFramActivity implements View.OnClickListener, OkhttpUtils.OkhttpListener {
    private MQuery mq;
    /**
     * Balance in hundredths, as the server sends it. It is shown divided by 100 and passed
     * unchanged to WithdrawalActivity.
     */
    private int money;
    /**
     * Diamond count that can be converted. It stays 0 until the wallet reply arrives, which keeps
     * tvChange from sending a conversion before then.
     */
    private int income_coin;
    private TextView tvChange;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mywallet);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        mq = new MQuery(this);
        mq.id(R.id.back).clicked(this);
        mq.id(R.id.right).clicked(this);
        mq.id(R.id.right_img).clicked(this);
        mq.id(R.id.llCharge).clicked(this);
        mq.id(R.id.llWithdrawal).clicked(this);
        mq.id(R.id.tvChange).clicked(this);
        tvChange = (TextView) findViewById(R.id.tvChange);
        tvChange.setOnClickListener(this);
        // The wallet is fetched here, once mq exists, rather than in initData.
        getWallet();
    }

    private void getWallet() {
        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("token", SPUtils.getPrefString(this, "token", ""));
            mq.okRequest().setParams(map).setFlag("mywalletactivity").byGet("https://api.backend.example/api/user/wallet", this);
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
            case R.id.right_img:
                //账单
                Intent billintent = new Intent(MyWalletActivity.this, BillListActivity.class);
                startActivity(billintent);
                break;
            case R.id.llCharge://充值
                Intent intent = new Intent(this, ChargeActivity.class);
                // Passes the current income_coin under the extra name coin_money.
                intent.putExtra("coin_money", income_coin);
                startActivity(intent);
                break;
            case R.id.llWithdrawal://提现
                Intent withdrawalIntent = new Intent(this, WithdrawalActivity.class);
                withdrawalIntent.putExtra("money", money);
                startActivity(withdrawalIntent);
                break;
            case R.id.tvChange:
                // When income_coin is zero or less, including before the wallet loads, a tap does
                // nothing.
                if (income_coin > 0)
                    ChangeMoney();
                break;
            case R.id.right:
                Intent hIntent = new Intent(this, HelpActivity.class);
                hIntent.putExtra("title", "常见问题");
                hIntent.putExtra("type_id", "4");
                startActivity(hIntent);
                break;
        }
    }


    /**
     * Sends the whole current income_coin for conversion; the reply comes back under the
     * cointransformmoney flag.
     */
    private void ChangeMoney() {
        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("token", SPUtils.getPrefString(this, "token", ""));
            map.put("income_coin", income_coin);
            mq.okRequest().setParams(map).setFlag("cointransformmoney").byPost("https://api.backend.example/api/user/coin_transform_money", this);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAccessComplete(boolean success, String object, IOException error, String flag) {
        // Exceptions while parsing are caught and dropped, so a bad reply shows nothing beyond
        // what isSuccess3 itself does.
        try {
            if (flag.equals("mywalletactivity")) {
                if (NetResult.isSuccess3(this, success, object, error)) {

                    JSONObject jsonObject = JSONObject.parseObject(object);
                    JSONObject data = jsonObject.getJSONObject("data");

                    // getInteger yields an Integer, so a missing key unboxes null and throws. The
                    // catch then stops the update partway, and fields already set above keep their
                    // new values.
                    money = data.getInteger("money");
                    int coin = data.getInteger("coin");
                    income_coin = data.getInteger("income_coin");
                    int shares_money_sum = data.getInteger("shares_money_sum");
                    int coin_money = data.getInteger("coin_money");
                    String ratio = data.getString("ratio");

                    // Amounts are divided by 100.0 and formatted with 2 places, so 12345 becomes
                    // 123.45 and is shown after the ￥ sign.
                    mq.id(R.id.tvMoney).text("￥" + NumUtil.NumberFormat((float) (money / 100.0), 2));
                    mq.id(R.id.tvDiamondNumber).text(coin + "");
                    mq.id(R.id.tvEarnDiamondNumber).text(NumUtil.NumberFormat((float) (coin_money / 100.0), 2) + "");
                    mq.id(R.id.tvAllDiamondNumber).text("总钻石 " + income_coin);
                    mq.id(R.id.tvRedPacket).text(NumUtil.NumberFormat((float) (shares_money_sum / 100.0), 2) + "");
                    mq.id(R.id.tvRatio).text("钻石收益   (" + ratio + ")");

                }
            } else if (flag.equals("cointransformmoney")) {
                if (NetResult.isSuccess3(this, success, object, error)) {

                    JSONObject jsonObject = JSONObject.parseObject(object);
                    JSONObject data = jsonObject.getJSONObject("data");
                    T.showMessage(this, "转为零钱成功");
                    // Only money, income_coin and coin_money come back here, so the diamond count,
                    // red packet and ratio labels keep their earlier text.
                    money = data.getInteger("money");
                    income_coin = data.getInteger("income_coin");
                    int coin_money = data.getInteger("coin_money");

                    mq.id(R.id.tvMoney).text("￥" + NumUtil.NumberFormat((float) (money / 100.0), 2));
                    mq.id(R.id.tvEarnDiamondNumber).text(NumUtil.NumberFormat((float) (coin_money / 100.0), 2) + "");
                    mq.id(R.id.tvAllDiamondNumber).text("总钻石 " + income_coin);
                }
            }
        } catch (Exception e) {

        }

    }


}
