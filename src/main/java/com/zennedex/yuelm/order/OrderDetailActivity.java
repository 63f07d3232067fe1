/*
 * Shows one service order, fetched by the intent's "order_id", as a list of rows plus a horizontal
 * strip of action buttons, and runs the tapped action. A tap stores the button in orderStatus and
 * mBtnItem. It then opens a confirm dialog, fetches payment methods, gets a location first, opens
 * another screen, or posts the change at once. Every server reply comes back to onAccessComplete,
 * which branches on the request flag and then on orderStatus. Payment goes from the method list,
 * to a popup, to the pay request, and then to WeChat, to Alipay on a worker thread, or straight to
 * success. Many successful actions reload the detail to refresh the rows and buttons.
 */
package com.zennedex.yuelm.order;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.activity.me.AppointmentActivity;
import com.zennedex.yuelm.activity.me.PayFinishActivity;
import com.zennedex.yuelm.adapter.OrderDetailAdapter;
import com.zennedex.yuelm.adapter.OrderDetailStateAdapter;
import com.zennedex.yuelm.adapter.PayWayAdapter;
import com.zennedex.yuelm.dao.BaseFramActivity;
import com.zennedex.yuelm.entity.DetailOrderEntity;
import com.zennedex.yuelm.entity.Order;
import com.zennedex.yuelm.entity.OrderMultiEntity;
import com.zennedex.yuelm.entity.PaywayEntity;
import com.zennedex.yuelm.network.MQuery;
import com.zennedex.yuelm.network.NetResult;
import com.zennedex.yuelm.network.OkhttpUtils;
import com.zennedex.yuelm.utils.CashierInputFilter;
import com.zennedex.yuelm.utils.DensityUtil;
import com.zennedex.yuelm.utils.PayResult;
import com.zennedex.yuelm.utils.SPUtils;
import com.zennedex.yuelm.utils.T;
import com.zennedex.yuelm.utils.ToastUtil;
import com.zennedex.yuelm.weiget.EditTextWithDel;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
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
 * 订单详情：订单信息列表和操作按钮，按钮的处理与订单列表（OrderFragment）相同
 */
public class OrderDetailActivity extends BaseFramActivity implements View.OnClickListener, OkhttpUtils.OkhttpListener, TencentLocationListener {

    /**
     * Request code that ties the permission result in onRequestPermissionsResult to this request.
     */
    private static final int ACCESS_COARSE_LOCATION = 65;
    /**
     * The message "what" code the Alipay worker thread uses to post its result to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1001;

    private MQuery mq;
    private RecyclerView recycler;
    private RecyclerView rvState;
    private String token;
    /**
     * Order id from the intent, 0 when missing; getDetail sends it as order_id.
     */
    private int id;
    /**
     * 详情的订单字段，按钮操作从这里取订单号、金额等
     */
    private Order mOrder;

    /**
     * 最近点击的按钮；确认框、接口返回和定位回调都按它继续
     */
    private int orderStatus = -1;
    /**
     * The tapped button; its id is sent as btn_id by dealOrder and setFinalPay.
     */
    private DetailOrderEntity.BtnListBean mBtnItem;

    private int from;//  1.头部 2.尾款
    /**
     * Order number used for the pay request, passed as WeChat extData, and passed to
     * PayFinishActivity.
     */
    private String order_id;
    /**
     * Amount sent with both the payment-method query and the pay request. It is pay_money for the
     * first payment and final_money for the final payment.
     */
    private int mMoney;
    /**
     * Chosen payment method. The payway reply sets it to the first entry, popup taps change it,
     * and both pay and the postpay branch read it.
     */
    private PaywayEntity mPaywayentity;
    private PopupWindow popWindow;

    private String mLongitude;
    private String mLatitude;

