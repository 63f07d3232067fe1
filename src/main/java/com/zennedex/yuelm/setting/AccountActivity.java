/*
 * Shows the account and security screen. initView reads the stored phone number, shows it with the
 * middle four digits masked, and wires the rows to open the bind-phone, third-party binding and
 * account-cancel screens. The screen sends no network requests, so initData and onAccessComplete
 * are empty.
 */
package com.zennedex.yuelm.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennedex.yuelm.R;
import com.zennedex.yuelm.dao.BaseFramActivity;
import com.zennedex.yuelm.network.MQuery;
import com.zennedex.yuelm.network.OkhttpUtils;
import com.zennedex.yuelm.utils.SPUtils;

import java.io.IOException;

public class AccountActivity extends BaseFramActivity implements View.OnClickListener,OkhttpUtils.OkhttpListener {
    private MQuery mq;
    private RelativeLayout rlBindPhone;
    private RelativeLayout rlCancelAccount;
    private TextView tvPhone;
    public AccountActivity() {
    }
    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_account);
    }

    @Override
    public void initData() {


    }

    @Override
    public void initView() {
        mq = new MQuery(this);
        mq.id(R.id.back).clicked(this);
        mq.id(R.id.rlBindOther).clicked(this);
        mq.id(R.id.title).text("账户与安全");
        rlBindPhone = findViewById(R.id.rlBindPhone);
        rlCancelAccount = findViewById(R.id.rlCancelAccount);
        tvPhone=findViewById(R.id.tvPhone);
        // Read from preferences under "phone", with "" as the default when nothing is stored.
        final String phone = SPUtils.getPrefString(AccountActivity.this, "phone", "");//用户手机号码
        // Example: "12345678901" shows as "123****8901". Numbers shorter than 11 characters leave
        // tvPhone as the layout set it, and characters past the eleventh are dropped.
        if(phone!=null && phone.length()>=11){
            tvPhone.setText(phone.substring(0,3)+"****"+phone.substring(7,11));//中间四位是加星号
        }
        rlBindPhone.setOnClickListener(this);
        rlCancelAccount.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlBindPhone://绑定别的手机
                BindPhone();
                break;
            case R.id.rlBindOther://第三方 绑定修改
                startActivity(new Intent(AccountActivity.this, ThirdBindActivity.class));
                break;
            case R.id.rlCancelAccount://注销账户
                startActivity(new Intent(AccountActivity.this, cancelAccountActivity.class));
                break;

            // The missing break lets back fall into default, which only breaks, so the result is
            // the same.
            case R.id.back:
               finish();
            default:
                break;
        }
    }

    private void BindPhone() { //绑定别的手机
        startActivity(new Intent(AccountActivity.this, BindPhoneActivity.class));
    }


    @Override
    public void onAccessComplete(boolean success, String object, IOException error,String flag){

    }
}
