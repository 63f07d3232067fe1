/*
 * Shows one tab of service orders, filtered by the order status passed in as "id", and runs each
 * order button's action: confirm-then-update calls, entering a final amount, paying with a chosen
 * method, or opening another screen. Every request goes through MQuery with a flag string, and
 * onAccessComplete chooses its handler by that flag, so a request and its handler are tied only by
 * matching strings. Fields such as orderStatus, mBtnItem, from, order_id, mMoney and mPaywayentity
 * carry state from the button tap through dialogs, location lookup and the payment response, so
 * each must be set before the step that reads it. Actions that send a position use stored
 * coordinates when present; otherwise they request permission and a location fix, and the fix
 * resumes the waiting action.
 */
package com.zennedex.yuelm.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.joker.annotation.PermissionsDenied;
import com.joker.annotation.PermissionsGranted;
import com.joker.annotation.PermissionsNonRationale;
import com.joker.api.Permissions4M;
import com.zennedex.yuelm.MainActivity;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.activity.me.AppointmentActivity;
import com.zennedex.yuelm.activity.me.PayFinishActivity;
import com.zennedex.yuelm.adapter.OrderAdapter;
import com.zennedex.yuelm.adapter.PayWayAdapter;
import com.zennedex.yuelm.dao.LazyFragment;
import com.zennedex.yuelm.entity.Order;
import com.zennedex.yuelm.entity.PaywayEntity;
import com.zennedex.yuelm.network.MQuery;
import com.zennedex.yuelm.network.NetResult;
import com.zennedex.yuelm.network.OkhttpUtils;
import com.zennedex.yuelm.order.CommentActivity;
import com.zennedex.yuelm.order.OrderStatus;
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

public class OrderFragment extends LazyFragment implements OkhttpUtils.OkhttpListener, View.OnClickListener, OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener, TencentLocationListener {
    /**
     * Request code 65; the annotations below and the generated permissions proxy switch on this
     * same value.
     */
    private static final int ACCESS_COARSE_LOCATION= 65;

    private View view;

    private int id;
    private OrderAdapter adapter;
    private MQuery mq;
    private boolean isPrepared;
    private PopupWindow popWindow;
    private String token;
    private ImageView ivCancel;
    /**
     * Set in operationOrder; after a successful payment, 1 opens PayFinishActivity and any other
     * value only reloads the list.
     */
    private int from;//  1.头部 2.尾款
    private String order_id;
    /**
     * Amount sent both to the payment-method lookup and to post_pay, taken from the order's
     * pay_money or final_money.
     */
    private int mMoney;
    private PaywayEntity mPaywayentity;

    private View mEmptyView;

    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Page number for list requests: the first-page loads reset it to 1 and each load-more
     * increments it before asking.
     */
    private int  offset= 1;
    private RecyclerView recycler;
    /**
     * The adapter is built over this list, so the refresh path clears and refills this same object
     * instead of replacing it.
     */
    private List<Order> orders= new ArrayList<>();

    /**
     * Id of the last tapped order button, or -1 before any tap; the dialog texts, the dealOrder
     * response and the location callback all branch on it.
     */
    private int orderStatus= -1;
    /**
     * Saved for the start-order action so that onLocationChanged can reopen the final-amount
     * dialog after a fix arrives.
     */
    private int operation_order_id= -1;
    private int operation_behave_id= -1;

    /**
     * Coordinate strings read from preferences, empty when none are stored; startOrder and
     * finishOrder treat an empty latitude as "no location yet".
     */
    private String mLongitude;
    private String mLatitude;

    /**
     * Button whose order dealOrder posts; set in operationOrder before any dialog opens.
     */
    Order.BtnListBean mBtnItem;

    private static final int SDK_PAY_FLAG= 1001;

