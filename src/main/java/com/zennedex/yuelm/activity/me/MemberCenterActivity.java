/*
 * Runs the VIP membership screen: it shows the cached profile and VIP state from preferences,
 * loads the packages that can be bought, and drives a purchase. A purchase is a chain of requests
 * whose replies all arrive in onAccessComplete, routed by flag. "payway" loads the payment methods
 * and triggers createOrder, and "createviporder" stores order_id and opens the payment popup. The
 * popup's pay button sends "postpay", whose reply goes to the WeChat SDK or the Alipay SDK, or is
 * treated as done. The steps share mMoney, mid, order_id, mPaywayentity and list, so each step
 * reads what the previous reply left in them.
 */
package com.zennedex.yuelm.activity.me;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.adapter.PayWayAdapter;
import com.zennedex.yuelm.adapter.VipMealAdapter;
import com.zennedex.yuelm.dao.BaseFramActivity;
import com.zennedex.yuelm.entity.PaywayEntity;
import com.zennedex.yuelm.entity.VipMealEntity;
import com.zennedex.yuelm.network.MQuery;
import com.zennedex.yuelm.network.NetResult;
import com.zennedex.yuelm.network.OkhttpUtils;
import com.zennedex.yuelm.utils.ClickLimit;
import com.zennedex.yuelm.utils.DensityUtil;
import com.zennedex.yuelm.utils.GetStrTime;
import com.zennedex.yuelm.utils.ImageUtils;
import com.zennedex.yuelm.utils.NumUtil;
import com.zennedex.yuelm.utils.PayResult;
import com.zennedex.yuelm.utils.SPUtils;
import com.zennedex.yuelm.utils.T;
import com.zennedex.yuelm.utils.ToastUtil;
import com.zennedex.yuelm.weiget.CircularImage;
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

/**
 *@description 会员中心
 */
