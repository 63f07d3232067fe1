/*
 * Shows the user's diamond balance and a three-column grid of recharge packages, and opens a
 * bottom payment sheet for the chosen package. createActivity inflates the header and footer once
 * and binds the agreement link in the footer. initView fills the avatar and name from preferences
 * and the balance from the launching intent. initData requests the package list, and
 * onAccessComplete wraps it in an adapter together with that header and footer. Tapping a package
 * builds a popup showing the price and diamond count, with two payment-method icons that swap
 * their highlight.
 */
package com.zennedex.yuelm.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zennedex.yuelm.MyWebView;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.adapter.ChargePackageAdapter;
import com.zennedex.yuelm.dao.BaseFramActivity;
import com.zennedex.yuelm.entity.ChargePackage;
import com.zennedex.yuelm.network.MQuery;
import com.zennedex.yuelm.network.NetResult;
import com.zennedex.yuelm.network.OkhttpUtils;
import com.zennedex.yuelm.utils.ClickLimit;
import com.zennedex.yuelm.utils.ImageUtils;
import com.zennedex.yuelm.utils.NumUtil;
import com.zennedex.yuelm.utils.SPUtils;
import com.zennedex.yuelm.weiget.CircularImage;
import com.zennedex.yuelm.weiget.PopupWindowUtils;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;

/**
 * 充值界面
 */
public class ChargeActivity extends BaseFramActivity implements View.OnClickListener, OkhttpUtils.OkhttpListener {

    private CircularImage img_head;
    private TextView name;
    private TextView tvDiamondNum;
    private RecyclerView recycler;
    private TextView tvChargeAgreement;
    private MQuery mq;
    /**
     * The header and footer are created before initView runs, so the footer's agreement link is
     * already bound when the adapter adds them.
     */
    private View mHeaderView;
    private View mFootView;
    /**
     * Holds the payment popup currently shown; each package tap replaces it. The popup's buttons
     * dismiss whichever instance this field holds at the time of the click.
     */
    private PopupWindowUtils mPopWindow;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_charge);
        mHeaderView = LayoutInflater.from(this).inflate(R.layout.header_charge, null);
        mFootView = LayoutInflater.from(this).inflate(R.layout.foot_charge, null);
        tvChargeAgreement = mFootView.findViewById(R.id.tvChargeAgreement);
        tvChargeAgreement.setOnClickListener(this);
    }

    @Override
    public void initData() {
        getChargePackage();
    }

    /**
     * GETs the package list with an empty parameter map under the "chargepackage" flag; mq must
     * already have been created by initView.
     */
    private void getChargePackage() {
        try {
            HashMap<String, Object> map = new HashMap<>();
            mq.okRequest().setParams(map).setFlag("chargepackage").byGet("https://www.app.example/api/system/recharge_meal", this);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initView() {
        mq = new MQuery(this);
        mq.id(R.id.back).clicked(this);
        mq.id(R.id.title).text("充值").textColor(ContextCompat.getColor(this, R.color.white));
        mq.id(R.id.right).text("钻石明细").textColor(ContextCompat.getColor(this, R.color.white)).clicked(this);
        img_head = findViewById(R.id.img_head);
        name = findViewById(R.id.name);
        tvDiamondNum = findViewById(R.id.tvDiamondNum);
        recycler = findViewById(R.id.recycler);
        // The balance comes from the caller's coin_money extra and shows 0 when the extra is
        // absent; it is not refreshed from the server here.
        int coin_money = getIntent().getIntExtra("coin_money", 0);
        ImageUtils.loadImageViewLoding(this, SPUtils.getPrefString(this, "headimgurl", ""), img_head, R.mipmap.headpic, R.mipmap.headpic);
        name.setText(SPUtils.getPrefString(this, "name", ""));
        tvDiamondNum.setText("" + coin_money);
        // Three package cells per row.
        recycler.setLayoutManager(new GridLayoutManager(this, 3));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.right:
                // Unlike the agreement link, the diamond-detail screen opens without the
                // ClickLimit check.
                startActivity(new Intent(this, DrillListActivity.class));
                break;
            case R.id.back:
                finish();
                break;
            case R.id.tvChargeAgreement:
                if (ClickLimit.canClick()) {
                    Intent intent = new Intent(this, MyWebView.class);
                    intent.putExtra("url", "https://www.app.example/doc/recharge_agreement.html");
                    intent.putExtra("title", "用户充值协议");
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onAccessComplete(boolean success, String object, IOException e, String flag) {
        try {
            // Replies under other flags are ignored. A missing data array or a parse error falls
            // into the catch, and no adapter is set.
            if (flag.equals("chargepackage")) {
                if (NetResult.isSuccess3(this, success, object, e)) {
                    JSONObject json = JSONObject.parseObject(object);
                    JSONArray data = json.getJSONArray("data");
                    List<ChargePackage> list = JSON.parseArray(data.toJSONString(), ChargePackage.class);
                    ChargePackageAdapter chargePackageAdapter = new ChargePackageAdapter(this, R.layout.item_charge_package, list);
                    chargePackageAdapter.addHeaderView(mHeaderView);
                    chargePackageAdapter.addFooterView(mFootView);
                    recycler.setAdapter(chargePackageAdapter);

                    // A package tap passes that package straight to showRechargePop.
                    chargePackageAdapter.setOnItemClickListener(new ChargePackageAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position, ChargePackage item) {
                            showRechargePop(item);
                        }
                    });
                }
            }
        } catch (Exception e1) {
        }
    }

    private void showRechargePop(ChargePackage item) {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_charge, null);
        ImageView ivBack = view.findViewById(R.id.ivBack);
        ImageView ivWechatPay = view.findViewById(R.id.ivWechatPay);
        ImageView ivAliPay = view.findViewById(R.id.ivAliPay);
        TextView tvMoney = view.findViewById(R.id.tvMoney);
        TextView tvAllDiamondNumber = view.findViewById(R.id.tvAllDiamondNumber);
        Button btnPay = view.findViewById(R.id.btnPay);
        // Dividing by 100.0 keeps the fraction, so a money_num of 650 gives 6.5 rather than 6
        // before NumUtil.NumberFormat is applied with 2.
        tvMoney.setText("￥" + NumUtil.NumberFormat((float) (item.getMoney_num() / 100.0), 2));
        tvAllDiamondNumber.setText(item.getCoin_num() + "钻石");

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow.dismiss();
            }
        });

        // The two payment icons only swap their on and off images; no field records which method
        // is chosen.
        ivWechatPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivWechatPay.setImageResource(R.mipmap.sign_day_on);
                ivAliPay.setImageResource(R.mipmap.sign_day_off);
            }
        });

        ivAliPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivWechatPay.setImageResource(R.mipmap.sign_day_off);
                ivAliPay.setImageResource(R.mipmap.sign_day_on);
            }
        });

        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopWindow.dismiss();
            }
        });

        // The popup is assigned after the listeners are set; this works because those listeners
        // read mPopWindow only when tapped.
        mPopWindow = new PopupWindowUtils(this, view);
        // Anchored to rl_pop_pay and shown at the bottom edge of the window with no offset.
        mPopWindow.showAtLocation((View) findViewById(R.id.rl_pop_pay), Gravity.BOTTOM, 0, 0);
    }
}
