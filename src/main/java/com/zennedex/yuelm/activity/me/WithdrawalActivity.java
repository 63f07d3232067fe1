/*
 * Lets the user withdraw earnings to the account saved under alipay_account and alipay_name. The
 * balance arrives in cents as the "money" extra, and each edit of the amount field checks the
 * typed amount against it and enables or disables the withdraw button. A withdraw tap opens a
 * confirm popup, and its confirm button posts the request, whose reply comes back to
 * onAccessComplete under the flag "withdraw". The watcher sets inputmoney, and both the popup and
 * the request read it, so both use the last amount that parsed.
 */
package com.zennedex.yuelm.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.dao.BaseFramActivity;
import com.zennedex.yuelm.network.MQuery;
import com.zennedex.yuelm.network.NetResult;
import com.zennedex.yuelm.network.OkhttpUtils;
import com.zennedex.yuelm.utils.CashierInputFilter;
import com.zennedex.yuelm.utils.NumUtil;
import com.zennedex.yuelm.utils.SPUtils;
import com.zennedex.yuelm.utils.T;
import com.zennedex.yuelm.weiget.EditTextWithDel;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

/**
 * 提现
 */

public class WithdrawalActivity extends BaseFramActivity  implements View.OnClickListener, OkhttpUtils.OkhttpListener {