public class MemberCenterActivity extends BaseFramActivity implements View.OnClickListener, OkhttpUtils.OkhttpListener{
    /**
     * Every request goes through this helper, so it must be built before any of them is made.
     */
    private MQuery mq;
    private CircularImage ivHead;
    private TextView tvName,tvVip,tvPayMoney,tvPackage,tvMoney,tvEndTime;
    private LinearLayout llVip;
    private ImageView ivdrill,ivAliPay,ivWechatPay;
    private RecyclerView recycler;
    private GridLayoutManager gridLayoutManager;
    /**
     * Price of the selected package in the server's unit, shown divided by 100; it stays 0 until
     * packages load, which keeps getPayWay from sending anything.
     */
    private int mMoney;
    /**
     * Set from the create_vip_order reply and sent with the pay request.
     */
    private String order_id;
    /**
     * Id of the selected package, sent as sv_id when the order is created.
     */
    private int mid;
    private PopupWindow popWindow;
    /**
     * Payment method used by pay(); it defaults to the first method returned and changes when a
     * row in the popup is tapped. Its id picks the branch taken on the postpay reply.
     */
    private PaywayEntity mPaywayentity;
    /**
     * Message what value that tags the Alipay result posted from the worker thread to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1001;
    private IWXAPI api;
    /**
     * Index of the selected package; it starts at 0 because the first package is preselected when
     * the list loads.
     */
    private int mPosition = 0;
    /**
     * Payment methods from the last "payway" reply, kept in a field so the popup can be built once
     * the order reply arrives.
     */
    List<PaywayEntity> list=new ArrayList<>();

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_member_center);
        //微信支付
        api = WXAPIFactory.createWXAPI(this,"YOUR_WECHAT_APP_ID");

    }

    @Override
    public void initData() {
        // The package request goes out first; its reply fills the grid and price labels later,
        // while the cached profile below is shown at once.
        getPackage();
        String headUrl = SPUtils.getPrefString(this, "headimgurl","");
        if (headUrl!=null){
            ImageUtils.loadImageViewLoding(this,headUrl,ivHead,R.mipmap.defalt_head,R.mipmap.defalt_head);
        }
        tvName.setText(SPUtils.getPrefString(this, "name",""));
        ivdrill.setImageResource(R.mipmap.vip);
        tvVip.setText("VIP");
        //设置会员
        if (SPUtils.getPrefInt(this,"is_vip",0)==0){
            llVip.setBackgroundResource(R.drawable.changitem_btn_not_vip);
        }else {
            llVip.setBackgroundResource(R.drawable.changitem_btn);
        }

       // vip_end_time is stored in seconds; 0 hides the expiry label.
       if ( SPUtils.getPrefInt(this,"vip_end_time",0)==0){
           tvEndTime.setVisibility(View.GONE);
       }else {
           tvEndTime.setVisibility(View.VISIBLE);
           // The cast to long happens before the multiply, so a seconds value around 1.7 billion
           // times 1000 does not overflow int (max 2,147,483,647).
           long end_time =  (long) SPUtils.getPrefInt(this,"vip_end_time",0)*1000;
           tvEndTime.setText(GetStrTime.getStrTimeYMD(end_time)+" 到期");
       }

    }
    //获取套餐
    private void getPackage() {
        try {
            HashMap<String, Object> map = new HashMap<>();
            // Sent with no parameters; the reply is handled under the "vippackage" flag.
            mq.okRequest().setParams(map).setFlag("vippackage").byGet("https://www.server.example/api/system/vip_meal", this);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initView() {
        mq = new MQuery(this);
        mq.id(R.id.back).clicked(this);
        mq.id(R.id.tvOpen).clicked(this);
        ivHead = (CircularImage) findViewById(R.id.ivHead);
        tvName = (TextView) findViewById(R.id.tvName);
        tvVip = (TextView) findViewById(R.id.tvVip);
        tvPayMoney = (TextView) findViewById(R.id.tvPayMoney);
        tvPackage = (TextView) findViewById(R.id.tvPackage);
        tvMoney = (TextView) findViewById(R.id.tvMoney);
        llVip = (LinearLayout) findViewById(R.id.llVip);
        ivdrill = (ImageView) findViewById(R.id.ivdrill);
        ivAliPay = (ImageView) findViewById(R.id.ivAliPay);
        ivWechatPay = (ImageView) findViewById(R.id.ivWechatPay);
        recycler = (RecyclerView) findViewById(R.id.recycler);
        tvEndTime = (TextView) findViewById(R.id.tvEndTime);
        // Packages are laid out four per row, with 5 dp of spacing converted to pixels.
        gridLayoutManager = new GridLayoutManager(this, 4);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);//设置为垂直布局，这也是默认的
        recycler.setLayoutManager(gridLayoutManager);
        recycler.addItemDecoration(new GridSpace(DensityUtil.dip2px(5f)));
        //中划线
        tvPayMoney.getPaint().setFlags(Paint. STRIKE_THRU_TEXT_FLAG);
        tvPayMoney.getPaint().setAntiAlias(true);


        ivAliPay.setOnClickListener(this);
        ivWechatPay.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.tvOpen:
                getPayWay();
                break;
            // ivCancel lives in the popup and gets this listener in showPayPop, so this case only
            // fires after popWindow has been created.
            case R.id.ivCancel:
                popWindow.dismiss();
                break;

        }
    }

    //获取支付方式
    private void getPayWay() {
        // Nothing is sent until a package has set mMoney above 0, so tapping open before the
        // packages load does nothing.
        if (mMoney>0){
            try {
                HashMap<String, Object> map = new HashMap<>();
                map.put("token", SPUtils.getPrefString(this, "token", ""));
                map.put("money",mMoney);
                map.put("is_recharge",0);
                // The reply is handled under "payway", which goes on to create the order.
                mq.okRequest().setParams(map).setFlag("payway").byGet("https://www.server.example/api/user/get_payment", this);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }

    }


    //生成订单
    private void createOrder() {
        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("token", SPUtils.getPrefString(this, "token", ""));
            // Uses the package and price selected at the moment of the call; the reply under
            // "createviporder" supplies order_id.
            map.put("sv_id",mid);
            map.put("pay_money",mMoney);
            mq.okRequest().setParams(map).setFlag("createviporder").byPost("https://www.server.example/api/order/create_vip_order", this);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    //微信/支付宝/余额，充值/支付
    private void pay() {
        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("token", SPUtils.getPrefString(this, "token", ""));
            map.put("money", mMoney);
            map.put("order_id", order_id);
            // mPaywayentity is the first payment method unless the user picked another row in the
            // popup.
            map.put("pay_type", mPaywayentity.getId());
            map.put("from", 3);
            map.put("payment", "app");
            mq.okRequest().setParams(map).setFlag("postpay").byPost("https://www.server.example/api/pay/post_pay", this);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    //支付弹框
    private void showPayPop(List<PaywayEntity> list){
        // Builds the payment popup from list; tapping a row only records the choice, and tapping
        // tvPay closes the popup and calls pay() with it.
        View view = LayoutInflater.from(this).inflate(R.layout.pop_pay_way, null);
        ImageView ivCancel = view.findViewById(R.id.ivCancel);
        RecyclerView recycler =  view.findViewById(R.id.recycler);
        TextView tvPay =  view.findViewById(R.id.tvPay);
        ivCancel.setOnClickListener(this);
        LinearLayoutManager VerticalLayoutManager1 = new LinearLayoutManager(MemberCenterActivity.this);
        VerticalLayoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(VerticalLayoutManager1);
        PayWayAdapter adapter=new PayWayAdapter(MemberCenterActivity.this,R.layout.item_pay,list);
        recycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new PayWayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, PaywayEntity item) {
                // Marks the tapped row as selected in the adapter and redraws, then records the
                // method for pay().
                adapter.setTrue(position);
                adapter.isCheckMap.put(position, true);
                adapter.notifyDataSetChanged();
                mPaywayentity = item;

            }
        });
        tvPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing runs the dismiss listener, which restores the window alpha.
                popWindow.dismiss();
              pay();
            }
        });
        // The true constructor argument makes the popup focusable, so it receives key events such
        // as back.
        popWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popWindow.setFocusable(true);
        WindowManager.LayoutParams lp=getWindow().getAttributes();
        // The activity window is dimmed to 70% opacity while the popup is open; the dismiss
        // listener sets it back to 1.0.
        lp.alpha=0.7f;
        getWindow().setAttributes(lp);
        popWindow.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });
        //对话框消失，背景透明度设置为1
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // 在dismis的时候把背景透明度改回来
                WindowManager.LayoutParams lp=getWindow().getAttributes();
                lp.alpha=1.0f;
                getWindow().setAttributes(lp);
            }
        });

        // Shown full width at the bottom of the window, anchored through the pop_like view.
        popWindow.showAtLocation((View) findViewById(R.id.pop_like), Gravity.BOTTOM,0,0);

    }

    @Override
    public void onAccessComplete(boolean success, String object, IOException error, String flag) {
        try {
            if (flag.equals("vippackage")){
                if (NetResult.isSuccess3(this, success, object, error)) {
                    JSONArray data = JSONObject.parseObject(object).getJSONArray("data");
                    List<VipMealEntity> list = JSON.parseArray(data.toJSONString(),VipMealEntity.class);
                    // With an empty or missing package list the section is not shown and mMoney
                    // stays 0.
                    if (list!=null&&list.size()>0){
                        tvPackage.setVisibility(View.VISIBLE);
                        recycler.setVisibility(View.VISIBLE);
                        VipMealAdapter adapter=new VipMealAdapter(this,R.layout.item_vip_meal,list);
                        recycler.setAdapter(adapter);
                        // The first package is shown as selected: a real_money of 990 becomes 9.9
                        // before NumUtil.NumberFormat formats it with the argument 2, and the
                        // struck-through label shows money divided by 100.
                        tvMoney.setText("￥"+ NumUtil.NumberFormat((float) (list.get(0).getReal_money()/100.0),2));
                        tvPayMoney.setText("￥"+list.get(0).getMoney()/100);
                        mMoney = list.get(0).getReal_money();
                        mid = list.get(0).getId();
                        adapter.setOnItemClickListener(new VipMealAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position, VipMealEntity item) {
                                // Taps on the package already selected, or taps refused by
                                // ClickLimit.canClick(200), are ignored; otherwise the checked
                                // row, both price labels, mMoney and mid all move to the tapped
                                // package.
                                if (ClickLimit.canClick(200)&&position!=mPosition) {
                                    adapter.setTrue(position);
                                    mPosition = position;
                                    adapter.isCheckMap.put(position, true);
                                    adapter.notifyDataSetChanged();
                                    tvMoney.setText("￥"+NumUtil.NumberFormat((float) (list.get(position).getReal_money()/100.0),2));
                                    tvPayMoney.setText("￥"+list.get(position).getMoney()/100);
                                    mMoney = list.get(position).getReal_money();
                                    mid = list.get(position).getId();

                                }
                            }
                        });
                    }
                }

            }else if (flag.equals("payway")){
                if (NetResult.isSuccess3(this,success,object,error)){
                    JSONArray data= JSONObject.parseObject(object).getJSONArray("data");
                    // Stored in the field, not a local, because showPayPop needs it after the
                    // order reply.
                    list = JSON.parseArray(data.toJSONString(), PaywayEntity.class);
                    if (list!=null&&list.size()>0){
                        // The order is created only when at least one payment method exists, and
                        // the first method becomes the default for pay().
                        createOrder();
                        mPaywayentity = list.get(0);
                    }
                }
            }else if (flag.equals("createviporder")){
                if (NetResult.isSuccess3(this,success,object,error)){
                    // order_id must be stored before showPayPop, since pay() reads it when the
                    // popup's pay button is tapped.
                    order_id= JSONObject.parseObject(object).getJSONObject("data").getString("order_id");
                    //显示支付弹框
                      showPayPop(list);
                }
            }else if (flag.equals("postpay")){
                if (NetResult.isSuccess3(this,success,object,error)){
                    //设置vip
                    SPUtils.setPrefInt(this,"is_vip",1);
                    // The method's id chooses how the server's pay_data is used: for 2 it is an
                    // object of WeChat request fields, for 3 a string handed to Alipay, and 1
                    // needs no SDK and closes the screen at once.
                    if (mPaywayentity.getId()==2){
                        //微信
                        JSONObject pay_data= JSONObject.parseObject(object).getJSONObject("data").getJSONObject("pay_data");
                        String appid = pay_data.getString("appid");
                        String partnerid = pay_data.getString("partnerid");
                        String prepayid = pay_data.getString("prepayid");
                        String timestamp = pay_data.getString("timestamp");
                        String noncestr = pay_data.getString("noncestr");
                        String pg = pay_data.getString("package");
                        String  sign = pay_data.getString("sign");
                        WeChatPay(appid,partnerid,prepayid,timestamp,noncestr,pg,sign);

                    }else if (mPaywayentity.getId()==3){
                        //支付宝
                        String pay_data= JSONObject.parseObject(object).getJSONObject("data").getString("pay_data");
                        recharge(pay_data);
                    }else if (mPaywayentity.getId()==1){
                        T.showMessage(this,"支付成功");
                        finish();
                    }

                }else {
                    // A failed postpay reply shows a failure message and keeps the screen open.
                    T.showMessage(this,"支付失败");
                }

            }

        }catch (Exception e){

        }

    }
    //支付宝充值
    public void recharge(final String code) {
        // PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread and posts
        // its result map to mHandler, which reads it on the main thread where toasts and finish
        // can run.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask payTask = new PayTask(MemberCenterActivity.this);
                // The true argument asks the SDK to show its loading indicator.
                Map<String, String> result = payTask.payV2(code, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
    /**
     * Created on the main thread and bound to its looper, so handleMessage runs there; only
     * SDK_PAY_FLAG messages are acted on.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();// 同步返回需要验证的信息
                    // Only "9000" closes the screen; every other status leaves it open with a
                    // failure toast.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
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
        };
    };
    //微信
    private void WeChatPay(String appid,String partnerid, String prepayid, String timestamp,String noncestr, String pg, String sign) {
        // Copies the server's pay_data fields into a PayReq and hands it to the WeChat app through
        // api; the payment's outcome is not read in this class.
        PayReq req = new PayReq();
        req.appId = appid;
        req.partnerId = partnerid;
        req.prepayId = prepayid;
        req.nonceStr = noncestr;
        req.timeStamp = timestamp;
        req.packageValue = pg;
        req.sign = sign;
        req.extData = "app_data"; // optional
        api.sendReq(req);
    }

}
