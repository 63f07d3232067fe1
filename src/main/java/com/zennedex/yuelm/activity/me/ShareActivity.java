/*
 * Shows the user's sharing totals and lets them share an invite to social platforms through the
 * Umeng share SDK. onCreate makes the status bar transparent, sets the layout, builds the MQuery
 * helper in initView and then sends a GET request. onAccessComplete fills the counters and stores
 * the share title, text, image, URLs and username in fields. onClick reads those fields when the
 * user picks a target in the popup that the invite button opens, so they are null until the
 * response arrives. onActivityResult passes results on to UMShareAPI.
 */
package com.zennedex.yuelm.activity.me;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.zennedex.yuelm.MyWebView;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.network.MQuery;
import com.zennedex.yuelm.network.NetResult;
import com.zennedex.yuelm.network.OkhttpUtils;
import com.zennedex.yuelm.utils.ClickLimit;
import com.zennedex.yuelm.utils.ImageUtils;
import com.zennedex.yuelm.utils.L;
import com.zennedex.yuelm.utils.NumUtil;
import com.zennedex.yuelm.utils.SPUtils;
import com.zennedex.yuelm.utils.ToastUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

/*
 * 分享页
 * */
public class ShareActivity extends FragmentActivity implements OkhttpUtils.OkhttpListener, View.OnClickListener {
    /**
     * Created in initView; getShare uses it, so initView has to run before initData, as onCreate
     * orders them.
     */
    private MQuery mq;
    private ImageView back,ivShare,right;
    private ImageView ivShareQrcode;//二维码
    private LinearLayout llWithdrawal;
    //分享数据
    private String mShareTitle = null;
    private String mShareContent = null;
    private String mShareImage = null;
    private String mShareUrl = null;
    private String mShareWebpageUrl = null;
    private String mShareUsername = null;
    /**
     * Held in fen exactly as returned; it is divided by 100 only for display and passed unchanged
     * to WithdrawalActivity.
     */
    private int shares_money_sum;//返回分享可提现金额（分）
    private PopupWindow popWindow;//pop
    private LinearLayout wechat_circle, wechat_friend, qq_friend, qq_zone, weibo, link;//推广
    UMShareAPI mShareAPI;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // transparentStatusBar runs before setContentView, and initView comes before initData
        // because the request needs the mq helper and views built there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            transparentStatusBar(this);
            setContentView(R.layout.activity_share);
            mShareAPI = UMShareAPI.get(this);
            initView();
            initData();
        }
    }

    /**
     * Sets the layout and share API handle only; it neither binds views nor requests data.
     */
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_share);
        mShareAPI = UMShareAPI.get(this);
    }

    public void initData() {
        getShare();
    }

    /*
     * 获取
     * */
    private void getShare() {
        // The token comes from preferences, defaulting to an empty string; the "share" flag is how
        // onAccessComplete recognises the reply, which arrives later through this activity as
        // listener.
        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("token", SPUtils.getPrefString(this, "token", ""));
            mq.okRequest().setParams(map).setFlag("share").byGet("https://www.share-app.example/api/user/sharing_census", this);
        } catch (NoSuchAlgorithmException e){
            e.printStackTrace();
        }
    }

    /**
     * back and right get this activity as listener directly, while invite, llWithdrawal and
     * llShareList are wired through MQuery; every click ends in onClick.
     */
    public void initView() {
        mq = new MQuery(this);
        back = (ImageView) findViewById(R.id.back);
        ivShare = (ImageView) findViewById(R.id.ivShare);
        right = (ImageView) findViewById(R.id. right);
        ivShareQrcode = (ImageView) findViewById(R.id.ivShareQrcode);
        llWithdrawal = (LinearLayout) findViewById(R.id.llWithdrawal);

        back.setOnClickListener(this);
        right.setOnClickListener(this);
        mq.id(R.id.invite).clicked(this);
        mq.id(R.id.llWithdrawal).clicked(this);
        mq.id(R.id.llShareList).clicked(this);
    }

    /**
     * On API 21 and above, LAYOUT_FULLSCREEN with LAYOUT_STABLE lets content draw under a
     * transparent status bar; on API 19 and 20, where setStatusBarColor does not exist,
     * FLAG_TRANSLUCENT_STATUS is used instead.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void transparentStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                View decorView = window.getDecorView();
                int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                decorView.setSystemUiVisibility(option);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
                window.setNavigationBarColor(Color.BLACK);
            } else {
                Window window = activity.getWindow();
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                window.setAttributes(attributes);
            }
        }
    }

    @Override
    public void onClick(View v) {
        final UMImage image;
        if (mShareUrl!=null) {
            image = new UMImage(this,mShareUrl);
        }
        // One handler serves both the page buttons and the popup items; each popup case dismisses
        // popWindow first, which fires poponDismissListener and restores the window alpha.
        switch (v.getId()) {
            case R.id.right:
                // The rules page opens only when ClickLimit.canClick() returns true.
                if(ClickLimit.canClick()) {
                    Intent intent = new Intent(this, MyWebView.class);
                    intent.putExtra("url", "https://www.share-app.example/doc/sharing_rule.html");
                    intent.putExtra("title", "分享活动规则");
                    startActivity(intent);
                }
                break;
            case R.id.back:
                ShareActivity.this.finish();
                break;
            case R.id.llWithdrawal:
                Intent intent = new Intent(this,WithdrawalActivity.class);
                // The amount goes over in fen, e.g. 1234 for 12.34.
                intent.putExtra("money",shares_money_sum);
                startActivity(intent);
                break;
            case R.id.invite://招朋友
                showPop();
                break;
            case R.id.llShareList:
                startActivity(new Intent(this,ShareUnfinishActivity.class));
                break;
            case R.id.wechat_friend://微信分享 好友
                popWindow.dismiss();
                // The WEIXIN target shares a mini-program card built from mShareWebpageUrl, the
                // fixed page path and mShareUsername, while the other targets share mShareUrl as a
                // web link.
                UMMin shareObj = new UMMin(mShareWebpageUrl);
                shareObj.setThumb(new UMImage(this,mShareImage));// 封面图
                shareObj.setTitle(mShareTitle);                         // 标题
                shareObj.setDescription(mShareContent);              // 描述
                shareObj.setPath("pages/page10007/page10007");//（具体跳转的页面）
                shareObj.setUserName(mShareUsername);
                new ShareAction(this)
                        .withMedia(shareObj)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(umShareListener)
                        .share();
                break;
            case R.id.wechat_circle://微信分享 朋友圈
                popWindow.dismiss();
                // WEIXIN_CIRCLE, QQ and QZONE build the same UMWeb from title, thumbnail and
                // description; only the platform differs.
                UMWeb web = new UMWeb(mShareUrl);
                web.setTitle(mShareTitle);
                web.setThumb(new UMImage(this, mShareImage));
                web.setDescription(mShareContent);
                new ShareAction(this)
                        .withMedia(web)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(umShareListener)
                        .share();
                break;
            case R.id.qq_friend://QQ
                popWindow.dismiss();
                UMWeb qqUmWeb = new UMWeb(mShareUrl);
                qqUmWeb.setTitle(mShareTitle);
                qqUmWeb.setThumb(new UMImage(this, mShareImage));
                qqUmWeb.setDescription(mShareContent);
                new ShareAction(this)
                        .withMedia(qqUmWeb)
                        .setPlatform(SHARE_MEDIA.QQ)
                        .setCallback(umShareListener)//回调监听器
                        .share();
                break;
            case R.id.qq_zone://QQ空间
                popWindow.dismiss();
                UMWeb qZoneUmWeb = new UMWeb(mShareUrl);
                qZoneUmWeb.setTitle(mShareTitle);
                qZoneUmWeb.setThumb(new UMImage(this, mShareImage));
                qZoneUmWeb.setDescription(mShareContent);
                new ShareAction(this)
                        .withMedia(qZoneUmWeb)
                        .setPlatform(SHARE_MEDIA.QZONE)
                        .setCallback(umShareListener)//回调监听器
                        .share();
                break;
            case R.id.link:
                popWindow.dismiss();
                // Copies mShareUrl as plain text under the label "text".
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText("text", mShareUrl);
                cm.setPrimaryClip(mClipData);
                ToastUtil.showToast("复制成功");
                break;
            case R.id.weibo://微博
                // The weibo item only closes the popup.
                popWindow.dismiss();
                break;
        }
    }
    /*
    *显示推广页 pop
    */
    private void showPop() {
        // Each call inflates a fresh view and PopupWindow and overwrites popWindow and the item
        // fields.
        View view = LayoutInflater.from(this).inflate(R.layout.pop_invite, null);
        //微信朋友圈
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

        popWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popWindow.setFocusable(true);
        // Dims the whole activity window to 70% opacity while the popup is open;
        // poponDismissListener sets it back to 1.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);

        // Returning false leaves every touch to the popup's normal handling.
        popWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });
        //添加pop窗口关闭事件，主要是实现关闭时改变背景的透明度
        popWindow.setOnDismissListener(new poponDismissListener());
        //把popupwindow显示在底部，背景变暗
        popWindow.showAtLocation((View) findViewById(R.id.pop_like), Gravity.BOTTOM, 0, 0);
    }

    /*
     * pop弹窗关闭时恢复背景透明度
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {
        /**
         * Restores full window opacity after the dim applied in showPop.
         */
        @Override
        public void onDismiss() {
            //在dismiss中恢复透明度
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 1f;
            getWindow().setAttributes(lp);
        }
    }

    @Override
    public void onAccessComplete(boolean success, String object, IOException error, String flag) {
        try {
            // Steps run in order inside the try, so if one throws, for example when getInteger
            // returns null for a missing key and unboxing fails, the later views and share fields
            // keep their earlier values.
            if (flag.equals("share")) {
                if(NetResult.isSuccess3(this,success,object,error)) {
                    JSONObject data = JSONObject.parseObject(object).getJSONObject("data");
                    String shares_title_image = data.getString("shares_title_image");
                    ImageUtils.loadImageViewLoding(this, shares_title_image, ivShare, R.mipmap.defalt_share, R.mipmap.defalt_share);

                    shares_money_sum = data.getInteger("shares_money_sum");
                    // The unfinished-share count is the value shown in tvDiamonNumber.
                    int shares_coin_sum = data.getInteger("shares_unfinish_num");
                    int shares_num = data.getInteger("shares_num");
                    // Fen are turned into yuan by dividing by 100.0, so 1234 becomes 12.34 before
                    // NumUtil.NumberFormat is called with 2.
                    mq.id(R.id.tvMoney).text("" + NumUtil.NumberFormat((float) (shares_money_sum / 100.0),2));
                    mq.id(R.id.tvDiamonNumber).text("" + shares_coin_sum);
                    mq.id(R.id.tvInviteNumber).text("" + shares_num);
                    //分享数据集
                    mShareTitle = data.getString("sharing_title");
                    mShareContent = data.getString("sharing_content");
                    mShareImage = data.getString("sharing_image");
                    mShareUrl = data.getString("sharing_url");
                    mShareUsername = data.getString("sharing_username");
                    mShareWebpageUrl = data.getString("sharing_webpage_url");
                    ImageUtils.setImage(this,data.getString("shares_qrcode"),ivShareQrcode);
                }
            }
        } catch (Exception ex) {

        }
    }

    /*
     * 封装回调监听器
     * */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {

            Toast.makeText(ShareActivity.this,"成功了",Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            L.i(platform + " 分享失败啦");
            Toast.makeText(ShareActivity.this,"失败"+t.getMessage(),Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            L.i(platform + " 分享取消了");
            Toast.makeText(ShareActivity.this,"取消了",Toast.LENGTH_LONG).show();
        }
    };

    /*
     * 友盟分享数据回调
     * */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands the result to the Umeng SDK as well as the framework.
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

}