    private MQuery mq;
    private PopupWindow popWindow;
    private TextView tvConfirmWithdrawal;
    private ImageView iv_cancel;
    private TextView tv_all_str;
    private TextView tv_all_money;
    private EditTextWithDel ed_money;
    private EditTextWithDel edtAccount;
    private EditTextWithDel edtName;
    private TextView tvWithdrawal;
    /**
     * The balance in yuan, formatted to two decimals for the prompt text.
     */
    private String stringmoney;
    /**
     * The balance in yuan as a float rounded to two places; the watcher multiplies it by 100 to
     * compare with inputmoney.
     */
    private float floatmoney;
    /**
     * The last typed amount in whole cents. If the text fails to parse, the catch leaves the
     * previous value here.
     */
    private int inputmoney;
    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_withdrawal);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        mq =new MQuery(this);
        mq.id(R.id.back).clicked(this);
        mq.id(R.id.title).text("提现");
        // The extra is in cents and defaults to 0, so 1234 becomes 12.34 for both the float and
        // the display string.
        int money = getIntent().getIntExtra("money", 0);
        floatmoney = NumUtil.NumberFormatFloat((float)(money/100.0), 2);
        stringmoney = NumUtil.NumberFormat((float)(money/100.0), 2);
        tv_all_str = (TextView) findViewById(R.id.tv_all_str);
        tv_all_money = (TextView) findViewById(R.id.tv_all_money);
        tvWithdrawal = (TextView) findViewById(R.id.tvWithdrawal);
        ed_money = (EditTextWithDel) findViewById(R.id.ed_money);
        edtAccount = (EditTextWithDel) findViewById(R.id.edtAccount);
        edtName = (EditTextWithDel) findViewById(R.id.edtName);
        tv_all_str.setText("可提现收益金额 ￥"+stringmoney);
        tv_all_money.setOnClickListener(this);
        tvWithdrawal.setOnClickListener(this);
        // Saved details are filled in only when not empty, and the cursor goes to the end so that
        // typing appends.
        if(!SPUtils.getPrefString(this, "alipay_account", "").equals("")){
            edtAccount.setText(SPUtils.getPrefString(this, "alipay_account", ""));
            edtAccount.setSelection(edtAccount.getText().length());
        }
        if(!SPUtils.getPrefString(this, "alipay_name", "").equals("")){
            edtName.setText(SPUtils.getPrefString(this, "alipay_name", ""));
            edtName.setSelection(edtName.getText().length());
        }

        InputFilter[] filters = { new CashierInputFilter() };
        ed_money.setFilters(filters);
        ed_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty text turns the button green at once, but whether it is enabled is
                // decided only after the parsed amount is compared below.
                if(!ed_money.getText().toString().equals("")){
                    tvWithdrawal.setBackgroundResource(R.drawable.changitem_green);
                    tvWithdrawal.setTextColor(ContextCompat.
                            getColor(WithdrawalActivity.this, R.color.white));
                    try{
                        String mTradMoney = ed_money.getText().toString().trim();
                        double priceValue =  Double.parseDouble(mTradMoney);
                        // Converts to whole cents, rounded, e.g. "2.5" gives 250 and "0.29" 29; this
                        // value is what the confirm popup shows and what the request sends.
                        inputmoney=(int) Math.round(100*priceValue);
                         // Compares in cents: a balance of 1234 gives 12.34 * 100, so "12.35"
                         // (1235) shows the over-limit warning and disables the button, while
                         // "12.34" (1234) passes.
                         if(inputmoney>floatmoney*100){
                             tv_all_str.setTextColor(ContextCompat.
                                     getColor(WithdrawalActivity.this, R.color.red));
                             tv_all_str.setText("超出提现金额");
                             tv_all_money.setVisibility(View.GONE);
                             tvWithdrawal.setEnabled(false);
                             tvWithdrawal.setBackgroundResource(R.drawable.changitem_btn_gray);
                             tvWithdrawal.setTextColor(ContextCompat.
                                     getColor(WithdrawalActivity.this, R.color.gray3));
                         }else{
                             // Restores the normal prompt and re-enables the button; the green
                             // background was already set above.
                             tv_all_str.setTextColor(ContextCompat.
                                     getColor(WithdrawalActivity.this, R.color.gray3));
                             tv_all_money.setVisibility(View.VISIBLE);
                             tv_all_str.setText("可提现收益金额 ￥"+stringmoney);
                             tvWithdrawal.setEnabled(true);
                         }
                    }catch (Exception e){

                    }
                }else{
                    // Empty text always leaves the button gray and disabled and restores the
                    // balance prompt.
                    tvWithdrawal.setBackgroundResource(R.drawable.changitem_btn_gray);
                    tvWithdrawal.setTextColor(ContextCompat.
                            getColor(WithdrawalActivity.this, R.color.gray3));
                    tv_all_str.setTextColor(ContextCompat.
                            getColor(WithdrawalActivity.this, R.color.gray3));
                    tv_all_str.setText("可提现收益金额 ￥"+stringmoney);
                    tv_all_money.setVisibility(View.VISIBLE);
                    tvWithdrawal.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tvWithdrawal:
                // The account is checked before the name, so only one message shows per tap. The
                // amount is not checked here, because the watcher enables the button only for an
                // amount within the balance.
                if(edtAccount.getText().toString().trim().equals("")||edtName.getText().toString().trim().equals("")){
                   if(edtAccount.getText().toString().trim().equals("")){
                       T.showMessage(WithdrawalActivity.this, "请填写支付宝账号");
                   }else if(edtName.getText().toString().trim().equals("")){
                       T.showMessage(WithdrawalActivity.this, "请填写真实姓名");
                   }
                }else{
                    showPop();
                }
                break;
            case R.id.tv_all_money:
                // Setting the text fires the watcher, which then sets inputmoney and enables the
                // button; 12.34 is written as "12.34" and 12.5 as "12.5".
                if(floatmoney>0){
                    ed_money.setText(floatmoney+"");
                    ed_money.setSelection(ed_money.getText().length());
                }else{
                    T.showMessage(WithdrawalActivity.this, "没有余额可以提现");
                }
                break;
            case R.id.iv_cancel://pop 关闭
                popWindow.dismiss();
                break;
            case R.id.tvConfirmWithdrawal://pop 确认提现
                // Dismissing first runs the dismiss listener, which restores full brightness
                // before the request is sent.
                popWindow.dismiss();
                ConfirmWithdrawal();
                break;

            default:
                break;

        }
    }
    private void ConfirmWithdrawal() {
        // Sends the amount in cents with the trimmed name and account. The try is there because
        // the request builder declares NoSuchAlgorithmException.
        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("token", SPUtils.getPrefString(this, "token", ""));
            map.put("reward_money", inputmoney);
            map.put("alipay_name", edtName.getText().toString().trim());
            map.put("alipay_account", edtAccount.getText().toString().trim());
            mq.okRequest()
                    .setParams(map)
                    .setFlag("withdraw")
                    .byPost("https://www.app-service.example/api/user/withdraw", this);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

    }
    private void showPop() {
        // Each call inflates a new view and popup, replacing popWindow and the two button fields
        // that onClick matches by id.
        View mView =LayoutInflater.from(this).inflate(R.layout.pop_withdraw, null);
        TextView tvMoney = (TextView) mView.findViewById(R.id.tvMoney);
        TextView tvAccount = (TextView) mView.findViewById(R.id.tvAccount);
        TextView tvName = (TextView) mView.findViewById(R.id.tvName);
         tvConfirmWithdrawal = (TextView) mView.findViewById(R.id.tvConfirmWithdrawal);
         iv_cancel = (ImageView) mView.findViewById(R.id.iv_cancel);
        // Shows the amount converted back from cents, e.g. 250 gives 2.5 before it is formatted to
        // two places.
        tvMoney.setText(NumUtil.NumberFormat((float)(inputmoney/100.0), 2));
        tvAccount.setText(edtAccount.getText().toString());
        tvName.setText( edtName.getText().toString());
        tvConfirmWithdrawal.setOnClickListener(this);
        iv_cancel.setOnClickListener(this);
        //设置AddPopwindow
        popWindow = new PopupWindow(mView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWindow.setFocusable(true);
        // 弹窗显示时背景变暗
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the whole activity window while the popup is up; the dismiss listener sets alpha
        // back to 1.
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);
        // Returning false lets every touch reach the popup's own handling.
        popWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });
        //popwindow消失监听方法
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        //在底部显示
        popWindow.showAtLocation((View) findViewById(R.id.pop_like), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onAccessComplete(boolean success, String result, IOException e, String flag) {
                try{
                    if (flag.equals("withdraw")) {
                        // On success, the reply's data gives the account and name to save for next
                        // time and the new reward_money. That value is returned to the caller in
                        // the RESULT_OK intent before the screen closes.
                        if(NetResult.isSuccess3(this, success, result, e)){
                            JSONObject data = JSONObject.parseObject(result)
                                    .getJSONObject("data");
                             String alipay_account = data.getString("alipay_account");
                            String alipay_name = data.getString("alipay_name");
                             int reward_money = data.getInteger("reward_money");
                            SPUtils.setPrefString(this, "alipay_account", alipay_account);
                            SPUtils.setPrefString(this, "alipay_name", alipay_name);
                            T.showMessage(WithdrawalActivity.this, "提现成功");
                            Intent intent=new Intent(this, WalletActivity.class);
                            intent.putExtra("money", reward_money);
                            setResult(RESULT_OK, intent);
                            finish();
                        }else{
                            // On failure, the server's errmsg is shown; a body that does not parse
                            // ends in the empty catch, and nothing is shown.
                            String errmsg = JSONObject.parseObject(result).getString("errmsg");
                            T.showMessage(WithdrawalActivity.this, errmsg);
                        }
                    }
                }catch (Exception e1){

                }
    }
}