    private IWXAPI api;
    /**
     * Built with the no-argument Handler constructor, so it runs on the thread that created the
     * fragment; recharge posts the Alipay result here from its worker thread.
     */
    private Handler mHandler= new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult= new PayResult((Map<String, String>) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo= payResult.getResult();
                    String resultStatus= payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        ToastUtil.showToast("支付成功！");
                        // Same outcome as the balance branch in onAccessComplete: a first payment
                        // opens the finish screen, and a final payment only reloads the list.
                        if (from==1 ){
                            PaySucess();
                        }else {
                            getOrdersForUpdate();
                        }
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

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view= inflater.inflate(R.layout.fragment_account, container, false);
        api = WXAPIFactory.createWXAPI(getActivity(),"YOUR_WECHAT_APP_ID");
        // The "id" argument is the order_status filter sent with every list request; getArguments
        // must be non-null, which newInstance guarantees.
        id= getArguments().getInt("id");
        initView();
        // Marked prepared only after initView, so lazyLoad can load now if the tab is visible, or
        // later when it becomes visible.
        isPrepared= true;
        lazyLoad();
        return view;
    }

    public static OrderFragment newInstance(int id) {
        Bundle args= new Bundle();
        args.putInt("id", id);
        OrderFragment fragment= new OrderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads the first page through the "orderlistforupdate" handler, which
        // refills the existing adapter in place.
        getOrdersForUpdate();
    }

