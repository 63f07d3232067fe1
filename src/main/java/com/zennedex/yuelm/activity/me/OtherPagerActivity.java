/*
 * Shows another user's profile page. initData sends two GET requests: one for the profile of the
 * id passed in the Intent, one for share text. onAccessComplete matches each reply by its flag
 * string and fills the views and shared fields. The "type" extra and the stored own id decide
 * whether the page acts as the viewer's own page or someone else's, which changes the action
 * button, the service title and the more-menu button. Follow and block results update is_focus and
 * is_black, which the more menu reads when it opens. initView must run before initData, because
 * the requests use mq and mid, which are only set there.
 */
package com.zennedex.yuelm.activity.me;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.shinichi.library.ImagePreview;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.adapter.CertificaionInfoAdapter;
import com.zennedex.yuelm.adapter.OtherVistorAdapter;
import com.zennedex.yuelm.adapter.PhotoAdapter;
import com.zennedex.yuelm.adapter.ServiceAdapter;
import com.zennedex.yuelm.adapter.ServiceProcessAdapter;
import com.zennedex.yuelm.dao.BaseFramActivity;
import com.zennedex.yuelm.entity.OtherPagerEntity;
import com.zennedex.yuelm.network.MQuery;
import com.zennedex.yuelm.network.NetResult;
import com.zennedex.yuelm.network.OkhttpUtils;
import com.zennedex.yuelm.utils.ImageUtils;
import com.zennedex.yuelm.utils.L;
import com.zennedex.yuelm.utils.SPUtils;
import com.zennedex.yuelm.utils.T;
import com.zennedex.yuelm.weiget.CircularImage;
import com.zennedex.yuelm.weiget.NOScrollGridView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.IOException;
import java.io.Serializable;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;

/**
 * Describe : 其他用户个人资料
 */
public class OtherPagerActivity extends BaseFramActivity implements View.OnClickListener, OkhttpUtils.OkhttpListener {

    /**
     * Profile owner id read from the "id" extra, -1 when absent. It is sent as "uid" in the
     * profile request and passed on to the dynamic and appointment screens.
     */
    private int mid;
    /**
     * Read from the "type" extra with -1 when absent, and -1 counts as non-zero in the tests
     * below.
     */
    private int type;//为0时显示自己的服务，否则可约TA
    private TextView tvName;
    private TextView tvStart;
    private TextView tvDynamic;
    private TextView tvSign;
    private TextView tvLocal;
    private TextView tvAppoint;
    private TextView tvSex;
    private TextView tvCertification;
    private LinearLayout llVip;
    private TextView tvService;
    private NOScrollGridView photo_grid;
    private ImageView ivSex;
    private ImageView ivStart;
    private RecyclerView recycler;
    private RecyclerView Service_grid;
    private ImageView right_share;
    private ImageView right_img;
    private CircularImage ivHead;
    private NOScrollGridView vistor_grid;
    private TextView tvVistor;
    /**
     * 1 when the viewer follows this user. The profile reply sets it, follow results update it,
     * and it chooses both the menu label and which request the follow item sends.
     */
    private int is_focus;
    /**
     * 1 when this user is blocked. It is set and used the same way as is_focus, but for the block
     * item and the blacklist requests.
     */
    private int is_black;
    private String mNickName;
    /**
     * Server id taken from the profile reply and used for follow, block and report. It stays 0
     * until that reply arrives, unlike mid, which is known from the Intent.
     */
    private int mUid;
    /**
     * Head image URL from the profile reply. While it is null, tapping the head does nothing.
     */
    private String mHeadUrl;

    //分享弹窗
    private PopupWindow popWindow;
    /**
     * Items of the share popup. Each call to showPop reassigns them from a newly inflated layout.
     */
    private LinearLayout wechat_circle, wechat_friend,
            qq_friend, qq_zone, weibo, link;

