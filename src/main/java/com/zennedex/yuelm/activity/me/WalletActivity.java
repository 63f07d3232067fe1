/*
 * Shows the user's wallet balance and reward balance, lets them choose a recharge package or type
 * an amount, and then runs the recharge payment. Every request passes `this` as its listener, and
 * `onAccessComplete` routes each reply by its flag string to the next step. A recharge runs in
 * this order: a `tvAddMoney` tap calls `getPayWay`, the "payway" reply calls `createOrder`, and
 * the "createmealorder" reply opens `showPayPop`. Its pay button calls `pay`, and the "postpay"
 * reply ends in `WeChatPay`, `recharge` (Alipay) or an immediate success. The steps share state
 * through fields: `mAddMoney` (cents), `mSrId`, `order_id`, `mPaywayentity` and the payment-method
 * `list`.
 */
package com.zennedex.yuelm.activity.me;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.zennedex.yuelm.MyWebView;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.adapter.PayWayAdapter;
import com.zennedex.yuelm.adapter.RechargeMealAdapter;
import com.zennedex.yuelm.dao.BaseFramActivity;
import com.zennedex.yuelm.entity.PaywayEntity;
import com.zennedex.yuelm.entity.RechargeMeal;
import com.zennedex.yuelm.network.MQuery;
import com.zennedex.yuelm.network.NetResult;
import com.zennedex.yuelm.network.OkhttpUtils;
import com.zennedex.yuelm.utils.CashierInputFilter;
import com.zennedex.yuelm.utils.ClickLimit;
import com.zennedex.yuelm.utils.DensityUtil;
import com.zennedex.yuelm.utils.NumUtil;
import com.zennedex.yuelm.utils.PayResult;
import com.zennedex.yuelm.utils.SPUtils;
import com.zennedex.yuelm.utils.T;
import com.zennedex.yuelm.utils.ToastUtil;
import com.zennedex.yuelm.weiget.EditTextWithDel;
import com.zennedex.yuelm.weiget.GridSpace;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WalletActivity extends BaseFramActivity implements View.OnClickListener, OkhttpUtils.OkhttpListener {

    /**
     * Value of `Message.what` that marks an Alipay result posted from the payment thread to
     * `mHandler`; `handleMessage` ignores any other value.
     */
    private static final int SDK_PAY_FLAG = 1001;
    private TextView tvMoney;
    private MQuery mq;
    private ImageView ivAccount;
    private RecyclerView recycler;
    private GridLayoutManager gridLayoutManager;
    private RechargeMealAdapter adapter;
    private TextView tvRedPack;
    private LinearLayout llWithdrawal;
    private LinearLayout llRedPack;
    /**
     * Reward balance in cents. It is filled from the "wallet" reply, passed to the withdrawal and
     * red pack screens, and replaced by the value those screens return in `onActivityResult`.
     */
    private int reward_money;
    private TextView tvAddMoney;
    private PopupWindow popWindow;
    private int mPosition = 0;
    /**
     * Wallet balance in cents, shown in `tvMoney` with two decimals.
     */
    private int money;
    private IWXAPI api;
    /**
     * Recharge amount in cents, sent as "money" and "pay_money". It is preset from a hot package,
     * set when a package is tapped, or overwritten in `getPayWay` from a typed amount.
     */
    private int mAddMoney;
    /**
     * Id of the chosen recharge package. It is set to 0 whenever a custom amount is typed, and
     * `createOrder` sends it as "sr_id".
     */
    private int mSrId = 0;
    private EditTextWithDel etRechargeMoney;
    private TextView tvUserAgreement;
    //选好的支付方式
    private PaywayEntity mPaywayentity;
    /**
     * Order id from the "createmealorder" reply; `pay` sends it with the payment request.
     */
    private String order_id;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_wallet);
        // `WeChatPay` sends its request through this API object, so it must exist before any
        // WeChat payment.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
    }

    @Override
    public void initData() {
        // The wallet request is asynchronous, so `adapter` stays null until its reply arrives; the
        // watcher below checks for that.
        getRechargeMeal();

        etRechargeMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A non-empty typed amount drops the package selection: `setTrue(-1)` gets an
                // index that no item has, and `mSrId` becomes 0. Clearing the field leaves
                // `mAddMoney` and `mSrId` as they were.
                if (!etRechargeMoney.getText().toString().equals("")) {
                    if (adapter != null) {
                        try {
                            adapter.setTrue(-1);
                            mSrId = 0;
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {

                        }

                    }
                }
            }
        });
    }

    @Override
    public void initView() {
        mq = new MQuery(this);
        mq.id(R.id.back).clicked(this);
        recycler = findViewById(R.id.recycler);
        ivAccount = findViewById(R.id.ivAccount);
        tvAddMoney = findViewById(R.id.tvAddMoney);
        tvAddMoney.setOnClickListener(this);
        ivAccount.setOnClickListener(this);
        // Package cards sit in a two-column vertical grid, with a 5dp gap converted to pixels.
        gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recycler.setLayoutManager(gridLayoutManager);
        recycler.addItemDecoration(new GridSpace(DensityUtil.dip2px(5)));

        tvMoney = findViewById(R.id.tvMoney);
        tvRedPack = findViewById(R.id.tvRedPack);
        llWithdrawal = findViewById(R.id.llWithdrawal);
        llRedPack = findViewById(R.id.llRedPack);
        llWithdrawal.setOnClickListener(this);
        llRedPack.setOnClickListener(this);
        mq.id(R.id.llAdd).clicked(this);

        etRechargeMoney = findViewById(R.id.etRechargeMoney);
        //过滤输入 只能输入数字 和小数点后两位的数字
        InputFilter[] filters = {new CashierInputFilter()};
        etRechargeMoney.setFilters(filters);

        tvUserAgreement = findViewById(R.id.tvUserAgreement);
    }

    @Override
    public void onClick(View view) {
        // `R.id.ivCancel` lives in the popup layout, not the activity layout. It reaches this
        // switch because `showPayPop` registers this activity as its click listener.
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.ivAccount:
                startActivity(new Intent(this, AccountActivity.class));
                break;
            case R.id.llWithdrawal:
                Intent intent = new Intent(this, WithdrawalActivity.class);
                // Both the withdrawal and red pack screens use request code 1, so one branch in
                // `onActivityResult` takes the updated reward balance from either.
                intent.putExtra("money", reward_money);
                startActivityForResult(intent, 1);
                break;
            case R.id.llRedPack:
                Intent redPackIntent = new Intent(this, RedPackActivity.class);
                redPackIntent.putExtra("money", reward_money);
                startActivityForResult(redPackIntent, 1);
                break;
            case R.id.tvAddMoney:
                getPayWay();
                break;
            case R.id.ivCancel:
                popWindow.dismiss();
                break;
            case R.id.llAdd:
                if (ClickLimit.canClick()) {
                    Intent agreementIntent = new Intent(this, MyWebView.class);
                    agreementIntent.putExtra("url", "https://www.wallet-app.example/doc/recharge_agreement.html");
                    agreementIntent.putExtra("title", "用户充值协议");
                    startActivity(agreementIntent);
                }
                break;
        }
    }

    /*获取支付方式*/
    private void getPayWay() {
        // With an empty field, `mAddMoney` keeps the hot-package or tapped-package amount. A parse
        // failure is swallowed and also keeps the previous value.
        if (!etRechargeMoney.getText().toString().equals("")) {
            try {
                String mTradMoney = etRechargeMoney.getText().toString().trim();
                double priceValue = Double.parseDouble(mTradMoney);
                // The typed yuan amount becomes an integer in cents, rounded to the nearest cent,
                // so "12.5" gives 1250, matching the cent amounts the server sends for meals and balances.
                mAddMoney = (int) Math.round(priceValue * 100);
            } catch (Exception e) {

            }
        }

        // The amount check happens after rounding. For example, a typed "0.004" becomes 0 cents
        // and shows the prompt instead of sending a request.
        if (mAddMoney > 0) {
            try {
                HashMap<String, Object> map = new HashMap<>();
                map.put("token", SPUtils.getPrefString(this, "token", ""));
                map.put("money", mAddMoney);
                map.put("is_recharge", 1);
                // The "payway" reply lists the payment methods; its handler then creates the
                // order.
                mq.okRequest().setParams(map).setFlag("payway").byGet("https://www.wallet-app.example/api/user/get_payment", this);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        } else {
            T.showMessage(this, "请输入充值金额");
        }
    }

    /*获取钱包详情*/
    private void getRechargeMeal() {
        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("token", SPUtils.getPrefString(this, "token", ""));
            // The "wallet" reply fills both balances and the package grid.
            mq.okRequest().setParams(map).setFlag("wallet").byGet("https://www.wallet-app.example/api/user/wallet", this);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /*创建充值订单*/
    private void createOrder() {
        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("token", SPUtils.getPrefString(this, "token", ""));
            map.put("pay_money", mAddMoney);
            // `mSrId` is 0 when the amount was typed, and a package id when a package card was
            // chosen.
            map.put("sr_id", mSrId);
            mq.okRequest().setParams(map).setFlag("createmealorder").byPost("https://www.wallet-app.example/api/order/create_recharge_order", this);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /* 支付接口*/
    private void pay() {
        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("token", SPUtils.getPrefString(this, "token", ""));
            map.put("money", mAddMoney);
            map.put("order_id", order_id);
            // The id of `mPaywayentity` also picks the "postpay" branch: 2 for WeChat, 3 for
            // Alipay, 1 for a payment finished without an SDK. It is the first listed method
            // unless the user tapped another one in the popup.
            map.put("pay_type", mPaywayentity.getId());
            map.put("from", 4);
            map.put("payment", "app");
            mq.okRequest().setParams(map).setFlag("postpay").byPost("https://www.wallet-app.example/api/pay/post_pay", this);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    //支付方式弹窗
    private void showPayPop(List<PaywayEntity> list) {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_pay_way, null);
        ImageView ivCancel = view.findViewById(R.id.ivCancel);
        RecyclerView recycler = view.findViewById(R.id.recycler);
        TextView tvPay = view.findViewById(R.id.tvPay);
        // The cancel icon is routed to this activity's `onClick`, which dismisses `popWindow`.
        ivCancel.setOnClickListener(this);

        LinearLayoutManager VerticalLayoutManager1 = new LinearLayoutManager(this);
        VerticalLayoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(VerticalLayoutManager1);

        // This local adapter shadows the field `adapter` that holds the package grid; it only
        // backs the payment-method list.
        PayWayAdapter adapter = new PayWayAdapter(this, R.layout.item_pay, list);
        recycler.setAdapter(adapter);

        adapter.setOnItemClickListener(new PayWayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, PaywayEntity item) {
                adapter.setTrue(position);
                adapter.isCheckMap.put(position, true);
                adapter.notifyDataSetChanged();
                // The last tapped method is the one `pay` uses when the pay button is pressed.
                mPaywayentity = item;
            }
        });

        tvPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first runs the dismiss listener, which restores full window opacity,
                // before the payment request goes out.
                popWindow.dismiss();
                pay();
            }
        });

        popWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWindow.setFocusable(true);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the activity behind the popup. The dismiss listener sets alpha back to 1, so any
        // dismissal path, including the cancel icon, undoes this.
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);

        popWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves every touch to the popup's own handling.
                return false;
            }
        });
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        // The popup opens at the bottom of the window that holds the `R.id.pop_like` view.
        popWindow.showAtLocation((View) findViewById(R.id.pop_like),
                Gravity.BOTTOM, 0, 0);
    }

    /**
     * Payment methods from the "payway" reply. `showPayPop` reads this list later, when the
     * "createmealorder" reply arrives.
     */
    List<PaywayEntity> list = new ArrayList<>();

    @Override
    public void onAccessComplete(boolean success, String object, IOException error, String flag) {
        try {
            // Each flag matches the `setFlag` value of exactly one request method. Any exception,
            // such as a missing JSON field, ends handling silently.
            if (flag.equals("wallet")) {
                if (NetResult.isSuccess3(this, success, object, error)) {
                    JSONObject data = JSONObject.parseObject(object).getJSONObject("data");
                    money = data.getInteger("money");
                    reward_money = data.getInteger("reward_money");
                    // Cents become currency units here, so 12345 is shown as 123.45.
                    tvMoney.setText(NumUtil.NumberFormat((float) (money / 100.0), 2));
                    tvRedPack.setText(NumUtil.NumberFormat((float) (reward_money / 100.0), 2));

                    JSONArray recharge_meal = data.getJSONArray("recharge_meal");
                    // This local list shadows the field `list`, which holds payment methods; the
                    // package click listener below captures it.
                    final List<RechargeMeal> list = JSON.parseArray(recharge_meal.toJSONString(), RechargeMeal.class);

                    adapter = new RechargeMealAdapter(this, R.layout.item_recharge_meal, list);
                    if (list != null && list.size() > 0) {
                        // Each hot package overwrites the preset. If two items have `is_hot` 1,
                        // the later one supplies `mAddMoney` and `mSrId`.
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).getIs_hot() == 1) {
                                mAddMoney = list.get(i).getMoney();
                                mSrId = list.get(i).getId();
                            }
                        }
                    }

                    recycler.setAdapter(adapter);

                    adapter.setOnItemClickListener(new RechargeMealAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position, RechargeMeal item) {
                            adapter.setTrue(position);
                            mPosition = position;
                            adapter.isCheckMap.put(position, true);
                            adapter.notifyDataSetChanged();
                            // Clearing the text fires `afterTextChanged`. Its empty check skips
                            // the reset, and the two assignments that follow set the tapped
                            // package's amount and id.
                            etRechargeMoney.setText("");
                            mAddMoney = list.get(position).getMoney();
                            mSrId = list.get(position).getId();
                        }
                    });
                }
            } else if (flag.equals("payway")) {
                if (NetResult.isSuccess3(this, success, object, error)) {
                    JSONArray data = JSONObject.parseObject(object).getJSONArray("data");
                    // This assigns the field, so `showPayPop` later receives these methods.
                    list = JSON.parseArray(data.toJSONString(), PaywayEntity.class);

                    if (list != null && list.size() > 0) {
                        createOrder();
                        // The first method is the default choice before the user taps one in the
                        // popup.
                        mPaywayentity = list.get(0);
                    }
                }
            } else if (flag.equals("createmealorder")) {
                if (NetResult.isSuccess3(this, success, object, error)) {
                    JSONObject data = JSONObject.parseObject(object).getJSONObject("data");

                    order_id = data.getString("order_id");

                    // The popup opens only after the order exists, so `order_id` is set before
                    // `pay` can run.
                    showPayPop(list);
                } else {
                    // On failure the body is still parsed for errmsg. A body that is not JSON
                    // ends in the catch below.
                    String message = JSONObject.parseObject(object).getString("errmsg");
                    T.showMessage(this, message);
                }
            } else if (flag.equals("postpay")) {
                if (NetResult.isSuccess3(this, success, object, error)) {
                    // Only ids 2, 3 and 1 are handled; any other method id does nothing after a
                    // successful reply.
                    if (mPaywayentity.getId() == 2) {
                        // For WeChat, `pay_data` is an object whose fields are copied unchanged
                        // into the SDK request.
                        JSONObject pay_data = JSONObject.parseObject(object).getJSONObject("data").getJSONObject("pay_data");

                        String appid = pay_data.getString("appid");
                        String partnerid = pay_data.getString("partnerid");
                        String prepayid = pay_data.getString("prepayid");
                        String timestamp = pay_data.getString("timestamp");
                        String noncestr = pay_data.getString("noncestr");
                        String pg = pay_data.getString("package");
                        String sign = pay_data.getString("sign");

                        WeChatPay(appid, partnerid, prepayid, timestamp, noncestr, pg, sign);
                    } else if (mPaywayentity.getId() == 3) {
                        // For Alipay, `pay_data` is a single order string passed straight to
                        // `PayTask`.
                        recharge(JSONObject.parseObject(object).getJSONObject("data").getString("pay_data"));
                    } else if (mPaywayentity.getId() == 1) {
                        T.showMessage(this, "支付成功");
                        finish();
                    }
                } else {
                    T.showMessage(this, "支付失败");
                }
            }
        } catch (Exception e) {

        }

    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null `data` means the child screen returned no result, and the shown reward balance
        // stays as it was.
        if (requestCode == 1 && data != null) {
            // This local money is the returned reward balance and leaves the wallet balance field
            // untouched. It also becomes the amount the next withdrawal or red pack screen gets.
            int money = data.getIntExtra("money", 0);
            reward_money = money;
            tvRedPack.setText(NumUtil.NumberFormat((float) (money / 100.0), 2));
        }
    }


    /**
     * `PayTask.payV2` blocks until the Alipay flow ends, so it runs on a new thread. Passing true
     * asks the SDK to show its loading indicator, and the result map is posted to `mHandler` to be
     * handled on the main thread.
     */
    public void recharge(final String code) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask payTask = new PayTask(WalletActivity.this);
                final Map<String, String> result = payTask.payV2(code, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }

    /**
     * This Handler is built without a Looper argument, so it binds to the thread that creates the
     * activity. Its toasts and `finish` therefore run on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {

                    @SuppressWarnings("unchecked")

                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // The status is compared as a string. Any status other than the success code,
                    // including cancellation, shows the failure toast and keeps the screen open.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        ToastUtil.showToast("支付成功！");
                        finish();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        ToastUtil.showToast("支付失败！");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Builds a WeChat `PayReq` from the server-signed fields and hands it to the WeChat app
     * through `api`. This method does not receive the payment outcome.
     */
    private void WeChatPay(String appid, String partnerid, String prepayid, String timestamp, String noncestr, String pg, String sign) {
        PayReq req = new PayReq();
        req.appId = appid;
        req.partnerId = partnerid;
        req.prepayId = prepayid;
        req.nonceStr = noncestr;
        req.timeStamp = timestamp;
        req.packageValue = pg;
        req.sign = sign;
        // `extData` is a fixed string carried with the request.
        req.extData = "app_data";
        api.sendReq(req);
    }

}