    /**
     * First page, 20 per page; its "orderlist" handler creates a new adapter and wires up
     * load-more and the button taps.
     */
    private void getOrders() {
        offset= 1;
        try {
            HashMap<String, Object> map= new HashMap<>();
            map.put("token", token);
            map.put("offset", offset);
            map.put("limit", 20);
            map.put("order_status", id);
            mq.okRequest().setParams(map).setFlag("orderlist").byGet("https://app.example/api/order/service_order_list", this);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same request as getOrders, but the different flag makes the handler refill the current list
     * rather than build a new adapter.
     */
    private void getOrdersForUpdate() {
        offset= 1;
        try {
            HashMap<String, Object> map= new HashMap<>();
            map.put("token", token);
            map.put("offset", offset);
            map.put("limit", 20);
            map.put("order_status", id);
            mq.okRequest().setParams(map).setFlag("orderlistforupdate").byGet("https://app.example/api/order/service_order_list", this);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * The parameter shadows the field; the page comes from onLoadMoreRequested, and the
     * "addorderlist" handler appends the result.
     */
    private void getAddOrders(int offset) {
        try {
            HashMap<String, Object> map= new HashMap<>();
            map.put("token", token);
            map.put("offset", offset);
            map.put("limit", 20);
            map.put("order_status", id);
            mq.okRequest().setParams(map).setFlag("addorderlist").byGet("https://app.example/api/order/service_order_list", this);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取支付方式
     */

    private void getPayWay() {
        // Asks which payment methods apply to mMoney, with is_recharge 0; the "payway" handler
        // opens the selection popup from the answer.
        try {
            HashMap<String, Object> map= new HashMap<>();
            map.put("token", token);
            map.put("money", mMoney);
            map.put("is_recharge", 0);
            mq.okRequest().setParams(map).setFlag("payway").byGet("https://app.example/api/user/get_payment", this);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads mPaywayentity, order_id, from and mMoney, which operationOrder and the payment popup
     * must already have set; the response is handled under "postpay".
     */
    private void pay() {
        try {
            HashMap<String, Object> map= new HashMap<>();
            // The token is read from preferences again here, while the other requests use the copy
            // kept in the token field.
            map.put("token", SPUtils.getPrefString(getActivity(), "token", ""));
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

    public void initView() {
        mq= new MQuery(view);
        // Read once when the view is built; every later request except pay sends this copy.
        token= SPUtils.getPrefString(getActivity(), "token", "");
        recycler= (RecyclerView) view.findViewById(R.id.recycler);
        swipeRefreshLayout= (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        LinearLayoutManager VerticalLayoutManager= new LinearLayoutManager(getActivity());
        VerticalLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(VerticalLayoutManager);

        // Inflated once and attached as the empty view of each adapter that the first-page load
        // creates.
        mEmptyView= LayoutInflater.from(getActivity()).inflate(R.layout.empty_system_message, null);
        TextView tvEmpty= (TextView) mEmptyView.findViewById(R.id.tvEmpty);
        ImageView ivEmpty= (ImageView) mEmptyView.findViewById(R.id.ivEmpty);
        tvEmpty.setText("没有更多了");
        ivEmpty.setImageResource(R.mipmap.empty_order);

        initSwipeRefreshLayout();

        // Defaults to "" when never saved, which makes startOrder and finishOrder fetch a location
        // first.
        mLatitude= SPUtils.getPrefString(getActivity(), "latitude", "");
        mLongitude= SPUtils.getPrefString(getActivity(), "longitude", "");

    }

    private void initSwipeRefreshLayout() {

        swipeRefreshLayout.setColorSchemeResources(R.color.blue3, R.color.green3, R.color.red);
        swipeRefreshLayout.setDistanceToTriggerSync(50);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull resets to the first page and refills the list in place.
                getOrdersForUpdate();
            }
        });
    }

    private void PaySucess() {
        Intent intent= new Intent(getActivity(), PayFinishActivity.class);
        intent.putExtra("order_id", order_id);
        startActivity(intent);
    }

    private void operationOrder(Order.BtnListBean item) {
        // Stored before branching, since dialogs, dealOrder, the response handler and the location
        // callback read these later.
        orderStatus= item.getId();
        mBtnItem= item;
        // Button ids not listed below do nothing.
        switch (item.getId()) {

            case OrderStatus.deleteOrder:
            case OrderStatus.cancelOrder:
            case OrderStatus.refusedOrder:
                // These actions are irreversible, so dealOrder only runs after the confirm button
                // in showConfirmDialog is tapped.
                showConfirmDialog();
                break;
            // First payment: from becomes 1 and the amount is the order's pay_money; the method is
            // chosen in the popup that getPayWay leads to.
            case OrderStatus.payOrder:
                from= 1;
                order_id= item.getOrder().getOrder_id();
                mMoney= item.getOrder().getPay_money();
                getPayWay();
                break;
            case OrderStatus.remindOrder:
            case OrderStatus.acceptOrder:
            case OrderStatus.goOrder:
            case OrderStatus.remindPay:
                // These actions post at once with no confirmation dialog.
                dealOrder();
                break;
            case OrderStatus.startOrder:
                // Kept in fields because the final-amount dialog may instead be opened later by
                // onLocationChanged.
                operation_order_id= item.getOrder().getId();
                operation_behave_id= item.getId();
                startOrder();
                break;
            case OrderStatus.payFinalOrder:
                // Final payment: from becomes 2 and the amount is the order's final_money.
                from= 2;
                order_id= item.getOrder().getOrder_id();
                mMoney= item.getOrder().getFinal_money();
                getPayWay();
                break;
            case OrderStatus.finishOrder:
                finishOrder();
                break;
            case OrderStatus.againOrder:
                // Reorder opens the appointment screen for the same provider uid and published
                // service.
                Intent intent= new Intent(getActivity(), AppointmentActivity.class);
                intent.putExtra("id", item.getOrder().getUid());
                intent.putExtra("service_id", item.getOrder().getPub_id());
                startActivity(intent);
                break;
            case OrderStatus.commentOrder:
                Intent i= new Intent(getActivity(), CommentActivity.class);
                i.putExtra("name", item.getOrder().getName());
                i.putExtra("pub_content", item.getOrder().getPub_content());
                i.putExtra("pub_sort", item.getOrder().getPub_sort());
                i.putExtra("pub_price_unit", item.getOrder().getPub_price_unit());
                i.putExtra("order_time", item.getOrder().getOrder_time());
                i.putExtra("pub_image", item.getOrder().getPub_image());
                i.putExtra("headimgurl", item.getOrder().getHeadimgurl());
                i.putExtra("id", item.getOrder().getId());
                getActivity().startActivity(i);
                break;
        }
    }

    private void startOrder() {

        // Only latitude is checked: if it is known, the dialog opens now; otherwise a fix is
        // fetched and onLocationChanged opens the dialog because orderStatus is still startOrder.
        if (!mLatitude.equals("")) {
            showSetRemindConfirmDialog(operation_behave_id, operation_order_id);
        } else {
            //定位
            showLocationPermissRequest();
        }

    }

    private void finishOrder() {
        // Same rule for finishing: confirm now if latitude is known, otherwise the location
        // callback shows the confirmation.
        if (!mLatitude.equals("")) {
            showConfirmDialog();
        } else {
            showLocationPermissRequest();
        }
    }

    public void showLocationPermissRequest() {
        // With permission already held, location starts directly; otherwise the request with code
        // 65 comes back through onRequestPermissionsResult and the proxy to the annotated methods
        // below.
        if (isPermissionGranted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            StartLocal();
        } else {
            Permissions4M.get(this)
                    .requestPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
                    .requestCodes(ACCESS_COARSE_LOCATION)
                    .requestPageType(1)
                    .request();
        }
    }

    public boolean isPermissionGranted(String permission) {
        // A detached fragment has no context, so this returns false and the caller takes the
        // request path.
        return getContext()!= null &&
                ActivityCompat.checkSelfPermission(getContext(), permission)== PackageManager.PERMISSION_GRANTED;
    }

    private void StartLocal() {
        TencentLocationRequest request= TencentLocationRequest.create();
        request.setRequestLevel(TencentLocationRequest.REQUEST_LEVEL_ADMIN_AREA)
                .setAllowDirection(true);
        TencentLocationManager locationManager= TencentLocationManager.getInstance(getActivity());
        // Updates keep coming until the first fix or onPause removes this listener.
        locationManager.requestLocationUpdates(request, this);
    }


    private void showConfirmDialog() {
        MaterialDialog.Builder builder= new MaterialDialog.Builder(getActivity());
        View view= LayoutInflater.from(getActivity()).inflate(R.layout.dialog_comfirm, null, false);
        Button next= (Button) view.findViewById(R.id.next);
        Button cancel= (Button) view.findViewById(R.id.cancel);
        TextView title= (TextView) view.findViewById(R.id.title);
        TextView titleTip= (TextView) view.findViewById(R.id.titleTip);
        titleTip.setVisibility(View.VISIBLE);
        // Title and tip depend on orderStatus; for any status not listed, the layout's own text
        // stays.
        next.setText("确定");

        if (orderStatus== OrderStatus.deleteOrder) {
            title.setText("确定删除订单吗");
            titleTip.setText("删除之后不可恢复");
        } else if (orderStatus== OrderStatus.cancelOrder) {
            title.setText("确定取消订单吗");
            titleTip.setText("取消后无法恢复，诚意金、优惠券可退回");
        } else if (orderStatus== OrderStatus.refusedOrder) {
            title.setText("确认拒绝接单吗");
            titleTip.setText("拒绝之后不可重新接单");
        } else if (orderStatus== OrderStatus.finishOrder) {
            title.setText("确认完成服务吗");
            titleTip.setText("如无争议服务收益将在两个小时之内到达您的账户");
        }
        next.setTextColor(getResources().getColor(R.color.info_text_color));
        next.setBackgroundResource(R.drawable.changitem_btn_gray);

        // Neither back nor an outside touch closes it, so only the two buttons leave the dialog.
        MaterialDialog dialog= builder.cancelable(false).customView(view, false).build();
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_dialog_wechat);
        WindowManager.LayoutParams p= dialog.getWindow().getAttributes();
        // Dialog width is 300 dp, converted to pixels.
        p.width= DensityUtil.dip2px(300);
        p.height= WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setAttributes(p);
        dialog.show();

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null!= dialog&& dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null!= dialog&& dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Posts the button saved in mBtnItem when the action was tapped.
                dealOrder();
            }
        });
    }

    /**
     * btnId is the tapped button's id and order_id is the order's numeric id; the parameter hides
     * the String field of the same name.
     */
    private void showSetRemindConfirmDialog(int btnId, int order_id) {
        MaterialDialog.Builder builder= new MaterialDialog.Builder(getActivity());
        View view= LayoutInflater.from(getActivity()).inflate(R.layout.dialog_set_remind, null, false);
        Button next= (Button) view.findViewById(R.id.next);
        Button cancel= (Button) view.findViewById(R.id.cancel);
        TextView title= (TextView) view.findViewById(R.id.title);
        EditTextWithDel nick= (EditTextWithDel) view.findViewById(R.id.nick);
        InputFilter[] filters= {new CashierInputFilter()};
        nick.setFilters(filters);
        title.setText("设置尾款");
        // Number keyboard with decimals allowed, so amounts such as 12.5 can be typed.
        nick.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        MaterialDialog dialog= builder.cancelable(false).customView(view, false).build();
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_dialog_wechat);
        WindowManager.LayoutParams p= dialog.getWindow().getAttributes();
        p.width= DensityUtil.dip2px(300);
        p.height= WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setAttributes(p);
        dialog.show();

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null!= dialog&& dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first, so an empty entry only shows a message and the action
                // must be tapped again.
                if (null!= dialog&& dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (null== nick || nick.getText().toString().equals("")) {
                    T.showMessage(getActivity(), "请设置尾款");
                    return;
                } else {
                    String mTradMoney= "0";
                    try {
                        mTradMoney= nick.getText().toString().trim();
                        double priceValue= Double.parseDouble(mTradMoney);
                        // Scaled and rounded to whole cents: "12.5" becomes 1250, "37.80" 3780.
                        // Input that fails to parse sends nothing.
                        int remindMoney= (int) Math.round(priceValue * 100);
                        setFinalPay(btnId, order_id, remindMoney);//提交尾款
                    } catch (Exception e) {

                    }
                }
            }
        });
    }


    /**
     * One-button notice used after accepting or setting out; its button closes it, reloads the
     * list and shows a success toast.
     */
    private void showTip(String title) {
        MaterialDialog.Builder builder= new MaterialDialog.Builder(getActivity());
        View view= LayoutInflater.from(getActivity()).inflate(R.layout.pop_tip, null, false);
        TextView tvTitle= (TextView) view.findViewById(R.id.title);
        TextView next= (Button) view.findViewById(R.id.next);

        tvTitle.setText(title);
        MaterialDialog dialog= builder.cancelable(false).customView(view, false).build();
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_dialog_wechat);
        WindowManager.LayoutParams p= dialog.getWindow().getAttributes();
        p.width= DensityUtil.dip2px(300);
        p.height= WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setAttributes(p);
        dialog.show();
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getOrdersForUpdate();
                T.showMessage(getActivity(), "操作成功");
            }
        });
    }


    /**
     * 支付方式弹窗
     */
    private void showPayPop(List<PaywayEntity> list) {
        View view= LayoutInflater.from(getActivity()).inflate(R.layout.pop_pay_way, null);
        ivCancel= (ImageView) view.findViewById(R.id.ivCancel);
        TextView tvPay= (TextView) view.findViewById(R.id.tvPay);
        RecyclerView recycler= (RecyclerView) view.findViewById(R.id.recycler);
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });

        LinearLayoutManager VerticalLayoutManager1= new LinearLayoutManager(getActivity());
        VerticalLayoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(VerticalLayoutManager1);
        // This adapter is local to the popup and distinct from the order list's adapter field.
        final PayWayAdapter adapter= new PayWayAdapter(getActivity(), R.layout.item_pay, list);
        recycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new PayWayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, PaywayEntity item) {
                adapter.setTrue(position);//调用后刷新
                adapter.isCheckMap.put(position, true);
                adapter.notifyDataSetChanged();
                // A tap replaces the method; without any tap, the first method that the "payway"
                // handler stored is used.
                mPaywayentity= item;
            }
        });

        tvPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the popup runs onDismiss, which restores the window alpha before pay
                // posts.
                popWindow.dismiss();
                pay();
            }
        });

        // Focusable, so back and outside touches close the popup, and every close path ends in the
        // dismiss listener.
        popWindow= new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popWindow.setFocusable(true);
        WindowManager.LayoutParams lp= getActivity().getWindow().getAttributes();
        // Dims the host window to 0.7 alpha while the popup is open; onDismiss sets it back to 1.
        lp.alpha= 0.7f;
        getActivity().getWindow().setAttributes(lp);
        popWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });

        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp= getActivity().getWindow().getAttributes();
                lp.alpha= 1f;
                getActivity().getWindow().setAttributes(lp);
            }
        });

        // Anchored to R.id.pop_like, which must exist in the host activity's layout.
        popWindow.showAtLocation((View) getActivity().findViewById(R.id.pop_like), Gravity.BOTTOM, 0, 0);

    }

    /**
     * 支付宝支付
     */
    public void recharge(final String code) {
        // The blocking PayTask call runs on a new thread, and its result map reaches mHandler
        // under SDK_PAY_FLAG, where it is read on the handler's thread.
        Runnable payRunnable= new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay= new PayTask(getActivity());
                // 调用支付接口，获取支付结果
                Map<String, String> result= alipay.payV2(code, true);
                Message msg= new Message();
                msg.what= SDK_PAY_FLAG;
                msg.obj= result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread= new Thread(payRunnable);
        payThread.start();
    }

    //微信支付
    private void WeChatPay(String appid, String partnerid, String prepayid, String timestamp, String noncestr, String pg, String sign) {
        PayReq req= new PayReq();
        req.appId= appid;
        req.partnerId= partnerid;
        req.prepayId= prepayid;
        req.nonceStr= noncestr;
        req.timeStamp= timestamp;
        req.packageValue= pg;
        req.sign= sign;
        // order_id rides along as extData, which the WeChat SDK returns with its payment response.
        req.extData= order_id;
        // Only sends the request; this class handles no WeChat payment result.
        api.sendReq(req);
    }

    @Override
    public void onClick(View v) {
        switch (view.getId()) {
            case R.id.ivCancel:
                popWindow.dismiss();
                break;
        }
    }

    @Override
    public void onItemClick(int position) {
    }

    @Override
    public void onAccessComplete(boolean success, String object, IOException error, final String flag) {
        try {
            if (flag.equals("orderlist")) {
                if (NetResult.isSuccess3(getActivity(), success, object, error)) {

                    // Expects a JSON object whose "data" member is an array of orders.
                    JSONArray data= JSONObject.parseObject(object).getJSONArray("data");
                    orders= JSON.parseArray(data.toJSONString(), Order.class);
                    // A new adapter is built for each first-page load, and load-more is enabled on
                    // it against the list view.
                    adapter= new OrderAdapter(getActivity(), R.layout.item_order, orders);
                    adapter.setEmptyView(mEmptyView);
                    adapter.removeAllFooterView();
                    adapter.setEnableLoadMore(true);
                    adapter.setOnLoadMoreListener(this, recycler);
                    recycler.setAdapter(adapter);
                    //订单的操作
                    adapter.setOnOrderItemClickListener(new OrderAdapter.OnOrderItemClickListener() {
                        @Override
                        public void onItemClick(View view, Order.BtnListBean item) {
                            operationOrder(item);
                        }
                    });

                }
            } else if (flag.equals("orderlistforupdate")) {
                if (NetResult.isSuccess3(getActivity(), success, object, error)) {
                    swipeRefreshLayout.setRefreshing(false);
                    JSONArray data= JSONObject.parseObject(object).getJSONArray("data");
                    // Clearing and refilling the shared list keeps the adapter's data current;
                    // offset was reset to 1, so the next load-more asks for page 2.
                    orders.clear();
                    orders.addAll(JSON.parseArray(data.toJSONString(), Order.class));
                    // Removes any "no more data" footer and turns load-more back on, undoing the
                    // end-of-list state from an earlier empty page.
                    adapter.removeAllFooterView();
                    adapter.setEnableLoadMore(true);
                    adapter.notifyDataSetChanged();
                }
            } else if (flag.equals("addorderlist")) {
                if (NetResult.isSuccess3(getActivity(), success, object, error)) {
                    JSONArray data= JSONObject.parseObject(object).getJSONArray("data");
                    List<Order> orders= JSON.parseArray(data.toJSONString(), Order.class);
                    // A non-empty page is appended; an empty one ends paging. For example, with 20
                    // per page and 25 orders, page 2 returns 5 rows and page 3 returns none, which
                    // adds the footer.
                    if (orders.size() > 0) {
                        adapter.addData(orders);
                        adapter.loadMoreComplete();
                    } else {
                        adapter.setEnableLoadMore(false);
                        adapter.setFooterView(LayoutInflater.from(getContext()).inflate(R.layout.view_no_more_data, null));
                    }
                }
            } else if (flag.equals("dealOrder")) {
                if (NetResult.isSuccess3(getActivity(), success, object, error)) {
                    // Accept, go and remind do not reload here; for accept and go, showTip's
                    // button reloads the list.
                    if (orderStatus != OrderStatus.acceptOrder && orderStatus != OrderStatus.goOrder && orderStatus != OrderStatus.remindOrder) {
                        getOrdersForUpdate();
                    }
                    if (orderStatus == OrderStatus.deleteOrder) {
                        T.showMessage(getActivity(), "删除订单成功");
                    } else if (orderStatus == OrderStatus.cancelOrder) {
                        T.showMessage(getActivity(), "取消订单成功");
                    } else if (orderStatus == OrderStatus.refusedOrder) {
                        T.showMessage(getActivity(), "拒绝订单成功");
                    } else if (orderStatus == OrderStatus.finishOrder) {
                        T.showMessage(getActivity(), "操作成功");//操作成功
                    } else if (orderStatus == OrderStatus.acceptOrder) {
                        showTip("您已接单，请做好服务准备");
                    } else if (orderStatus == OrderStatus.goOrder) {
                        showTip("您已开始出发，请及时前往目\n的地");
                    } else if (orderStatus == OrderStatus.remindOrder) {
                        T.showMessage(getActivity(), "提醒接单成功");
                    }
                } else {
                    T.showMessage(getActivity(), "操作失败，请重试");
                }
            } else if (flag.equals("startevent")) {
                if (NetResult.isSuccess3(getActivity(), success, object, error)) {
                    getOrdersForUpdate();
                    T.showMessage(getActivity(), "操作订单成功");
                } else {
                    T.showMessage(getActivity(), "操作订单失败，请重试");
                }
            } else if (flag.equals("payway")) {
                if (NetResult.isSuccess3(getActivity(), success, object, error)) {
                    JSONArray data= JSONObject.parseObject(object).getJSONArray("data");
                    List<PaywayEntity> list= JSON.parseArray(data.toJSONString(), PaywayEntity.class);
                    // Opens the popup only when at least one method comes back, with the first
                    // method preselected.
                    if (list != null && list.size() > 0) {
                        showPayPop(list);
                        mPaywayentity= list.get(0);
                    }
                }
            } else if (flag.equals("postpay")) {
                if (NetResult.isSuccess3(getActivity(), success, object, error)) {
                    //微信支付
                    if (mPaywayentity.getId()== 2) {

                        JSONObject pay_data= JSONObject.parseObject(object).getJSONObject("data").getJSONObject("pay_data");
                        String appid= pay_data.getString("appid");
                        String partnerid= pay_data.getString("partnerid");
                        String prepayid= pay_data.getString("prepayid");
                        String timestamp= pay_data.getString("timestamp");
                        String noncestr= pay_data.getString("noncestr");
                        String pg= pay_data.getString("package");
                        String sign= pay_data.getString("sign");
                        WeChatPay(appid, partnerid, prepayid, timestamp, noncestr, pg, sign);

                    } else if (mPaywayentity.getId()== 3) {
                        //支付宝支付
                        String code= JSONObject.parseObject(object).getJSONObject("data").getString("pay_data");
                        recharge(code);
                    } else if (mPaywayentity.getId()== 1) {
                        // Method 1 counts as paid as soon as post_pay succeeds.
                        ToastUtil.showToast("支付成功！");
                        if (from==1 ){
                            PaySucess();
                        }else {
                            getOrdersForUpdate();
                        }
                    }

                } else {
                    T.showMessage(getActivity(), "支付失败");
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Increments first, so after the first page (offset 1) the first scroll to the end asks
        // for page 2.
        offset++;
        getAddOrders(offset);
    }

    @Override
    protected void lazyLoad() {
        // Loads only when the view has been built and the tab is visible; onCreateView and later
        // visibility changes both call this.
        if (!isPrepared || !isVisible) {
            return;
        }
        getOrders();
    }

    @Override
    public void onLocationChanged(TencentLocation tencentLocation, int error, String reason) {
        // Needs a MainActivity host. After storing the fix, it stops the updates and resumes
        // whichever action was waiting on location, so one fix opens one dialog.
        if (error== TencentLocation.ERROR_OK) {
            TencentLocationManager.getInstance(getActivity()).removeUpdates(this);
            ((MainActivity) getActivity()).setTencentLocation(tencentLocation);
            // Stored as decimal strings, which dealOrder and setFinalPay send as cur_longitude and
            // cur_latitude.
            mLongitude= tencentLocation.getLongitude() + "";
            mLatitude= tencentLocation.getLatitude() + "";
            // For any other status the fix is only stored and no dialog opens.
            if (orderStatus== OrderStatus.finishOrder) {
                showConfirmDialog();
            } else if (orderStatus== OrderStatus.startOrder) {
                showSetRemindConfirmDialog(operation_behave_id, operation_order_id);
            }
        }
    }

    @Override
    public void onStatusUpdate(String name, int status, String desc) {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any pending location request when the fragment leaves the foreground; a waiting
        // action then needs another tap to fetch location again.
        TencentLocationManager locationManager= TencentLocationManager.getInstance(getActivity());
        locationManager.removeUpdates(this);
    }

    @PermissionsGranted(ACCESS_COARSE_LOCATION)
    public void permissionAccessLocationGranted() {
        // Permission granted, so location starts and the fix resumes the waiting action.
        StartLocal();
    }

    @PermissionsDenied(ACCESS_COARSE_LOCATION)
    public void permissionAccessLocationDenied() {
    }

    @PermissionsNonRationale(ACCESS_COARSE_LOCATION)
    public void nonRationale(Intent intent) {
        // Opens the given intent with request code 1; onActivityResult starts location again when
        // it returns.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Lets Permissions4M pass the result through the proxy to the annotated methods.
        Permissions4M.onRequestPermissionsResult(this, requestCode, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Starts location on return whatever the result code is.
        if (requestCode== 1) {
            StartLocal();
        }
    }

    //提交尾款
    private void setFinalPay(int btnId, int order_id, int money) {
        // Posts the final amount to the same update endpoint as dealOrder, but under the
        // "startevent" flag, so a different handler and different messages follow.
        try {
            HashMap<String, Object> map= new HashMap<>();
            map.put("token", token);
            map.put("id", order_id);
            map.put("btn_id", btnId);
            // The amount arrives in cents.
            map.put("final_money", money);
            // The fields come from preferences with a "" default, so these keys may be sent with
            // empty values before any fix.
            if (null!= mLongitude&& null!= mLatitude) {
                map.put("cur_longitude", mLongitude);
                map.put("cur_latitude", mLatitude);
            }
            mq.okRequest().setParams(map).setFlag("startevent").byPost("https://app.example/api/order/service_order_update", this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the tapped button id and its order id from mBtnItem; the "dealOrder" handler picks its
     * message from orderStatus.
     */
    private void dealOrder() {
        try {
            HashMap<String, Object> map= new HashMap<>();
            map.put("token", token);
            map.put("id", mBtnItem.getOrder().getId());
            map.put("btn_id", mBtnItem.getId());
            if (null!= mLongitude&& null!= mLatitude) {
                map.put("cur_longitude", mLongitude);
                map.put("cur_latitude", mLatitude);
            }
            mq.okRequest().setParams(map).setFlag("dealOrder").byPost("https://app.example/api/order/service_order_update", this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