    private TextView tvVistorTitle;
    private TextView tvServiceInfo;
    private NOScrollGridView certification_grid;
    private TextView tvCertificationInfo;
    private RelativeLayout rlMoreComment;
    private CircularImage ivCommentHead;
    private TextView tvCommentName;
    private TextView tvCommentStart;
    private TextView tvCommentContent;
    private RelativeLayout rlCertification;
    private RelativeLayout rlCertificationConent;
    private RelativeLayout rlDynamicTitle;
    private RelativeLayout rlDynamic;
    /**
     * Kept from the last profile reply so the visitor click listener can look up the tapped entry
     * by position.
     */
    private List<OtherPagerEntity.DataBean.VisitorsBean> visitors;
    /**
     * Certification list, forwarded whole to MoreCertificationActivity. When it is null or empty,
     * both certification clicks stop early.
     */
    private List<OtherPagerEntity.DataBean.ValidInfoBean> valid_info;
    private TextView tvServiceTitle;
    private LinearLayout llMoreComment;
    /**
     * pub_id from the profile reply, sent along when booking. It is 0 before the reply arrives.
     */
    private int service_id;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_other_pager);
    }

    /**
     * Request and view helper shared by every request in this class. It is created in initView, so
     * no request can be made before that.
     */
    private MQuery mq;
    /**
     * The four share fields are filled by the "pagershare" reply and stay null until then. Every
     * share case builds its link from all four.
     */
    private String mShareTitle = null;
    private String mShareContent = null;
    private String mShareImage = null;
    private String mShareUrl = null;

    @Override
    public void initData() {
        // Both requests go out at once and may answer in either order. Each reply is matched by
        // flag, so the profile and the share data are filled independently.
        getOtherPager();
        getShare();
    }

    // 获取分享数据
    private void getShare() {
        try {
            HashMap<String, Object> map = new HashMap<>();
            // The token comes from shared preferences, with an empty string when none is stored.
            map.put("token", SPUtils.getPrefString(OtherPagerActivity.this, "token", ""));
            // The flag "pagershare" routes the reply to the branch that fills the mShare fields.
            mq.okRequest().setParams(map).setFlag("pagershare").byGet("https://www.sample-api.example/api/index/sharing", this);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * Describe : 网络请求
     */
    private void getOtherPager() {
        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("token", SPUtils.getPrefString(OtherPagerActivity.this, "token", ""));
            // mid is -1 here when the Intent carried no "id" extra.
            map.put("uid", mid);
            // Coordinates are added only when a location is available. Otherwise the request
            // carries just token and uid.
            if (getTencentLocation() != null) {
                map.put("cur_longitude", getTencentLocation().getLongitude());
                map.put("cur_latitude", getTencentLocation().getLatitude());
            }
            // The flag "getpublisherinfobyid" routes the reply to the branch that fills the whole
            // page.
            mq.okRequest().setParams(map).setFlag("getpublisherinfobyid").byGet("https://www.sample-api.example/api/index/get_publisherinfo_by_id", this);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initView() {
        // Created first because the clicked() calls below and every later request go through it.
        mq = new MQuery(this);
        mq.id(R.id.back).clicked(this);
        mq.id(R.id.rlDynamicTitle).clicked(this);
        mq.id(R.id.rlDynamic).clicked(this);
        // Both extras must be read before the own-or-other test further down, which depends on
        // them.
        mid = getIntent().getIntExtra("id", -1);
        type = getIntent().getIntExtra("type", -1);
        tvName = (TextView) findViewById(R.id.tvName);
        tvStart = (TextView) findViewById(R.id.tvStart);
        tvDynamic = (TextView) findViewById(R.id.tvDynamic);
        tvSign = (TextView) findViewById(R.id.tvSign);
        tvLocal = (TextView) findViewById(R.id.tvLocal);
        tvAppoint = (TextView) findViewById(R.id.tvAppoint);
        tvSex = (TextView) findViewById(R.id.tvSex);
        tvCertification = (TextView) findViewById(R.id.tvCertification);
        tvVistorTitle = (TextView) findViewById(R.id.tvVistorTitle);
        tvServiceInfo = (TextView) findViewById(R.id.tvServiceInfo);
        tvVistor = (TextView) findViewById(R.id.tvVistor);
        llVip = (LinearLayout) findViewById(R.id.llVip);
        tvService = (TextView) findViewById(R.id.tvService);
        photo_grid = findViewById(R.id.photo_grid);
        vistor_grid = findViewById(R.id.vistor_grid);
        certification_grid = findViewById(R.id.certification_grid);
        tvCertificationInfo = (TextView) findViewById(R.id.tvCertificationInfo);
        ivSex = (ImageView) findViewById(R.id.ivSex);
        ivStart = (ImageView) findViewById(R.id.ivStart);
        recycler = (RecyclerView) findViewById(R.id.recycler);
        Service_grid = (RecyclerView) findViewById(R.id.Service_grid);
        ivHead = (CircularImage) findViewById(R.id.ivHead);
        right_share = (ImageView) findViewById(R.id.right_share);
        right_img = (ImageView) findViewById(R.id.right_img);
        rlMoreComment = findViewById(R.id.rlMoreComment);
        ivCommentHead = findViewById(R.id.ivCommentHead);
        tvCommentName = findViewById(R.id.tvCommentName);
        tvCommentStart = findViewById(R.id.tvCommentStart);
        tvCommentContent = findViewById(R.id.tvCommentContent);
        tvServiceTitle = findViewById(R.id.tvServiceTitle);
        rlCertification = findViewById(R.id.rlCertification);
        rlCertificationConent = findViewById(R.id.rlCertificationConent);
        llMoreComment = findViewById(R.id.llMoreComment);
        // A transparent selector removes the pressed highlight from grid items.
        photo_grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        vistor_grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        certification_grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        LinearLayoutManager processLayoutManager = new LinearLayoutManager(this);
        // Both lists use horizontal linear layouts.
        processLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // recycler shows the service process list and Service_grid the service sort list. Both get
        // their adapters in the profile reply handler.
        recycler.setLayoutManager(processLayoutManager);
        LinearLayoutManager HorizontalLayoutManager = new LinearLayoutManager(this);
        HorizontalLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        Service_grid.setLayoutManager(HorizontalLayoutManager);

        // All of these listeners dispatch through onClick by view id.
        right_share.setOnClickListener(this);
        right_img.setOnClickListener(this);
        ivHead.setOnClickListener(this);
        rlCertification.setOnClickListener(this);
        rlCertificationConent.setOnClickListener(this);
        rlMoreComment.setOnClickListener(this);
        tvAppoint.setOnClickListener(this);
        //访客跳转
        vistor_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens a new instance of this screen for the tapped visitor. No "type" extra is
                // passed, so the new page gets -1 and treats the visitor as someone else unless
                // the visitor's uid equals the stored own id.
                Intent intent = new Intent(OtherPagerActivity.this, OtherPagerActivity.class);
                intent.putExtra("id", visitors.get(position).getUid());
                startActivity(intent);
            }
        });
        //认证信息跳转
        certification_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any item opens the full list rather than the tapped entry. A null or empty list
                // ends the click here.
                if (valid_info == null || valid_info.size() <= 0) {
                    return;
                }
                Intent ValidIntent = new Intent();
                ValidIntent.setClass(OtherPagerActivity.this, MoreCertificationActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("list", (Serializable) valid_info);
                ValidIntent.putExtras(bundle);
                startActivity(ValidIntent);
            }
        });
        // Chooses other-user mode only when type is not 0 and mid differs from the stored own id.
        // Example: type -1, mid 42, own id 7 gives other-user mode. With mid equal to the own id,
        // or with type 0, the page shows own-profile mode. If both ids fall back to -1, they match
        // and own-profile mode is chosen.
        if (type != 0 && mid != SPUtils.getPrefInt(OtherPagerActivity.this, "id", -1)) {
            mq.id(R.id.right_img).visibility(View.VISIBLE);
            tvAppoint.setText("约TA");
            tvServiceTitle.setText("TA的服务");
        } else {
            mq.id(R.id.right_img).visibility(View.GONE);
            tvAppoint.setText("赚钱");
            tvServiceTitle.setText("我的服务");
        }
        //点击查看动态
        photo_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any tapped photo opens the dynamic list of this user, whatever the position.
                Intent intent = new Intent(OtherPagerActivity.this, dynamicActivity.class);
                intent.putExtra("id", mid);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Handles clicks from the page views and from the share popup items, which showPop
        // registers with this same listener.
        switch (view.getId()) {
            case R.id.ivHead:
                // Before the profile reply arrives, mHeadUrl is null and the tap is ignored.
                if (mHeadUrl != null) {
                    ImagePreview.getInstance()
                            .setContext(OtherPagerActivity.this)
                            .setImage(mHeadUrl)
                            .setShowDownButton(false).start();
                }
                break;
            case R.id.tvAppoint:
                // This is the negation of the test in initView, so the button's action matches the
                // label set there. On your own profile it opens ReleaseActivity; on another user's
                // it opens AppointmentActivity with the user id and service_id.
                if (type == 0 || mid == SPUtils.getPrefInt(OtherPagerActivity.this, "id", -1)) {
                    startActivity(new Intent(OtherPagerActivity.this, ReleaseActivity.class));
                } else {
                    Intent appointIntent = new Intent(OtherPagerActivity.this, AppointmentActivity.class);
                    appointIntent.putExtra("id", mid);
                    appointIntent.putExtra("service_id", service_id);
                    startActivity(appointIntent);
                }
                break;
            case R.id.right_img:
                // Opens the follow, block and report menu, which only shows its button in
                // other-user mode.
                showMorePopupwindow();
                break;
            case R.id.back:
                finish();
                break;
            case R.id.right_share:
                showPop();
                break;
            case R.id.rlDynamicTitle:
            case R.id.rlDynamic:
                Intent dynamicIntent = new Intent(this, dynamicActivity.class);
                dynamicIntent.putExtra("id", mid);
                startActivity(dynamicIntent);
                break;
            case R.id.rlCertification:
            case R.id.rlCertificationConent:
                // Same guard and navigation as the certification grid click. Here return and break
                // have the same effect.
                if (valid_info == null || valid_info.size() <= 0) {
                    return;
                }
                Intent ValidIntent = new Intent();
                ValidIntent.setClass(OtherPagerActivity.this, MoreCertificationActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("list", (Serializable) valid_info);
                ValidIntent.putExtras(bundle);
                startActivity(ValidIntent);
                break;
            case R.id.rlMoreComment:
                // MoreCommentActivity starts without extras, so it gets no user id from this
                // screen.
                Intent intent = new Intent(OtherPagerActivity.this, MoreCommentActivity.class);
                startActivity(intent);
                break;
            case R.id.wechat_friend:
                //微信朋友
                popWindow.dismiss();
                // If the share reply has not arrived yet, all four mShare fields are still null at
                // this point.
                UMWeb web = new UMWeb(mShareUrl);
                web.setTitle(mShareTitle);
                web.setThumb(new UMImage(OtherPagerActivity.this, mShareImage));
                web.setDescription(mShareContent);
                new ShareAction(OtherPagerActivity.this)
                        .withMedia(web)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(umShareListener)
                        .share();
                break;
            case R.id.wechat_circle:
                popWindow.dismiss();
                // 微信朋友圈
                UMWeb circleWeb = new UMWeb(mShareUrl);
                circleWeb.setTitle(mShareTitle);
                circleWeb.setThumb(new UMImage(OtherPagerActivity.this, mShareImage));
                circleWeb.setDescription(mShareContent);
                new ShareAction(OtherPagerActivity.this)
                        .withMedia(circleWeb)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(umShareListener)
                        .share();
                break;
            case R.id.qq_friend:
                //QQ好友
                popWindow.dismiss();
                // Same steps again, sent to the QQ platform.
                UMWeb qqWeb = new UMWeb(mShareUrl);
                qqWeb.setTitle(mShareTitle);
                qqWeb.setThumb(new UMImage(OtherPagerActivity.this, mShareImage));
                qqWeb.setDescription(mShareContent);
                new ShareAction(OtherPagerActivity.this)
                        .withMedia(qqWeb)
                        .setPlatform(SHARE_MEDIA.QQ)
                        .setCallback(umShareListener)
                        .share();

                break;
            case R.id.qq_zone:
                //QQ空间
                popWindow.dismiss();
                // Same steps again, sent to the QZONE platform.
                UMWeb qZoneWeb = new UMWeb(mShareUrl);
                qZoneWeb.setTitle(mShareTitle);
                qZoneWeb.setThumb(new UMImage(OtherPagerActivity.this, mShareImage));
                qZoneWeb.setDescription(mShareContent);
                new ShareAction(OtherPagerActivity.this)
                        .withMedia(qZoneWeb)
                        .setPlatform(SHARE_MEDIA.QZONE)
                        .setCallback(umShareListener)
                        .share();
                break;
            case R.id.weibo:
                //微博
                popWindow.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * One callback shared by all share actions. It reports the outcome with a long Toast and logs
     * errors and cancels; onStart does nothing.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(OtherPagerActivity.this, "成功了", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            L.i(platform + " 分享失败啦");
            // The error message from the platform is appended to the Toast text.
            Toast.makeText(OtherPagerActivity.this, "失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            L.i(platform + " 分享取消了");
            Toast.makeText(OtherPagerActivity.this, "取消了", Toast.LENGTH_LONG).show();
        }
    };

    UMShareAPI mShareAPI;

    /**
     * Describe :分享弹窗
     */
    private void showPop() {
        // Inflates a new view on every call, so the item fields and popWindow always refer to the
        // latest popup.
        View view = LayoutInflater.from(this).inflate(R.layout.pop_invite, null);
        wechat_circle = (LinearLayout) view.findViewById(R.id.wechat_circle);
        wechat_friend = (LinearLayout) view.findViewById(R.id.wechat_friend);
        qq_friend = (LinearLayout) view.findViewById(R.id.qq_friend);
        qq_zone = (LinearLayout) view.findViewById(R.id.qq_zone);
        weibo = (LinearLayout) view.findViewById(R.id.weibo);
        link = (LinearLayout) view.findViewById(R.id.link);
        wechat_circle.setOnClickListener(this);
        wechat_friend.setOnClickListener(this);
        qq_friend.setOnClickListener(this);
        qq_zone.setOnClickListener(this);
        weibo.setOnClickListener(this);
        link.setOnClickListener(this);
        // The final true makes the popup focusable when it is built; setFocusable repeats that.
        popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWindow.setFocusable(true);
        //背景变暗
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the whole activity window to 70% opacity while the popup shows. The dismiss
        // listener sets it back to 1.
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);
        // Returning false leaves every touch to the popup's default handling.
        popWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full opacity however the popup closes, by an item click or a touch
                // outside.
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        //设置popWindow显示的位置
        popWindow.showAtLocation((View) findViewById(R.id.pop_like), Gravity.BOTTOM, 0, 0);

    }


    /*
        更多操作：举报、关注、拉黑
     */
    private void showMorePopupwindow() {

        // This local popWindow shadows the field, so the share cases in onClick never see this
        // menu. The three listeners below capture the local.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_more, null);
        PopupWindow popWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWindow.setFocusable(true);

        //背景变暗
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the window in the same way as showPop; this popup's own dismiss listener restores
        // it.
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);

        popWindow.setBackgroundDrawable(new BitmapDrawable());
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
        TextView tvReport = (TextView) view.findViewById(R.id.tvReport);
        final TextView tvFouce = (TextView) view.findViewById(R.id.tvFouce);
        final TextView tvRemove = (TextView) view.findViewById(R.id.tvRemove);
        // The labels are fixed from is_focus and is_black when the menu opens. A result that
        // arrives later only shows up the next time the menu opens.
        if (is_focus == 1) {
            tvFouce.setText("取消关注");
        } else {
            tvFouce.setText("关注");
        }
        if (is_black == 1) {
            tvRemove.setText("取消拉黑");
        } else {
            tvRemove.setText("拉黑");
        }
        //举报
        tvReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each item closes the menu first, which also restores window alpha, before it
                // starts a screen or a request.
                if (popWindow != null && popWindow.isShowing()) {
                    popWindow.dismiss();
                }
                // The report uses mNickName, mUid and mHeadUrl from the profile reply. Before that
                // reply they are null, 0 and null.
                Intent intent = new Intent(OtherPagerActivity.this, ReportActivity.class);
                intent.putExtra("nickname", mNickName);
                intent.putExtra("id", mUid);
                intent.putExtra("headUrl", mHeadUrl);
                startActivity(intent);
            }
        });
        //取消拉黑 or 拉黑
        tvRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popWindow != null && popWindow.isShowing()) {
                    popWindow.dismiss();
                }
                // Reads is_black at click time, so it matches the label unless a result changed it
                // while the menu was open.
                if (is_black == 1) {
                    cancelRemoveFriend();
                } else {
                    removeFriend();
                }
            }
        });
        //取消关注 or 关注
        tvFouce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popWindow != null && popWindow.isShowing()) {
                    popWindow.dismiss();
                }
                // Same choice for following: is_focus 1 sends a cancel, any other value sends a
                // follow.
                if (is_focus == 1) {
                    cancelFouce();
                } else {
                    Fouce();
                }
            }
        });
        // Shown below right_img, shifted 200 pixels left of its left edge.
        if (popWindow != null && !popWindow.isShowing()) {
            popWindow.showAsDropDown(right_img, -200, 0);
        }

    }

    /**
     * Describe :取消关注
     */
    private void cancelFouce() {
        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("token", SPUtils.getPrefString(OtherPagerActivity.this, "token", ""));
            // The focus_handle endpoint takes type 2 to cancel and type 1 to follow. The flag
            // tells onAccessComplete which state to record.
            map.put("type", 2);
            map.put("uid", mUid);
            mq.okRequest().setParams(map).setFlag("cancelfouce").byPost("https://www.sample-api.example/api/index/focus_handle", this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Describe :关注
     */
    private void Fouce() {
        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("token", SPUtils.getPrefString(OtherPagerActivity.this, "token", ""));
            // Same endpoint as cancelFouce with type 1. It is sent for mUid, which stays 0 until
            // the profile has loaded.
            map.put("type", 1);
            map.put("uid", mUid);
            mq.okRequest().setParams(map).setFlag("fouce").byPost("https://www.sample-api.example/api/index/focus_handle", this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Describe :取消拉黑
     */
    private void cancelRemoveFriend() {
        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("token", SPUtils.getPrefString(OtherPagerActivity.this, "token", ""));
            // The blacklist_handle endpoint uses the same convention: type 2 removes the block.
            map.put("type", 2);
            map.put("uid", mUid);
            mq.okRequest().setParams(map).setFlag("cancelremovefriend").byPost("https://www.sample-api.example/api/index/blacklist_handle", this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Describe : 拉黑
     */
    private void removeFriend() {
        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("token", SPUtils.getPrefString(OtherPagerActivity.this, "token", ""));
            // type 1 adds the block. The "removefriend" flag routes the result to the branch that
            // sets is_black to 1.
            map.put("type", 1);
            map.put("uid", mUid);
            mq.okRequest().setParams(map).setFlag("removefriend").byPost("https://www.sample-api.example/api/index/blacklist_handle", this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAccessComplete(boolean success, String object, IOException error, String flag) {
        try {
            // Each reply is routed by the flag given to its request. Every branch runs inside one
            // try whose catch ignores the exception, so a failure partway through leaves any
            // fields assigned before it in place.
            if (flag.equals("getpublisherinfobyid")) {

                // Only a reply that NetResult.isSuccess3 accepts fills the page. Otherwise every
                // view keeps its layout content.
                if (NetResult.isSuccess3(this, success, object, error)) {

                    JSONObject jsonObject = JSONObject.parseObject(object);
                    JSONObject data = jsonObject.getJSONObject("data");
                    // The "data" object is serialised again and bound to
                    // OtherPagerEntity.DataBean, so the values below come through its getters.
                    OtherPagerEntity.DataBean entity = JSON.parseObject(data.toJSONString(), OtherPagerEntity.DataBean.class);
                    List<String> publisher_image = entity.getPublisher_image();
                    tvName.setText(entity.getName());
                    // Stored for the appointment screen, which receives it as "service_id".
                    service_id = entity.getPub_id();
                    ivStart.setImageResource(R.mipmap.star);
                    is_focus = entity.getIs_focus();
                    is_black = entity.getIs_black();
                    mNickName = entity.getName();
                    // mUid comes from the reply, not the Intent, and all follow, block and report
                    // actions use it.
                    mUid = entity.getId();
                    mHeadUrl = entity.getHeadimgurl();
                    ImageUtils.loadImageViewLoding(OtherPagerActivity.this, entity.getHeadimgurl(), ivHead, R.mipmap.defalt_head, R.mipmap.defalt_head);
                    tvStart.setText(entity.getGrade());
                    // An empty signature shows placeholder text instead.
                    if (entity.getSignature().equals("")) {
                        tvSign.setText("个性签名");
                    } else {
                        tvSign.setText(entity.getSignature());
                    }
                    // is_vip 0 picks the non-VIP background; any other value picks the VIP one.
                    if (entity.getIs_vip() == 0) {
                        llVip.setBackgroundResource(R.drawable.changitem_btn_not_vip);
                    } else {
                        llVip.setBackgroundResource(R.drawable.changitem_btn);
                    }
                    // With at least one photo the grid shows and the placeholder hides; otherwise
                    // the reverse.
                    if (publisher_image != null && publisher_image.size() > 0) {
                        tvDynamic.setVisibility(View.GONE);
                        photo_grid.setVisibility(View.VISIBLE);
                        PhotoAdapter adapter = new PhotoAdapter(publisher_image, OtherPagerActivity.this, 0, 5);
                        photo_grid.setAdapter(adapter);
                    } else {
                        tvDynamic.setVisibility(View.VISIBLE);
                        photo_grid.setVisibility(View.GONE);
                    }
                    // sex 1 picks the male icon; any other value picks the female icon.
                    if (entity.getSex() == 1) {
                        ivSex.setImageResource(R.mipmap.man_white);
                    } else {
                        ivSex.setImageResource(R.mipmap.female_white);
                    }
                    tvSex.setText(entity.getAge() + "");
                    // Example: address "A" with distance "1.25km" shows "A  1.25km", with two
                    // spaces. Only the exact string "0.00km" shows the address alone.
                    if (entity.getDistance().equals("0.00km")) {
                        tvLocal.setText(entity.getAddress());
                    } else {
                        tvLocal.setText(entity.getAddress() + "  " + entity.getDistance());
                    }
                    // 访客
                    tvVistorTitle.setText("访客(" + entity.getVisitor_num() + ")");
                    // Assigned before the check so the visitor click listener indexes the same
                    // list that the adapter shows.
                    visitors = entity.getVisitors();
                    if (entity.getVisitors() != null && entity.getVisitors().size() > 0) {
                        tvVistor.setVisibility(View.GONE);
                        vistor_grid.setVisibility(View.VISIBLE);
                        OtherVistorAdapter adapter = new OtherVistorAdapter(entity.getVisitors(), OtherPagerActivity.this, 0, 8);
                        vistor_grid.setAdapter(adapter);
                    } else {
                        tvVistor.setVisibility(View.VISIBLE);
                        vistor_grid.setVisibility(View.GONE);
                    }

                    //认证信息
                    valid_info = entity.getValid_info();
                    // A non-empty list shows the grid; otherwise placeholder text shows. The click
                    // handlers read the same valid_info.
                    if (valid_info != null && valid_info.size() > 0) {
                        certification_grid.setVisibility(View.VISIBLE);
                        tvCertificationInfo.setVisibility(View.GONE);
                        CertificaionInfoAdapter adapter = new CertificaionInfoAdapter(valid_info, OtherPagerActivity.this, 0, 15);
                        certification_grid.setAdapter(adapter);
                    } else {
                        certification_grid.setVisibility(View.GONE);
                        tvCertificationInfo.setVisibility(View.VISIBLE);
                    }

                    //流程
                    if (entity.getService_process() != null && entity.getService_process().size() > 0) {
                        recycler.setVisibility(View.VISIBLE);
                        ServiceProcessAdapter adapter = new ServiceProcessAdapter(OtherPagerActivity.this, R.layout.item_process, entity.getService_process());
                        recycler.setAdapter(adapter);
                    } else {
                        recycler.setVisibility(View.INVISIBLE);
                    }
                    // The count comes from comment_num, but only the first entry of the comment
                    // list is displayed.
                    mq.id(R.id.tvCommentNum).text("评价(" + entity.getComment_num() + ")");
                    // With no comments, the name, date, head and content views keep their layout
                    // contents.
                    if (entity.getComment() != null && entity.getComment().size() > 0) {
                        tvCommentName.setText(entity.getComment().get(0).getName());
                        tvCommentStart.setText(entity.getComment().get(0).getCreated_at());
                        ImageUtils.loadImageViewLoding(OtherPagerActivity.this, entity.getComment().get(0).getHeadimgurl(), ivCommentHead, R.mipmap.defalt_head, R.mipmap.defalt_head);
                        // Empty content hides the text view. Both branches set visibility, so it
                        // always matches the current reply.
                        if (entity.getComment().get(0).getContent().equals("")) {
                            tvCommentContent.setVisibility(View.GONE);
                        } else {
                            tvCommentContent.setVisibility(View.VISIBLE);
                            tvCommentContent.setText(entity.getComment().get(0).getContent());
                        }
                    }
                    // Service sort items fill Service_grid; with none, the tvService placeholder
                    // shows instead.
                    if (entity.getService_sort() != null && entity.getService_sort().size() > 0) {
                        Service_grid.setVisibility(View.VISIBLE);
                        tvService.setVisibility(View.GONE);
                        ServiceAdapter adapter = new ServiceAdapter(OtherPagerActivity.this, R.layout.item_service, entity.getService_sort());
                        Service_grid.setAdapter(adapter);
                    } else {
                        Service_grid.setVisibility(View.GONE);
                        tvService.setVisibility(View.VISIBLE);
                    }
                    // An empty service description shows placeholder text.
                    if (entity.getService_desc().equals("")) {
                        tvServiceInfo.setText("暂无服务介绍");
                    } else {
                        tvServiceInfo.setText(entity.getService_desc());
                    }
                }
            } else if (flag.equals("fouce")) {
                // On success the follow is recorded as 1. On failure is_focus becomes 0, so the
                // menu offers follow again.
                if (NetResult.isSuccess3(this, success, object, error)) {
                    T.showMessage(OtherPagerActivity.this, "关注成功");
                    is_focus = 1;
                } else {
                    T.showMessage(OtherPagerActivity.this, "关注失败");
                    is_focus = 0;
                }
            } else if (flag.equals("cancelfouce")) {
                // A failed cancel records 1, leaving the menu offering to unfollow.
                if (NetResult.isSuccess3(this, success, object, error)) {
                    T.showMessage(OtherPagerActivity.this, "取消关注成功");
                    is_focus = 0;
                } else {
                    T.showMessage(OtherPagerActivity.this, "取消关注失败");
                    is_focus = 1;
                }
            } else if (flag.equals("removefriend")) {
                // Block results mirror the follow ones: success records 1, failure records 0.
                if (NetResult.isSuccess3(this, success, object, error)) {
                    T.showMessage(OtherPagerActivity.this, "拉黑成功");
                    is_black = 1;
                } else {
                    T.showMessage(OtherPagerActivity.this, "拉黑失败");
                    is_black = 0;
                }
            } else if (flag.equals("cancelremovefriend")) {
                // A failed unblock records 1, so the menu still offers to unblock.
                if (NetResult.isSuccess3(this, success, object, error)) {
                    T.showMessage(OtherPagerActivity.this, "取消拉黑成功");
                    is_black = 0;
                } else {
                    T.showMessage(OtherPagerActivity.this, "取消拉黑失败");
                    is_black = 1;
                }
            } else if (flag.equals("pagershare")) {
                // Fills the four share fields. getString returns null for a missing key, so that
                // share field stays null.
                if (NetResult.isSuccess3(this, success, object, error)) {

                    JSONObject jsonObject = JSONObject.parseObject(object);
                    JSONObject data = jsonObject.getJSONObject("data");
                    mShareTitle = data.getString("sharing_title");
                    mShareContent = data.getString("sharing_content");
                    mShareImage = data.getString("sharing_image");
                    mShareUrl = data.getString("sharing_url");
                }
            }

        } catch (Exception e) {
        }
    }

}