    private IWXAPI api;
    /**
     * Created on the thread that builds the activity, which is the main thread, so the Alipay
     * result posted from the worker thread is handled on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SDK_PAY_FLAG) {
                @SuppressWarnings("unchecked")
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                    ToastUtil.showToast("支付成功！");
                    paySuccess();
                } else {
                    ToastUtil.showToast("支付失败！");
                }
            }
        }
    };

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_detail);
    }

    @Override
    public void initView() {
        mq = new MQuery(this);
        mq.id(R.id.back).clicked(this);
        mq.id(R.id.title).text("订单详情");
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        token = SPUtils.getPrefString(this, "token", "");
        // Stays 0 if the extra is missing, and the detail request is still sent with that value.
        id = getIntent().getIntExtra("order_id", 0);
        recycler = (RecyclerView) findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        rvState = (RecyclerView) findViewById(R.id.rvState);
        rvState.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // 空字符串表示还没有位置，开始、完成服务前要先定位
        mLatitude = SPUtils.getPrefString(this, "latitude", "");
        mLongitude = SPUtils.getPrefString(this, "longitude", "");
    }

    @Override
    public void initData() {
        getDetail();
    }

    /**
     * Called when the page loads and again after actions succeed, to reload both lists.
     */
    private void getDetail() {
        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("token", token);
            map.put("order_id", id);
            mq.okRequest().setParams(map).setFlag("orderdetail").byGet("https://app.example/api/order/service_order_detail", this);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    private void showDetail(JSONObject data) {
        // The same data object is parsed twice: Order gives the fields the buttons need, and
        // DetailOrderEntity gives the rows and buttons.
        mOrder = JSON.parseObject(data.toJSONString(), Order.class);
        DetailOrderEntity detail = JSON.parseObject(data.toJSONString(), DetailOrderEntity.class);
        // 头部是标题，中间是各行信息（含订单状态），最后是尾部
        List<OrderMultiEntity> list = new ArrayList<>();
        DetailOrderEntity.OrderListBean head = new DetailOrderEntity.OrderListBean();
        head.setKey("订单信息");
        list.add(entity(OrderMultiEntity.HEAD, head));
        if (detail.getOrder_list() != null) {
            for (DetailOrderEntity.OrderListBean bean : detail.getOrder_list()) {
                list.add(entity(OrderMultiEntity.ITEM, bean));
            }
        }
        // The footer entry has a null bean. With three rows from the server the adapter gets five
        // entries: head, three items and foot.
        list.add(entity(OrderMultiEntity.FOOT, null));
        recycler.setAdapter(new OrderDetailAdapter(this, list));
        // A missing btn_list gives an empty strip instead of a null list.
        List<DetailOrderEntity.BtnListBean> buttons = detail.getBtn_list() != null ? detail.getBtn_list() : new ArrayList<DetailOrderEntity.BtnListBean>();
        OrderDetailStateAdapter stateAdapter = new OrderDetailStateAdapter(this, R.layout.item_order_state, buttons);
        stateAdapter.setOnItemClickListener(new OrderDetailStateAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, DetailOrderEntity.BtnListBean status) {
                operationOrder(status);
            }
        });
        rvState.setAdapter(stateAdapter);
    }

    private OrderMultiEntity entity(int type, DetailOrderEntity.OrderListBean bean) {
        OrderMultiEntity entity = new OrderMultiEntity();
        entity.setItemType(type);
        entity.setmOrderList(bean);
        return entity;
    }

    /**
     * 按钮id即 OrderStatus 里的操作码
     */
    private void operationOrder(DetailOrderEntity.BtnListBean item) {
        // Recorded before the switch, because the dialogs, permission result, location callback
        // and server reply all branch on it later.
        orderStatus = item.getId();
        mBtnItem = item;
        switch (item.getId()) {
            case OrderStatus.deleteOrder:
            case OrderStatus.cancelOrder:
            case OrderStatus.refusedOrder:
                showConfirmDialog();
                break;
            case OrderStatus.payOrder:
                // from=1 marks the first payment. The chain is getPayWay, then the payway reply,
                // then showPayPop, then pay, then the postpay reply.
                from = 1;
                order_id = mOrder.getOrder_id();
                mMoney = mOrder.getPay_money();
                getPayWay();
                break;
            case OrderStatus.remindOrder:
            case OrderStatus.acceptOrder:
            case OrderStatus.goOrder:
            case OrderStatus.remindPay:
                // These actions need no confirmation and are posted at once. If no location was
                // ever found, the coordinates are sent as "".
                dealOrder();
                break;
            case OrderStatus.startOrder:
            case OrderStatus.finishOrder:
                // 没有位置时先定位，定位成功后在 onLocationChanged 里继续
                if (!mLatitude.equals("")) {
                    afterLocation();
                } else {
                    showLocationPermissRequest();
                }
                break;
            case OrderStatus.payFinalOrder:
                from = 2;
                order_id = mOrder.getOrder_id();
                mMoney = mOrder.getFinal_money();
                getPayWay();
                break;
            case OrderStatus.againOrder:
                // Opens a new appointment with the same provider and service. The current page
                // stays open.
                Intent intent = new Intent(this, AppointmentActivity.class);
                intent.putExtra("id", mOrder.getUid());
                intent.putExtra("service_id", mOrder.getPub_id());
                startActivity(intent);
                break;
            case OrderStatus.commentOrder:
                Intent i = new Intent(this, CommentActivity.class);
                i.putExtra("name", mOrder.getName());
                i.putExtra("pub_content", mOrder.getPub_content());
                i.putExtra("pub_sort", mOrder.getPub_sort());
                i.putExtra("pub_price_unit", mOrder.getPub_price_unit());
                i.putExtra("order_time", mOrder.getOrder_time());
                i.putExtra("pub_image", mOrder.getPub_image());
                i.putExtra("headimgurl", mOrder.getHeadimgurl());
                i.putExtra("id", mOrder.getId());
                startActivity(i);
                break;
        }
    }

    /**
     * Only the finish and start actions continue here. Any other orderStatus, for example one set
     * by a later tap, does nothing.
     */
    private void afterLocation() {
        if (orderStatus == OrderStatus.finishOrder) {
            showConfirmDialog();
        } else if (orderStatus == OrderStatus.startOrder) {
            showSetRemindConfirmDialog();
        }
    }

    /**
     * If the permission must be requested, the flow continues in onRequestPermissionsResult. A
     * denial ends it silently until the button is tapped again.
     */
    private void showLocationPermissRequest() {
        if (isPermissionGranted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            StartLocal();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, ACCESS_COARSE_LOCATION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result must be for this request code and the first permission must be granted; an
        // empty result, as after a cancelled request, is ignored.
        if (requestCode == ACCESS_COARSE_LOCATION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            StartLocal();
        }
    }

    private void StartLocal() {
        TencentLocationRequest request = TencentLocationRequest.create();
        // Administrative-area level is enough detail here, since only the coordinates are used.
        request.setRequestLevel(TencentLocationRequest.REQUEST_LEVEL_ADMIN_AREA).setAllowDirection(true);
        TencentLocationManager.getInstance(this).requestLocationUpdates(request, this);
    }

    @Override
    public void onLocationChanged(TencentLocation tencentLocation, int error, String reason) {
        // Fixes with an error are ignored and updates keep coming until a good fix arrives or
        // onPause removes them.
        if (error == TencentLocation.ERROR_OK) {
            // 一次定位就够了
            TencentLocationManager.getInstance(this).removeUpdates(this);
            setTencentLocation(tencentLocation);
            // Stored only in these fields, not written back to preferences, and turned into text
            // by concatenation, so 116.39 becomes "116.39".
            mLongitude = tencentLocation.getLongitude() + "";
            mLatitude = tencentLocation.getLatitude() + "";
            afterLocation();
        }
    }

    @Override
    public void onStatusUpdate(String name, int status, String desc) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // A fix that has not arrived when the page pauses is dropped. The pending start or finish
        // action then does not resume until the button is tapped again.
        TencentLocationManager.getInstance(this).removeUpdates(this);
    }

    private void getPayWay() {
        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("token", token);
            map.put("money", mMoney);
            // This query is for an order payment, with is_recharge always 0 here; the reply is
            // handled under "payway".
            map.put("is_recharge", 0);
            mq.okRequest().setParams(map).setFlag("payway").byGet("https://app.example/api/user/get_payment", this);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    private void pay() {
        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("token", token);
            // The method's id is sent as pay_type, and the same id decides the client-side path in
            // the postpay branch.
            map.put("pay_type", mPaywayentity.getId());
            map.put("order_id", order_id);
            map.put("from", from);
            map.put("money", mMoney);
            map.put("payment", "app");
            mq.okRequest().setParams(map).setFlag("postpay").byPost("https://app.example/api/pay/post_pay", this);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * 定金付完去支付完成页，尾款付完刷新详情
     */
    private void paySuccess() {
        // Any from value other than 1, including 2 for the final payment, takes the reload branch.
        if (from == 1) {
            Intent intent = new Intent(this, PayFinishActivity.class);
            intent.putExtra("order_id", order_id);
            startActivity(intent);
        } else {
            getDetail();
        }
    }

    /**
     * Reached straight from the button for remind, accept, go and remind-pay, and through
     * showConfirmDialog for delete, cancel, refuse and finish. The reply always arrives under
     * "dealOrder".
     */
    private void dealOrder() {
        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("token", token);
            map.put("id", mOrder.getId());
            map.put("btn_id", mBtnItem.getId());
            map.put("cur_longitude", mLongitude);
            map.put("cur_latitude", mLatitude);
            mq.okRequest().setParams(map).setFlag("dealOrder").byPost("https://app.example/api/order/service_order_update", this);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交尾款，单位分
     */
    private void setFinalPay(int finalMoney) {
        // Uses the same endpoint as dealOrder but its own flag, so the reply is handled under
        // "startevent".
        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("token", token);
            map.put("id", mOrder.getId());
            map.put("btn_id", mBtnItem.getId());
            map.put("final_money", finalMoney);
            map.put("cur_longitude", mLongitude);
            map.put("cur_latitude", mLatitude);
            mq.okRequest().setParams(map).setFlag("startevent").byPost("https://app.example/api/order/service_order_update", this);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    private MaterialDialog buildDialog(View view) {
        // Neither the back key nor an outside touch closes the dialog; only the buttons on the
        // custom view do.
        MaterialDialog dialog = new MaterialDialog.Builder(this).cancelable(false).customView(view, false).build();
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_dialog_wechat);
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        // A fixed width of 300dp, converted to pixels, with height fitting the content.
        p.width = DensityUtil.dip2px(300);
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setAttributes(p);
        // The dialog is already showing when it is returned, and callers attach their button
        // listeners afterwards.
        dialog.show();
        return dialog;
    }

    private void showConfirmDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_comfirm, null, false);
        Button next = (Button) view.findViewById(R.id.next);
        Button cancel = (Button) view.findViewById(R.id.cancel);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView titleTip = (TextView) view.findViewById(R.id.titleTip);
        titleTip.setVisibility(View.VISIBLE);
        next.setText("确定");
        // Only these four actions set text; for any other orderStatus the layout's own title and
        // tip text stay.
        if (orderStatus == OrderStatus.deleteOrder) {
            title.setText("确定删除订单吗");
            titleTip.setText("删除之后不可恢复");
        } else if (orderStatus == OrderStatus.cancelOrder) {
            title.setText("确定取消订单吗");
            titleTip.setText("取消后无法恢复，诚意金、优惠券可退回");
        } else if (orderStatus == OrderStatus.refusedOrder) {
            title.setText("确认拒绝接单吗");
            titleTip.setText("拒绝之后不可重新接单");
        } else if (orderStatus == OrderStatus.finishOrder) {
            title.setText("确认完成服务吗");
            titleTip.setText("如无争议服务收益将在两个小时之内到达您的账户");
        }
        next.setTextColor(getResources().getColor(R.color.info_text_color));
        next.setBackgroundResource(R.drawable.changitem_btn_gray);
        final MaterialDialog dialog = buildDialog(view);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then posts the action tapped last; the reply is handled under
                // "dealOrder".
                dialog.dismiss();
                dealOrder();
            }
        });
    }

    /**
     * 开始服务前设置尾款，带小数的金额按分提交
     */
    private void showSetRemindConfirmDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_set_remind, null, false);
        Button next = (Button) view.findViewById(R.id.next);
        Button cancel = (Button) view.findViewById(R.id.cancel);
        TextView title = (TextView) view.findViewById(R.id.title);
        final EditTextWithDel nick = (EditTextWithDel) view.findViewById(R.id.nick);
        // The input is limited by CashierInputFilter and a decimal-number keyboard before any
        // value is read.
        nick.setFilters(new InputFilter[]{new CashierInputFilter()});
        nick.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        title.setText("设置尾款");
        final MaterialDialog dialog = buildDialog(view);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before validation, so an empty or unparseable amount shows a
                // message and the start button must be tapped again.
                dialog.dismiss();
                String money = nick.getText().toString().trim();
                if (money.equals("")) {
                    T.showMessage(OrderDetailActivity.this, "请设置尾款");
                    return;
                }
                try {
                    // Yuan are converted to fen with rounding. For example "12.5" gives 1250, and
                    // "0.1" gives 10.000000000000002, which rounds to 10.
                    setFinalPay((int) Math.round(Double.parseDouble(money) * 100));
                } catch (NumberFormatException e) {
                    T.showMessage(OrderDetailActivity.this, "请设置尾款");
                }
            }
        });
    }

    /**
     * 接单、出发后的提示，点按钮刷新详情
     */
    private void showTip(String text) {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_tip, null, false);
        TextView title = (TextView) view.findViewById(R.id.title);
        Button next = (Button) view.findViewById(R.id.next);
        title.setText(text);
        // Unlike the confirm dialog this one has only a confirm button. The detail reload happens
        // only when it is tapped.
        final MaterialDialog dialog = buildDialog(view);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getDetail();
                T.showMessage(OrderDetailActivity.this, "操作成功");
            }
        });
    }

    /**
     * 支付方式弹窗，默认选第一种
     */
    private void showPayPop(List<PaywayEntity> list) {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_pay_way, null);
        ImageView ivCancel = (ImageView) view.findViewById(R.id.ivCancel);
        TextView tvPay = (TextView) view.findViewById(R.id.tvPay);
        RecyclerView recycler = (RecyclerView) view.findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        final PayWayAdapter adapter = new PayWayAdapter(this, R.layout.item_pay, list);
        recycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new PayWayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, PaywayEntity item) {
                // Moves the adapter's selection to the tapped row and redraws; the choice used for
                // paying is the mPaywayentity set below.
                adapter.setTrue(position);
                adapter.notifyDataSetChanged();
                mPaywayentity = item;
            }
        });
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });
        tvPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing also runs the dismiss listener below, which restores the page's
                // brightness.
                popWindow.dismiss();
                pay();
            }
        });
        // Focusable, so back presses and outside touches go to the popup; dismissing that way
        // restores the brightness too.
        popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 弹窗打开时压暗页面，关闭时恢复
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        // The anchor only supplies the window to attach to; the popup is placed at the bottom of
        // the screen.
        View anchor = findViewById(R.id.pop_like);
        popWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 支付宝支付，payV2 会阻塞，放在子线程
     */
    private void recharge(final String code) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // payV2 blocks until the Alipay screen returns; the result map goes to mHandler,
                // which checks resultStatus.
                Map<String, String> result = new PayTask(OrderDetailActivity.this).payV2(code, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    //微信支付
    private void WeChatPay(JSONObject pay_data) {
        PayReq req = new PayReq();
        // Every field comes from the server's pay_data object under these exact keys. The sign is
        // the server's and is passed on unchanged.
        req.appId = pay_data.getString("appid");
        req.partnerId = pay_data.getString("partnerid");
        req.prepayId = pay_data.getString("prepayid");
        req.nonceStr = pay_data.getString("noncestr");
        req.timeStamp = pay_data.getString("timestamp");
        req.packageValue = pay_data.getString("package");
        req.sign = pay_data.getString("sign");
        // The order number rides along as extData, so the WeChat result can be matched to this
        // order.
        req.extData = order_id;
        api.sendReq(req);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public void onAccessComplete(boolean success, String object, IOException error, String flag) {
        // Any exception in a branch below, such as a missing data field, is caught at the end and
        // ignored.
        try {
            if (flag.equals("orderdetail")) {
                if (NetResult.isSuccess3(this, success, object, error)) {
                    showDetail(JSONObject.parseObject(object).getJSONObject("data"));
                }
            } else if (flag.equals("dealOrder")) {
                if (NetResult.isSuccess3(this, success, object, error)) {
                    // Branches on the action tapped last. Delete closes the page, accept and go
                    // show a tip that reloads when tapped, and everything else reloads at once
                    // with a matching message.
                    if (orderStatus == OrderStatus.deleteOrder) {
                        // 删除后订单已不存在，关闭详情
                        T.showMessage(this, "删除订单成功");
                        finish();
                    } else if (orderStatus == OrderStatus.acceptOrder) {
                        showTip("您已接单，请做好服务准备");
                    } else if (orderStatus == OrderStatus.goOrder) {
                        // The \n is deliberate, so the tip wraps at that point in the dialog.
                        showTip("您已开始出发，请及时前往目\n的地");
                    } else {
                        getDetail();
                        if (orderStatus == OrderStatus.cancelOrder) {
                            T.showMessage(this, "取消订单成功");
                        } else if (orderStatus == OrderStatus.refusedOrder) {
                            T.showMessage(this, "拒绝订单成功");
                        } else if (orderStatus == OrderStatus.remindOrder) {
                            T.showMessage(this, "提醒接单成功");
                        } else {
                            T.showMessage(this, "操作成功");
                        }
                    }
                } else {
                    T.showMessage(this, "操作失败，请重试");
                }
            } else if (flag.equals("startevent")) {
                if (NetResult.isSuccess3(this, success, object, error)) {
                    getDetail();
                    T.showMessage(this, "操作订单成功");
                } else {
                    T.showMessage(this, "操作订单失败，请重试");
                }
            } else if (flag.equals("payway")) {
                if (NetResult.isSuccess3(this, success, object, error)) {
                    JSONArray data = JSONObject.parseObject(object).getJSONArray("data");
                    List<PaywayEntity> list = JSON.parseArray(data.toJSONString(), PaywayEntity.class);
                    // An empty or missing method list shows no popup, so nothing visible happens.
                    if (list != null && list.size() > 0) {
                        // The first method is chosen by default, so tapping pay with no row
                        // touched still has a method.
                        mPaywayentity = list.get(0);
                        showPayPop(list);
                    }
                }
            } else if (flag.equals("postpay")) {
                if (NetResult.isSuccess3(this, success, object, error)) {
                    JSONObject data = JSONObject.parseObject(object).getJSONObject("data");
                    // Id 2 takes pay_data as an object for WeChat, id 3 takes it as a string for
                    // Alipay, and id 1 succeeds at once. Any other id does nothing.
                    if (mPaywayentity.getId() == 2) {
                        WeChatPay(data.getJSONObject("pay_data"));
                    } else if (mPaywayentity.getId() == 3) {
                        recharge(data.getString("pay_data"));
                    } else if (mPaywayentity.getId() == 1) {
                        // 余额支付直接成功
                        ToastUtil.showToast("支付成功！");
                        paySuccess();
                    }
                } else {
                    T.showMessage(this, "支付失败");
                }
            }
        } catch (Exception e) {

        }
    }
}
