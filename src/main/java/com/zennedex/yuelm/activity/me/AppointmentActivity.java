/*
 * Lets a user book a service: it loads the service's details and deposit options, lets them pick a
 * deposit, an optional coupon, a time slot and an address, then creates an order and pays for it.
 * Each request goes through mq.okRequest with a flag and this activity as listener, so every reply
 * comes back to onAccessComplete, which branches on that flag. The chain subscribeservice,
 * getavailablecoupons, then on tvAppoint payway, createorder and postpay must run in that order,
 * because each step stores what the next one sends (mMoney, couponentities, list, order_id,
 * mPaywayentity). Money is an integer in hundredths shown divided by 100, while the committed
 * coupon is kept in whole yuan and multiplied back by 100 wherever the paid amount is computed.
 * Payment ends in a WeChat request, an Alipay task run on a worker thread and reported through
 * mHandler, or a direct jump to the finish screen, depending on the payment way.
 */
package com.zennedex.yuelm.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnDismissListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.contrarywind.interfaces.IPickerViewData;
import com.zennedex.yuelm.MyWebView;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.adapter.AppointmentAdapter;
import com.zennedex.yuelm.adapter.AppointmentSinceAdapter;
import com.zennedex.yuelm.adapter.CouponAdapter;
import com.zennedex.yuelm.adapter.PayWayAdapter;
import com.zennedex.yuelm.dao.BaseFramActivity;
import com.zennedex.yuelm.entity.AppointmentEntity;
import com.zennedex.yuelm.entity.PaywayEntity;
import com.zennedex.yuelm.entity.PickerViewData;
import com.zennedex.yuelm.entity.couponentity;
import com.zennedex.yuelm.network.MQuery;
import com.zennedex.yuelm.network.NetResult;
import com.zennedex.yuelm.network.OkhttpUtils;
import com.zennedex.yuelm.utils.ClickLimit;
import com.zennedex.yuelm.utils.ColorStatusBar;
import com.zennedex.yuelm.utils.DensityUtil;
import com.zennedex.yuelm.utils.ImageUtils;
import com.zennedex.yuelm.utils.PayResult;
import com.zennedex.yuelm.utils.SPUtils;
import com.zennedex.yuelm.utils.StringHighLightTextUtils;
import com.zennedex.yuelm.utils.T;
import com.zennedex.yuelm.utils.TimeUtils;
import com.zennedex.yuelm.utils.ToastUtil;
import com.zennedex.yuelm.weiget.EditTextWithDel;
import com.zennedex.yuelm.weiget.GridSpace;
import com.zennedex.yuelm.weiget.RoundImageView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppointmentActivity extends BaseFramActivity implements View.OnClickListener, OkhttpUtils.OkhttpListener {

    /**
     * Static reference to the latest instance of this screen, assigned in createActivity and
     * reachable from any class.
     */
    public static AppointmentActivity install;
    private MQuery mq;
    private RecyclerView recycler, sincerityrecycler;
    OptionsPickerView pvOptions;
    private PopupWindow popWindow;
    private TextView tvCancel, tvConfirm, tvCoupon, tvMoney, tvLength, tvSertviceTime, tvSertviceAdress, tvCouponContent;
    /**
     * A value of -1 in either means no coupon is committed; they change only in tvConfirm or when
     * picking a new deposit clears them.
     */
    private int mPositon = -1, couponid = -1;
    /**
     * The coupon tapped in the open popup; it becomes the chosen one above only on tvConfirm.
     */
    private int mChosenPositon = -1, mChosenCouponid = -1, mChosenCouponMoney;
    /**
     * serviceid comes from the service_id extra and is sent as pub_id by getAppointment and
     * createOrder; it is -1 when the extra is absent.
     */
    private int id, serviceid;

    /**
     * Coupons usable for the current deposit; replaced on each getavailablecoupons reply and
     * handed to CouponAdapter whenever the coupon popup opens.
     */
    private List<couponentity> couponentities = new ArrayList<>();
    private RoundImageView ivHead;
    /**
     * In hundredths, so 5000 is shown as ￥ 50. It stays 0 until a deposit option sets it, and
     * getPayWay sends nothing while it is 0.
     */
    private int mMoney;//总金额
    private int mSincePositon;
    /**
     * Whole yuan, not hundredths, so every use multiplies it by 100 before subtracting it from
     * mMoney.
     */
    private int mCouponMoney;//优惠券金额
    /**
     * Kept in step with edNote by the text watcher in initData and sent to the server as remark.
     */
    private String mComments = "";
    private LinearLayout llPreferential;

    /**
     * Picker data in three parallel levels: day labels, hour labels per day, and minute entries
     * per hour per day. The indices must line up, so options3Items.get(d) needs exactly one minute
     * list for each hour in options2Items.get(d).
     */
    private ArrayList<String> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<IPickerViewData>>> options3Items = new ArrayList<ArrayList<ArrayList<IPickerViewData>>>();
    private EditTextWithDel edNote;
    private RelativeLayout rlSertviceTime, rlSertviceAdress;
    /**
     * mTime is the chosen slot in epoch milliseconds and adressId the chosen address; -1 in either
     * makes createOrder show a prompt instead of posting.
     */
    private long mTime = -1;
    private int adressId = -1;
    /**
     * Payment way read by pay() and by the postpay branch; it defaults to the first entry of the
     * payway reply and changes when a row in the pay popup is tapped.
     */
    private PaywayEntity mPaywayentity;
    /**
     * Payment ways from the payway reply, shown later by showPayPop.
     */
    List<PaywayEntity> list = new ArrayList<>();
    /**
     * Set from the createorder reply; pay(), PaySucess and WeChatPay all send it onward.
     */
    private String order_id;
    /**
     * Message code that tags the Alipay result so mHandler can recognise it.
     */
    private static final int SDK_PAY_FLAG = 1001;
    private boolean isFromOrder;
    private IWXAPI api;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_appointment);
        // WeChat API handle through which WeChatPay later sends its PayReq.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        install = this;
    }

    @Override
    public void initData() {
        // Starts the load chain; its reply fills the page and triggers the first coupon fetch. It
        // relies on mq and edNote having been set up in initView.
        getAppointment();
        edNote.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit copies the note into mComments and refreshes the counter, so 12
                // characters show as 12/100.
                mComments = edNote.getText().toString();
                mq.id(R.id.tvLength).text(edNote.getText().toString().length() + "/100");

            }
        });
        // Builds the time picker once; today's hour and minute lists are fixed from the clock at
        // this moment and are not rebuilt when the picker is shown later.
        initPick();
    }

    @Override
    public void initView() {
        // mq must exist before initData runs, since getAppointment and the note watcher both use
        // it.
        mq = new MQuery(this);
        mq.id(R.id.back).clicked(this);
        mq.id(R.id.tvAppoint).clicked(this);
        mq.id(R.id.title).text("约TA");
        id = getIntent().getIntExtra("id", -1);
        serviceid = getIntent().getIntExtra("service_id", -1);
        tvMoney = (TextView) findViewById(R.id.tvMoney);
        tvCoupon = (TextView) findViewById(R.id.tvCoupon);
        tvCouponContent = (TextView) findViewById(R.id.tvCouponContent);
        recycler = (RecyclerView) findViewById(R.id.recycler);
        sincerityrecycler = (RecyclerView) findViewById(R.id.sincerityrecycler);
        llPreferential = (LinearLayout) findViewById(R.id.llPreferential);
        ivHead = (RoundImageView) findViewById(R.id.ivHead);
        edNote = (EditTextWithDel) findViewById(R.id.edNote);
        rlSertviceTime = (RelativeLayout) findViewById(R.id.rlSertviceTime);
        rlSertviceAdress = (RelativeLayout) findViewById(R.id.rlSertviceAdress);
        tvSertviceAdress = (TextView) findViewById(R.id.tvSertviceAdress);
        tvSertviceTime = (TextView) findViewById(R.id.tvSertviceTime);

        llPreferential.setOnClickListener(this);
        // Each RecyclerView gets its own LayoutManager, because one instance cannot be attached to
        // two lists.
        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(this);
        horizontalLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycler.setLayoutManager(horizontalLayoutManager);


        LinearLayoutManager sincerityLayoutManager = new LinearLayoutManager(this);
        sincerityLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        sincerityrecycler.setLayoutManager(sincerityLayoutManager);
        // Adds 5 dp of spacing between deposit options, converted to pixels.
        sincerityrecycler.addItemDecoration(new GridSpace(DensityUtil.dip2px( 5)));
        mq.id(R.id.llService).clicked(this);
        rlSertviceTime.setOnClickListener(this);
        rlSertviceAdress.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Handles clicks from the main layout and from both popups; tvConfirm, tvCancel and
        // ivCancel exist only while the coupon or pay popup is open, and popWindow then refers to
        // that popup.
        switch (view.getId()) {
            case R.id.llPreferential:
                showPop();
                break;
            case R.id.rlSertviceTime:
                // pvOptions is built in initPick, so this needs initData to have run; the status
                // bar is tinted to match the picker's overlay and reset to white by the picker's
                // dismiss listener.
                pvOptions.show();
                ColorStatusBar.setColorStatusBar(this, R.color.bg_pop);

                break;
            case R.id.rlSertviceAdress:
                // Request code 1 is matched in onActivityResult to read back the chosen address.
                startActivityForResult(new Intent(this, ServiceAdress.class), 1);
                break;
            case R.id.llService:
                if (ClickLimit.canClick()) {
                    Intent intent = new Intent(this, MyWebView.class);
                    intent.putExtra("url", "https://www.service.example/doc/service_agreement.html");
                    intent.putExtra("title", "服务协议");
                    startActivity(intent);
                }
                break;
            case  R.id.tvAppoint:
                // Booking starts by fetching payment ways; the order itself is created only after
                // that reply arrives.
                getPayWay();
                break;
            case R.id.back:
                finish();
                break;
            case R.id.tvCancel:
                // Closing either popup keeps the previous coupon, because only tvConfirm copies
                // the pending choice into the committed fields.
                popWindow.dismiss();
                break;
            case R.id.ivCancel:
                popWindow.dismiss();
                break;
            case R.id.tvConfirm:
                popWindow.dismiss();
                // Commits the pending coupon; if nothing was tapped, the pending values equal
                // those copied in showPop, so the labels simply redraw. Example: mMoney 5000 with
                // a 10-yuan coupon gives (5000 - 1000) / 100, shown as ￥ 40.
                mCouponMoney = mChosenCouponMoney;
                mPositon = mChosenPositon;
                couponid = mChosenCouponid;
                tvCoupon.setText("优惠 ￥" + mCouponMoney);
                tvMoney.setText("￥ " + (mMoney - mCouponMoney * 100) / 100);
                // With no coupon (0) the summary line is hidden.
                if (mCouponMoney > 0) {
                    tvCouponContent.setVisibility(View.VISIBLE);
                    tvCouponContent.setText("优惠￥" + mCouponMoney);

                } else {
                    tvCouponContent.setVisibility(View.GONE);
                }
                break;
        }
    }

    private void getPayWay() {
        // No request is made until a deposit has set mMoney above 0, so tapping tvAppoint before
        // the page loads does nothing.
        if (mMoney > 0) {
            try {
                HashMap<String, Object> map = new HashMap<>();
                map.put("token", SPUtils.getPrefString(this, "token", ""));
                // The amount sent is the deposit before any coupon.
                map.put("money", mMoney);
                map.put("is_recharge", 0 );
                mq.okRequest().setParams(map).setFlag("payway").byGet("https://www.service.example/api/user/get_payment", this);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
    }

    private void getAppointment() {
        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("token", SPUtils.getPrefString(this, "token", ""));
            // The reply arrives in onAccessComplete under the flag subscribeservice and fills the
            // whole page.
            map.put("pub_id", serviceid);
            mq.okRequest().setParams(map).setFlag("subscribeservice").byGet("https://www.service.example/api/index/subscribe_service", this);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * money is the deposit in hundredths; the reply updates tvCoupon and replaces couponentities.
     */
    private void getAvailablecoupons(int money) {
        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("token", SPUtils.getPrefString(this, "token", ""));
            map.put("money", money);
            mq.okRequest().setParams(map).setFlag("getavailablecoupons").byGet("https://www.service.example/api/index/get_available_coupons", this);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    private void createOrder() {
        // Both a time slot and an address must be chosen; otherwise only the first missing one is
        // reported, time before address.
        if (mTime != -1 && adressId != -1) {
            try {
                // Example: deposit 5000 with a 10-yuan coupon gives pay_money 4000 and
                // coupon_money 1000.
                int payMoney = mMoney - mCouponMoney * 100;
                HashMap<String, Object> map = new HashMap<>();
                map.put("token", SPUtils.getPrefString(this, "token", ""));
                map.put("pub_id", serviceid);
                // Coupon fields are sent only when a coupon has been committed through tvConfirm.
                if (couponid != -1) {
                    int couponValue = mCouponMoney * 100;
                    map.put("coupon_id", couponid);
                    map.put("coupon_money", couponValue);
                }
                map.put("remark", mComments);
                map.put("pay_money", payMoney);
                // mTime is in milliseconds; the server receives seconds.
                map.put("order_serviced_time", mTime / 1000);
                map.put("address_id", adressId);
                mq.okRequest().setParams(map).setFlag("createorder").byPost("https://www.service.example/api/order/create_service_order", this);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        } else if (mTime == -1) {
            T.showMessage(this, "请选择服务时间");
        } else if (adressId == -1) {
            T.showMessage(this, "请选择服务地址");

        }
    }

    private void pay() {

        try {
            // Same amount formula as createOrder, so the paid amount matches the order just
            // created.
            int payMoney = mMoney - mCouponMoney * 100;
            HashMap<String, Object> map = new HashMap<>();
            map.put("token", SPUtils.getPrefString(this, "token", ""));
            // mPaywayentity comes from the payway reply or from a tap in the pay popup.
            map.put("pay_type", mPaywayentity.getId());
            map.put("order_id", order_id);
            map.put("from", 1);
            map.put("money", payMoney);
            map.put("payment", "app");
            mq.okRequest().setParams(map).setFlag("postpay").byPost("https://www.service.example/api/pay/post_pay", this);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the payment popup over the list fetched by getPayWay; its Pay button dismisses the
     * popup and calls pay(), which uses order_id stored from the createorder reply.
     */
    private void showPayPop(List<PaywayEntity> list) {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_pay_way, null);
        ImageView ivCancel = (ImageView) view.findViewById(R.id.ivCancel);
        TextView tvPay = (TextView) view.findViewById(R.id.tvPay);
        RecyclerView recycler = (RecyclerView) view.findViewById(R.id.recycler);
        ivCancel.setOnClickListener(this);


        LinearLayoutManager VerticalLayoutManager1 = new LinearLayoutManager(this);
        VerticalLayoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(VerticalLayoutManager1);
        final PayWayAdapter adapter = new PayWayAdapter(this, R.layout.item_pay, list);
        recycler.setAdapter(adapter);

        adapter.setOnItemClickListener(new PayWayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, PaywayEntity paywayEntity) {
                // Marks the tapped row as checked in the adapter and keeps its way for pay().
                adapter.setTrue(position);
                adapter.isCheckMap.put(position, true);
                adapter.notifyDataSetChanged();
                mPaywayentity = paywayEntity;
            }
        });
        tvPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popWindow.dismiss();
                pay();
            }
        });
        // The popup is focusable so it takes key input, and the activity window is dimmed to 0.7
        // alpha while it shows.
        popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWindow.setFocusable(true);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);

        popWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets touches reach the popup's own views as usual.
                return false;
            }
        });
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full opacity however the popup closes.
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        popWindow.showAtLocation((View) findViewById(R.id.pop_like), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Builds the coupon popup. It first copies the committed coupon into the pending fields, so
     * tvConfirm with no tap keeps the current choice, and it hands mMoney and the committed
     * position to the adapter.
     */
    private void showPop() {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_preferential, null);
        tvConfirm = (TextView) view.findViewById(R.id.tvConfirm);
        final TextView tvCouponMoney = (TextView) view.findViewById(R.id.tvCouponMoney);
        tvCancel = (TextView) view.findViewById(R.id.tvCancel);

        RecyclerView conponrecycler = (RecyclerView) view.findViewById(R.id.conponrecycler);
        tvConfirm.setOnClickListener(this);
        tvCancel.setOnClickListener(this);

        LinearLayoutManager VerticalLayoutManager1 = new LinearLayoutManager(this);
        VerticalLayoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        conponrecycler.setLayoutManager(VerticalLayoutManager1);
        final CouponAdapter adapter = new CouponAdapter(this, R.layout.item_preferential, couponentities, mMoney, mPositon);
        mChosenPositon = mPositon;
        mChosenCouponid = couponid;
        mChosenCouponMoney = mCouponMoney;
        conponrecycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new CouponAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, int coupon, int couponid) {
                // Integer division keeps only whole yuan, so a coupon of 1050 becomes 10 and the
                // 50 is dropped from every later total. The tapped coupon is only held here;
                // tvConfirm makes it the chosen one and refreshes the labels, while tvCancel or
                // closing the popup keeps the previous choice.
                mChosenCouponMoney = coupon / 100;
                mChosenPositon = position;
                mChosenCouponid = couponid;
                tvCouponMoney.setText(StringHighLightTextUtils.highlight("您已选中优惠券1张,共可抵用￥" + mChosenCouponMoney, mChosenCouponMoney + "", "#E60012", 0, 0));


            }
        });

        popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWindow.setFocusable(true);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the activity window while the coupon popup shows; the dismiss listener below
        // restores it.
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);
        popWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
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
        popWindow.showAtLocation((View) findViewById(R.id.pop_like), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onAccessComplete(boolean isSucess, String object, IOException e, String flag) {
        try {
            if (flag.equals("subscribeservice")) {
                // On failure the error message is shown and the screen closes, since nothing can
                // be booked without the service data.
                if (NetResult.isSuccess3(this, isSucess, object, e)) {
                    JSONObject json = JSONObject.parseObject(object);
                    JSONObject data = json.getJSONObject("data");
                    AppointmentEntity entity = JSON.parseObject(data.toJSONString(), AppointmentEntity.class);
                    ImageUtils.loadImageViewLoding(this, entity.getImage(), ivHead, R.mipmap.defalt_head, R.mipmap.defalt_head);
                    mq.id(R.id.tvTitle).text(entity.getContent());
                    mq.id(R.id.tvType).text("# " + entity.getName());
                    // The price arrives in hundredths and is shown divided by 100, followed by its
                    // unit.
                    mq.id(R.id.tvPrice).text("￥" + entity.getPrice() / 100 + "/" + entity.getUnit());
                    // Process steps are optional; INVISIBLE hides the list but keeps its space in
                    // the layout.
                    if (entity.getService_process() != null && entity.getService_process().size() > 0) {
                        recycler.setVisibility(View.VISIBLE);
                        AppointmentAdapter adapter = new AppointmentAdapter(this, R.layout.item_process, entity.getService_process());
                        recycler.setAdapter(adapter);
                    } else {
                        recycler.setVisibility(View.INVISIBLE);
                    }
                    final AppointmentSinceAdapter adapter = new AppointmentSinceAdapter(this, R.layout.item_appointment_since, entity.getEarnest_money());
                    sincerityrecycler.setAdapter(adapter);
                    // The option flagged is_hot == 1 is the default; if several are flagged the
                    // last one wins, and if none is, tvMoney keeps its layout text and mMoney
                    // stays 0.
                    for (int i = 0; i < entity.getEarnest_money().size(); i++) {
                        if (entity.getEarnest_money().get(i).getIs_hot() == 1) {
                            tvMoney.setText("￥ " + entity.getEarnest_money().get(i).getMoney() / 100);
                        }
                    }
                    adapter.setOnItemClickListener(new AppointmentSinceAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position, AppointmentEntity.EarnestMoneyBean earnestMoneyBean) {
                            // Marks the tapped deposit as checked in the adapter before it
                            // redraws.
                            adapter.setTrue(position);
                            adapter.isCheckMap.put(position, true);
                            // A new amount changes which coupons apply, so the chosen coupon
                            // position, id and amount are cleared before the coupon list is fetched again.
                            mPositon = -1;
                            couponid = -1;
                            mCouponMoney = 0;
                            mSincePositon = position;
                            adapter.notifyDataSetChanged();
                            getAvailablecoupons(earnestMoneyBean.getMoney());
                            // The new deposit replaces mMoney and the shown total; no coupon is
                            // subtracted until one is confirmed again.
                            mMoney = earnestMoneyBean.getMoney();
                            tvMoney.setText("￥ " + mMoney / 100);
                            // mCouponMoney was zeroed just above, so this branch hides the coupon
                            // summary.
                            if (mCouponMoney > 0) {
                                tvCouponContent.setVisibility(View.VISIBLE);
                            } else {
                                tvCouponContent.setVisibility(View.GONE);
                            }
                            sincerityrecycler.scrollToPosition(position);
                        }
                    });
                    // Seeds mMoney and the coupon list from the default option, matching the
                    // amount shown by the first loop.
                    for (int i = 0; i < entity.getEarnest_money().size(); i++) {
                        if (entity.getEarnest_money().get(i).getIs_hot() == 1) {
                            getAvailablecoupons(entity.getEarnest_money().get(i).getMoney());
                            mMoney = entity.getEarnest_money().get(i).getMoney();
                        }
                    }

                    // The warning line appears only for a non-null, non-empty warning string.
                    if (data.getString("warning")!=null&&!data.getString("warning").equals("")){
                        mq.id(R.id.tvWarn).visibility(View.VISIBLE);
                        mq.id(R.id.tvWarn).text(data.getString("warning"));
                    }else {
                        mq.id(R.id.tvWarn).visibility(View.GONE);
                    }


                } else {

                    JSONObject json = JSONObject.parseObject(object);
                    String errmsg = json.getString("errmsg");
                    T.showMessage(this, errmsg);
                    finish();
                }

            } else if (flag.equals("getavailablecoupons")) {
                if (NetResult.isSuccess3(this, isSucess, object, e)) {
                    JSONObject json = JSONObject.parseObject(object);
                    JSONObject data = json.getJSONObject("data");
                    JSONArray coupons = data.getJSONArray("coupons");
                    // The count is shown in red when coupons exist and a gray notice otherwise.
                    if (data.getInteger("coupon_count") > 0) {
                        tvCoupon.setText(data.getInteger("coupon_count") + "个可用优惠券");
                        tvCoupon.setTextColor(ContextCompat.getColor(this, R.color.red6));
                    } else {
                        tvCoupon.setText("无可用优惠券");
                        tvCoupon.setTextColor(ContextCompat.getColor(this, R.color.gray8));
                    }
                    couponentities = JSON.parseArray(coupons.toJSONString(), couponentity.class);
                }

            } else if (flag.equals("payway")) {
                if (NetResult.isSuccess3(this, isSucess, object, e)) {
                    JSONObject json = JSONObject.parseObject(object);
                    JSONArray data = json.getJSONArray("data");
                    // Stored in list for showPayPop; createOrder is attempted only when at least
                    // one payment way exists, and the first way becomes the default.
                    list = JSON.parseArray(data.toJSONString(), PaywayEntity.class);
                    if (list!=null&&list.size()>0){
                        createOrder();
                        mPaywayentity = list.get(0);
                    }
                }
            } else if (flag.equals("createorder")) {
                if (NetResult.isSuccess3(this, isSucess, object, e)) {
                    JSONObject json = JSONObject.parseObject(object);
                    // order_id must be stored before the pay popup opens, because pay() sends it.
                    order_id = json.getJSONObject("data").getString("order_id");

                    showPayPop(list);

                } else {
                    JSONObject json = JSONObject.parseObject(object);
                    T.showMessage(this, json.getString("errmsg"));
                }


            } else if (flag.equals("postpay")) {

                if (NetResult.isSuccess3(this, isSucess, object, e)) {
                    // Branches on the payment way id: 2 hands the server's signed fields to
                    // WeChat, 3 hands the pay_data string to the Alipay task, and 1 finishes at
                    // once with no third-party step.
                    if (mPaywayentity.getId() == 2) {
                        JSONObject jsonObject = JSONObject.parseObject(object);
                        JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                        JSONObject pay_data = jsonObjectData.getJSONObject("pay_data");
                        String appid = pay_data.getString("appid");  //微信开放平台审核通过的应用APPID
                        String partnerid = pay_data.getString("partnerid");  //微信支付分配的商户号
                        String prepayid = pay_data.getString("prepayid");  //微信返回的支付交易会话ID
                        String timestamp = pay_data.getString("timestamp");  //时间戳，自1970年以来的秒数
                        String noncestr = pay_data.getString("noncestr");  //随机字符串
                        String pg = pay_data.getString("package");  //扩展字段
                        String sign = pay_data.getString("sign");  //签名
                        WeChatPay(appid, partnerid, prepayid, timestamp, noncestr, pg, sign);

                    } else if (mPaywayentity.getId() == 3) {
                        // 支付宝
                        JSONObject jsonObject = JSONObject.parseObject(object);
                        JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                        String pay_data = jsonObjectData.getString("pay_data");
                        recharge(pay_data);

                    } else if (mPaywayentity.getId() == 1) {
                        PaySucess();
                    }

                } else {
                    JSONObject json = JSONObject.parseObject(object);
                    T.showMessage(this, json.getString("errmsg"));
                }
            }
        }catch (Exception ignored){

        }


    }

    /**
     * Opens the result screen with the order id and closes this one, so back does not return to
     * the finished booking.
     */
    public void PaySucess() {

        Intent intent = new Intent(this, PayFinishActivity.class);
        intent.putExtra("order_id", order_id);
        startActivity(intent);
        finish();
    }

    /* 支付宝支付业务参数*/
    public void recharge(final String code) {
        // payV2 runs on a worker thread; its result map is posted to mHandler so the outcome is
        // handled on the main thread.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask payTask = new PayTask(AppointmentActivity.this);
                // The true flag asks the Alipay SDK to show its own loading indicator.
                Map<String, String> result = payTask.payV2(code, true);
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
     * Created without a Looper argument while the activity is being built, so messages are handled
     * on the main thread and may touch views and start activities.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    payResult.getResult();// 同步返回需要验证的信息
                    // Only status 9000 leads to PaySucess; any other status shows a failure toast
                    // and leaves this screen open.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        ToastUtil.showToast("支付成功！");
                        PaySucess();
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
     * Fills a PayReq from the server's pay_data and sends it through api, with order_id carried in
     * extData. The WeChat result is not received in this class.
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
        req.extData = order_id;
        api.sendReq(req);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reads only replies from ServiceAdress (request code 1) that carry data; a missing
        // adressId extra gives -1, which keeps createOrder blocked.
        if (requestCode == 1 && data != null) {
            String adress = data.getStringExtra("adress");
            adressId = data.getIntExtra("adressId", -1);
            tvSertviceAdress.setText(adress);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 获取选项一数据
     */
    private ArrayList<String> getTodayHourData() {
        // Today's hours start at the current hour, or the next one once 15 minutes or fewer
        // remain, so at 14:50 the list runs 15点 to 23点; the max < 23 check keeps 23点 in the list
        // late in the evening.
        int max = currentHour();
        if (max<23&&currentMin()>=45){
            max = max+1;
        }


        ArrayList<String> lists = new ArrayList<>();
        for (int i = max; i < 24; i++) {
            lists.add(i + "点");
        }
        return lists;
    }

    private ArrayList<String> getHourData() {
        ArrayList<String> lists = new ArrayList<>();
        // Later days list "1点" to "24点", so each holds 24 entries, and getMinDataLists supplies 24 minute
        // lists to match.
        for (int i = 1; i <= 24; i++) {
            lists.add(i + "点");
        }
        return lists;
    }

    private ArrayList<IPickerViewData> getMinData() {
        ArrayList<IPickerViewData> dataArrayList = new ArrayList<>();
        // Five entries, 10分 to 50分.
        for (int i = 1; i < 6; i++) {
            dataArrayList.add(new PickerViewData(i*10 + "分"));
        }
        return dataArrayList;
    }

    /**
     * One minute list per hour of a later day, matching the 24 labels from getHourData.
     */
    private ArrayList<ArrayList<IPickerViewData>> getMinDataLists() {
        ArrayList<ArrayList<IPickerViewData>> d = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            d.add(getMinData());
        }
        return d;
    }

    /**
     * Uses the same start hour as getTodayHourData so both have the same count: at 14:50 both give
     * 9 entries. Only the first hour is trimmed by getTodyMinData; later hours get the full set.
     */
    private ArrayList<ArrayList<IPickerViewData>> getTodayMinDataLists() {
        int max = currentHour();
        if (max < 23 && currentMin() >= 45) {
            max = max + 1;
        }
        int value = 24 - max;
        ArrayList<ArrayList<IPickerViewData>> d = new ArrayList<>();
        for (int i = 0; i < value; i++) {
            if (i == 0) {
                d.add(getTodyMinData());
            } else {
                d.add(getMinData());
            }
        }
        return d;
    }

    /**
     * Picks the first minute index still open in the first listed hour; entries run from
     * current*10 up to 50. At :20 current is 4 (40分, 50分), at :40 it is 5 (50分 only), at :03 it is
     * 2, and at :50, where the hour list already moved on, it is 1, the full 10分 to 50分.
     */
    private ArrayList<IPickerViewData> getTodyMinData() {
        int min = currentMin();
        int current = 0;
        if (min > 35&&min<45) {
            current = 5;
        }else if (min > 45&&min<=55){
            current = 1;

        }else if (min >55){
            current = 2;

        }else if (min <=5){
            current = 2;

        }else if (min >5&&min <=15){
            current = 3;

        }else if (min >15&&min <=25){
            current = 4;

        }else if (min >25&&min <=35){
            current = 5;
        }
        if (currentHour() > 23&&min > 35) {
            current = 5;
        }
        ArrayList<IPickerViewData> dataArrayList = new ArrayList<>();
        for (int i = current; i < 6; i++) {
            dataArrayList.add(new PickerViewData(i*10 + "分"));
        }
        return dataArrayList;
    }


    /**
     * 获取当前分钟
     */
    private int currentMin() {
        return Calendar.getInstance().get(Calendar.MINUTE);

    }

    private int currentHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

    }


    /**
     * Parses dateString with pattern into epoch milliseconds in the default time zone; if parsing
     * fails the stack trace is printed and the current time is returned, since date starts as now.
     */
    public static long getStringToDate(String dateString, String pattern) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        Date date = new Date();
        try {
            date = dateFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date.getTime();
    }

    /**
     * Offers seven days: today, tomorrow and five more labelled with date and weekday. Each day is
     * paired with an hour list in options2Items and a per-hour minute list in options3Items at the
     * same index.
     */
    private void initPick() {
        options1Items.add("今天");
        options1Items.add("明天");
        // The later days pass offsets 2 to 6 to TimeUtils.dateTiem, and the same offset formats
        // the weekday beside each date.
        options1Items.add(TimeUtils.dateTiem(TimeUtils.getCurTimeLong("MM月dd日"), 2, "MM月dd日") + " " + TimeUtils.getWeekByDateStr(TimeUtils.dateTiem(TimeUtils.getCurTimeLong("yyyy-MM-dd"), 2, "yyyy-MM-dd")));
        options1Items.add(TimeUtils.dateTiem(TimeUtils.getCurTimeLong("MM月dd日"), 3, "MM月dd日") + " " + TimeUtils.getWeekByDateStr(TimeUtils.dateTiem(TimeUtils.getCurTimeLong("yyyy-MM-dd"), 3, "yyyy-MM-dd")));
        options1Items.add(TimeUtils.dateTiem(TimeUtils.getCurTimeLong("MM月dd日"), 4, "MM月dd日") + " " + TimeUtils.getWeekByDateStr(TimeUtils.dateTiem(TimeUtils.getCurTimeLong("yyyy-MM-dd"), 4, "yyyy-MM-dd")));
        options1Items.add(TimeUtils.dateTiem(TimeUtils.getCurTimeLong("MM月dd日"), 5, "MM月dd日") + " " + TimeUtils.getWeekByDateStr(TimeUtils.dateTiem(TimeUtils.getCurTimeLong("yyyy-MM-dd"), 5, "yyyy-MM-dd")));
        options1Items.add(TimeUtils.dateTiem(TimeUtils.getCurTimeLong("MM月dd日"), 6, "MM月dd日") + " " + TimeUtils.getWeekByDateStr(TimeUtils.dateTiem(TimeUtils.getCurTimeLong("yyyy-MM-dd"), 6, "yyyy-MM-dd")));

        ArrayList<String> options2Items_01 = getTodayHourData();
        ArrayList<String> options2Items_02 = getHourData();
        ArrayList<String> options2Items_03 = getHourData();
        ArrayList<String> options2Items_04 = getHourData();
        ArrayList<String> options2Items_05 = getHourData();
        ArrayList<String> options2Items_06 = getHourData();
        ArrayList<String> options2Items_07 = getHourData();
        options2Items.add(options2Items_01);
        options2Items.add(options2Items_02);
        options2Items.add(options2Items_03);
        options2Items.add(options2Items_04);
        options2Items.add(options2Items_05);
        options2Items.add(options2Items_06);
        options2Items.add(options2Items_07);


        ArrayList<String> Items_01 = new ArrayList<>();
        ArrayList<String> Items_02 = new ArrayList<>();
        ArrayList<String> Items_03 = new ArrayList<>();
        ArrayList<String> Items_04 = new ArrayList<>();
        ArrayList<String> Items_05 = new ArrayList<>();
        ArrayList<String> Items_06 = new ArrayList<>();
        ArrayList<String> Items_07 = new ArrayList<>();

        ArrayList<ArrayList<IPickerViewData>> options3Items_01 = getTodayMinDataLists();
        ArrayList<ArrayList<IPickerViewData>> options3Items_02 = getMinDataLists();
        ArrayList<ArrayList<IPickerViewData>> options3Items_03 = getMinDataLists();
        ArrayList<ArrayList<IPickerViewData>> options3Items_04 = getMinDataLists();
        ArrayList<ArrayList<IPickerViewData>> options3Items_05 = getMinDataLists();

        ArrayList<ArrayList<IPickerViewData>> options3Items_06 = getMinDataLists();
        ArrayList<ArrayList<IPickerViewData>> options3Items_07 = getMinDataLists();
        options3Items.add(options3Items_01);
        options3Items.add(options3Items_02);
        options3Items.add(options3Items_03);
        options3Items.add(options3Items_04);
        options3Items.add(options3Items_05);
        options3Items.add(options3Items_06);
        options3Items.add(options3Items_07);

        pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = options1Items.get(options1)
                        + options2Items.get(options1).get(options2)
                        + options3Items.get(options1).get(options2).get(options3).getPickerViewText();
                tvSertviceTime.setText(tx);
                String day = TimeUtils.dateTiem(TimeUtils.getCurTimeLong("yyyy-MM-dd"), options1, "yyyy-MM-dd");
                // The day comes from TimeUtils.dateTiem with offset options1; with hour 9点 and
                // minute 30分 the string becomes that date followed by 9:30, parsed to
                // milliseconds.
                mTime = getStringToDate(day + " " + options2Items.get(options1).get(options2).replace("点", "") + ":"
                        + options3Items.get(options1).get(options2).get(options3).getPickerViewText().replace("分", ""), "yyyy-MM-dd HH:mm");


            }
        })
                .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {

                    @Override
                    public void customLayout(View v) {
                        final TextView tvSubmit = (TextView) v.findViewById(R.id.tvAddMoney);
                        ImageView ivCancel = (ImageView) v.findViewById(R.id.iv_cancel);

                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData makes the picker call the select listener with the
                                // current wheel positions, so tvSertviceTime and mTime change only
                                // through this button; the cancel icon closes without it.
                                pvOptions.returnData();
                                pvOptions.dismiss();
                            }
                        });

                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Closing without returnData keeps any earlier selection and
                                // mTime.
                                pvOptions.dismiss();
                            }
                        });

                    }
                })
                .setCyclic(false, false, false)
                .setContentTextSize(14)
                .setSubCalSize(12)
                .setDividerColor(ContextCompat.getColor(this, R.color.line))
                .setLineSpacingMultiplier(4)
                .setTextColorCenter(R.color.black4)
                .setOutSideCancelable(false)
                .setItemVisibleCount(3)
                .setDecorView((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content))
                .isRestoreItem(true)
                .isCenterLabel(true)
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {
                        String s = "options1: " + options1 + "\noptions2: " + options2 + "\noptions3: " + options3;

                    }
                }).build();
        // All three levels are set together so the hour and minute wheels follow the chosen day.
        pvOptions.setPicker(options1Items, options2Items, options3Items);
        // Starts on today's earliest hour and minute.
        pvOptions.setSelectOptions(0, 0, 0);
        pvOptions.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                // Undoes the status bar tint set when the picker was opened in onClick.
                ColorStatusBar.setColorStatusBar(AppointmentActivity.this, R.color.white);
            }
        });

    }

}
