/*
 * Shows the signed-in user's profile page: it reads cached profile values (name, sex, age, VIP
 * flag, signature, avatar URL, role and certification fields) from preferences through SPUtils,
 * reflects them in the views and routes taps to other screens. initView binds the view fields that
 * initData and onResume read, so it has to run after createView has inflated the layout and before
 * those two. An avatar change goes from a bottom-sheet menu to the image picker, back through
 * onActivityResult, then to a worker thread that compresses and saves the image, then to the
 * handler, and finally to postImg's signed multipart upload. Signature edits arrive through
 * OnSignEdit and role switches through SwitchRole; both post through MQuery with a flag string
 * that onAccessComplete dispatches on.
 */
package com.zennedex.yuelm.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zennedex.yuelm.MainActivity;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.activity.me.BasicInfoActivity;
import com.zennedex.yuelm.activity.me.CardStockActivity;
import com.zennedex.yuelm.activity.me.CertificationActivity;
import com.zennedex.yuelm.activity.me.HelpActivity;
import com.zennedex.yuelm.activity.me.MemberCenterActivity;
import com.zennedex.yuelm.activity.me.MyServiceActivity;
import com.zennedex.yuelm.activity.me.ProviderMeActivity;
import com.zennedex.yuelm.activity.me.ShareActivity;
import com.zennedex.yuelm.activity.me.WalletActivity;
import com.zennedex.yuelm.activity.me.dynamicActivity;
import com.zennedex.yuelm.dao.BaseFragment;
import com.zennedex.yuelm.message.MessageActivity;
import com.zennedex.yuelm.network.APIUtil;
import com.zennedex.yuelm.network.MQuery;
import com.zennedex.yuelm.network.NetResult;
import com.zennedex.yuelm.network.OkhttpUtils;
import com.zennedex.yuelm.setting.MySettingActivity;
import com.zennedex.yuelm.utils.DensityUtil;
import com.zennedex.yuelm.utils.FileUtil;
import com.zennedex.yuelm.utils.GlideImageLoaderPicker;
import com.zennedex.yuelm.utils.ImageUtils;
import com.zennedex.yuelm.utils.InputDialogUtil;
import com.zennedex.yuelm.utils.PhotoEditor;
import com.zennedex.yuelm.utils.SPUtils;
import com.zennedex.yuelm.utils.ScreenUtil;
import com.zennedex.yuelm.utils.SystemTime;
import com.zennedex.yuelm.utils.T;
import com.zennedex.yuelm.weiget.CircularImage;
import com.zennedex.yuelm.weiget.GzbRecyclerBottomSheetDialog;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 我的
 */
public class MeFragment extends BaseFragment implements View.OnClickListener, OkhttpUtils.OkhttpListener, InputDialogUtil.OnEditChange{
    /**
     * Inflated root kept by createView so that initView can look up every child view from it.
     */
    private View view;
    private ImageView ivMessage,ivSetting,ivServiceSetting,back,ivSex,ivBaseInfo;
    private LinearLayout llVip,llSigntrue,llSex,llSwitchRole;
    private RelativeLayout rlMyService,rlMyPage,rlMemberCenter, rlWallet, rlCardstock,rlCertification,rlHelp,rlInvite;
    private CircularImage ivHead;
    private TextView tvName,tvVip,tvTag,tvMine,title,tvSignatrue,tvSex,tvSwitchRole;
    /**
     * Created in initView; SwitchRole and uploadSignatrue both send through it and receive their
     * replies in onAccessComplete.
     */
    private MQuery mq;

    /**
     * Request code for both picker launches (album and camera); it differs from the code 1 used
     * for certification, which is how onActivityResult tells the two results apart.
     */
    public static final int REQUEST_CODE_SELECT =100;
    /**
     * Passed to the picker's select limit; onActivityResult reads only the first returned item
     * either way.
     */
    private int maxImgCount =1;

    /**
     * Rebuilt on every avatar tap; the menu item listeners read this field when clicked, after it
     * has been assigned and shown.
     */
    private GzbRecyclerBottomSheetDialog mChangeAvatarDialog;
    private Bitmap bm;
    private String newpic;
    /**
     * Written by the worker thread in onActivityResult before the handler message is sent, and
     * read by postImg as the uploaded file part.
     */
    private File imgFile;
    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the fragment; message 1 starts postImg there instead of on the worker thread. Any other
     * message code is ignored.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    postImg();
                    break;
            }
        }
    };

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery attaches the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_me, container, false);
        return view;
    }

    @Override
    public void initData() {
        // Avatar comes from the cached "headimgurl", which postImg updates after a successful
        // upload; an empty default leaves the default head resource to show.
        ImageUtils.loadImageViewLoding(getActivity(),SPUtils.getPrefString(getActivity(),"headimgurl",""),ivHead,R.mipmap.defalt_head,R.mipmap.defalt_head);
        Drawable signDrawable=getResources().getDrawable(R.mipmap.signtrue);
        // setCompoundDrawables draws with the drawable's own bounds, so the icon must be given a
        // size first, here a 10dp square converted to pixels.
        signDrawable.setBounds(0, 0,DensityUtil.dip2px(10), DensityUtil.dip2px(10));
        tvSignatrue.setCompoundDrawables(null,  null,signDrawable, null);
        tvSignatrue.setCompoundDrawablePadding(10);
        // A missing or 0 "is_vip" gets the non-VIP background; any other stored value gets the VIP
        // one.
        if(SPUtils.getPrefInt(getActivity(),"is_vip",0)==0){
            llVip.setBackgroundResource(R.drawable.changitem_btn_not_vip);
        }else {
            llVip.setBackgroundResource(R.drawable.changitem_btn);
        }
        // An empty stored signature shows the fixed placeholder label instead of blank text.
        if(SPUtils.getPrefString(getActivity(),"signature","").equals("")){
            tvSignatrue.setText("个性签名");
        }else {
            tvSignatrue.setText(SPUtils.getPrefString(getActivity(),"signature",""));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume, so values changed while another screen was on top appear when
        // this one returns.
        tvName.setText(SPUtils.getPrefString(getActivity(),"name",""));
        // A missing "sex" key counts as 1 (blue background, male icon); any other value gets the
        // red background and female icon.
        if(SPUtils.getPrefInt(getActivity(),"sex",1)==1){
            llSex.setBackgroundResource(R.drawable.shape_blue);
            ivSex.setImageResource(R.mipmap.man_white);
        }else{
            ivSex.setImageResource(R.mipmap.female_white);
            llSex.setBackgroundResource(R.drawable.shape_red);
        }
        // Age 0 or missing leaves tvSex with its layout text; a stored 25, for example, is shown
        // as "25".
        if(SPUtils.getPrefInt(getActivity(),"age",0)!=0){
            tvSex.setText(""+SPUtils.getPrefInt(getActivity(),"age",0));
        }
        // Registers this fragment as the edit listener again on each resume.
        initSignEdit();
    }

    @Override
    public void initView() {
        mq = new MQuery(getActivity());
        // A missing "current_role" counts as 1, which shows the message, settings and tvMine views
        // and hides the service setting, title and back views; any other role reverses each of
        // these visibilities.
        int current_role = SPUtils.getPrefInt(getActivity(),"current_role",1);
        ivSetting=(ImageView)view.findViewById(R.id.ivSetting);
        ivServiceSetting=(ImageView)view.findViewById(R.id.ivServiceSetting);
        back=(ImageView)view.findViewById(R.id.back);
        rlMemberCenter=(RelativeLayout)view.findViewById(R.id.rlMemberCenter);
        ivMessage=(ImageView)view.findViewById(R.id.ivMessage);
        rlMyService=(RelativeLayout)view.findViewById(R.id.rlMyService);
        rlMyPage=(RelativeLayout)view.findViewById(R.id.rlMyPage);
        rlWallet=(RelativeLayout)view.findViewById(R.id.rlWallet);
        rlCardstock=(RelativeLayout)view.findViewById(R.id.rlCardstock);
        rlCertification=(RelativeLayout)view.findViewById(R.id.rlCertification);
        rlInvite=(RelativeLayout)view.findViewById(R.id.rlInvite);
        rlHelp=(RelativeLayout)view.findViewById(R.id.rlHelp);
        ivHead=(CircularImage) view.findViewById(R.id.ivHead);
        tvName=(TextView)view.findViewById(R.id.tvName);
        title=(TextView)view.findViewById(R.id.title);
        tvVip=(TextView)view.findViewById(R.id.tvVip);
        tvSex=(TextView)view.findViewById(R.id.tvSex);
        tvTag=(TextView)view.findViewById(R.id.tvTag);
        tvMine=(TextView)view.findViewById(R.id.tvMine);
        tvSignatrue=(TextView)view.findViewById(R.id.tvSignatrue);
        ivSex=(ImageView)view.findViewById(R.id.ivSex);
        llVip=(LinearLayout)view.findViewById(R.id.llVip);
        llSigntrue=(LinearLayout)view.findViewById(R.id.llSigntrue);
        llSex=(LinearLayout)view.findViewById(R.id.llSex);
        ivBaseInfo=(ImageView)view.findViewById(R.id.ivBaseInfo);
        llSwitchRole=(LinearLayout)view.findViewById(R.id.llSwitchRole);
        tvSwitchRole=(TextView)view.findViewById(R.id.tvSwitchRole);

        //根据不同的角色来设置界面
        if(current_role==1){
            tvSwitchRole.setText("切换成服务者");
            ivMessage.setVisibility(View.VISIBLE);
            ivSetting.setVisibility(View.VISIBLE);
            tvMine.setVisibility(View.VISIBLE);
            ivServiceSetting.setVisibility(View.GONE);
            title.setVisibility(View.GONE);
            back.setVisibility(View.GONE);
        }else{
            tvSwitchRole.setText("切换成需求者");
            ivMessage.setVisibility(View.GONE);
            ivSetting.setVisibility(View.GONE);
            tvMine.setVisibility(View.GONE);
            ivServiceSetting.setVisibility(View.VISIBLE);
            title.setVisibility(View.VISIBLE);
            back.setVisibility(View.VISIBLE);
        }

        // The picker is configured here, before the click handlers that can launch it are wired.
        initImagePicker();
        initclick();
        //判断是否认证
        if (!needCertification(SPUtils.getPrefString(getActivity(),"real_name",""),SPUtils.getPrefString(getActivity(),"id_num",""))){
            tvTag.setVisibility(View.VISIBLE);
        }
    }

    private void initSignEdit(){
        // Hooks this fragment's OnEditChange callbacks, among them OnSignEdit, to the edit dialog
        // helper that onClick opens.
        InputDialogUtil inputDialogUtil=new InputDialogUtil();
        inputDialogUtil.setOnEditChangeListener(this);
    }

    /**
     * Every clickable view reports to this fragment's single onClick, which dispatches by view id.
     */
    private void initclick() {
        ivSetting.setOnClickListener(this);
        ivServiceSetting.setOnClickListener(this);
        rlMemberCenter.setOnClickListener(this);
        rlWallet.setOnClickListener(this);
        rlCardstock.setOnClickListener(this);
        rlCertification.setOnClickListener(this);
        rlInvite.setOnClickListener(this);
        rlHelp.setOnClickListener(this);
        ivBaseInfo.setOnClickListener(this);
        ivHead.setOnClickListener(this);
        llSigntrue.setOnClickListener(this);
        rlMyPage.setOnClickListener(this);
        rlMyService.setOnClickListener(this);
        ivMessage.setOnClickListener(this);
        llSwitchRole.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivHead: //点击头像
                initChangeAvatarDialog();
                break;
            case  R.id.back://点击返回按钮
                // Closing is delegated to the host only when it is a ProviderMeActivity; in any
                // other host the tap does nothing.
                if (getActivity() != null && getActivity() instanceof ProviderMeActivity) {
                    ((ProviderMeActivity)getActivity()).closeProvideMeActivity();
                }
                break;
            // When certification is still needed the screen is started for result with code 1 so
            // the outcome can update tvTag; when it is not, it is opened with no result expected.
            case  R.id.rlCertification://认证
                //判断是否认证
                if(needCertification(SPUtils.getPrefString(getActivity(),"real_name",""),SPUtils.getPrefString(getActivity(),"id_num",""))){
                    //未认证
                    Intent intent = new Intent(getActivity(), CertificationActivity.class);
                    startActivityForResult(intent,1);
                }
                else{
                    //已认证
                    Intent intent = new Intent(getActivity(), CertificationActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.llSigntrue:
                // The current text is passed as the dialog's initial value, so when the
                // placeholder is showing the placeholder text itself is offered for editing.
                String signtrue=tvSignatrue.getText().toString();
                if(signtrue!=null){
                    InputDialogUtil.initEditDialog(getActivity(),getString(R.string.signatrue),signtrue);
                }
                break;
            case R.id.ivMessage:
                startActivity(new Intent(getActivity(), MessageActivity.class));
                break;
            // Both settings icons open the same screen; initView shows only one of them for a
            // given role.
            case R.id.ivServiceSetting:
            case R.id.ivSetting:
                startActivity(new Intent(getActivity(),MySettingActivity.class));
                break;
            case R.id.ivBaseInfo:
                startActivity(new Intent(getActivity(),BasicInfoActivity.class));
                break;
            case R.id.rlMyPage:// 我的主页
                Intent i=new Intent(getActivity(), dynamicActivity.class);
                // The cached user id is passed, or -1 when none is stored.
                i.putExtra("id",SPUtils.getPrefInt(getActivity(),"id",-1));
                startActivity(i);
                break;
            case R.id.rlMemberCenter://会员中心
                        startActivity(new Intent(getActivity(), MemberCenterActivity.class));
                break;

            case R.id.rlWallet://钱包
                startActivity(new Intent(getActivity(),WalletActivity.class));
                break;

            case R.id.rlCardstock://卡券
                startActivity(new Intent(getActivity(),CardStockActivity.class));
                break;

            case R.id.rlMyService://我的服务
                startActivity(new Intent(getActivity(), MyServiceActivity.class));
                break;
            case R.id.rlInvite://邀请分享
                startActivity(new Intent(getActivity(), ShareActivity.class));
                break;
            case R.id.rlHelp://帮助与反馈
                // The help screen gets a fixed title and the type id "5" as extras.
                Intent intent = new Intent(getActivity(), HelpActivity.class);
                intent.putExtra("title", "帮助与反馈");
                intent.putExtra("type_id","5");
                startActivity(intent);
                break;
            case R.id.llSwitchRole://切换角色
                SwitchRole();
                break;
        }
    }
    /**
     * Sends the token with flag "changecurrentrole"; the reply is handled in onAccessComplete,
     * which stores the new role and restarts MainActivity.
     */
    private void SwitchRole() {
        try {
            HashMap<String,Object> map=new HashMap<String,Object>();
            map.put("token", SPUtils.getPrefString(getActivity(),"token",""));
            mq.okRequest().setParams(map).setFlag("changecurrentrole")
                    .byPost("https://www.app.example/api/user/change_current_role", MeFragment.this);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }


    }
    //判断是否需要认证
    public boolean needCertification(String realName,String idNumber){
        // Returns true when either value is null or empty; for example realName "A" with idNumber
        // "" gives true, and only two non-empty values give false.
        return (realName==null || realName.equals(""))
                || (idNumber==null || idNumber.equals(""));
    }

    private void initImagePicker() {
        // The picker is a shared singleton, so these settings apply to every later launch of
        // ImageGridActivity, including both avatar paths here.
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoaderPicker());
        imagePicker.setShowCamera(true);                      //显示拍照按钮
        imagePicker.setCrop(true);                            //允许裁剪
        imagePicker.setSaveRectangle(true);                   //是否按矩形区域保存
        imagePicker.setSelectLimit(maxImgCount);              //选中数量限制
        imagePicker.setMultiMode(false);                      //单选操作
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        // Width and height are both set to the screen width, giving a square crop frame, and the
        // saved file is 500 by 500.
        imagePicker.setFocusWidth(ScreenUtil.getScreenWidth(getActivity()));    //裁剪框的宽度
        imagePicker.setFocusHeight(ScreenUtil.getScreenWidth(getActivity()));   //裁剪框的高度
        imagePicker.setOutPutX(500);//保存文件的宽度
        imagePicker.setOutPutY(500);//保存文件的高度
    }

    //初始化更换头像界面
    private void initChangeAvatarDialog() {
        // Menu order is take photo, separator, choose from album, wide separator, cancel.
        List<GzbRecyclerBottomSheetDialog.BaseMenuItem> menuList = new ArrayList<>();
        menuList.add(
                GzbRecyclerBottomSheetDialog.MenuFactory.createTextMenuItem(
                        R.string.take_photo,
                        R.color.black4,
                        new GzbRecyclerBottomSheetDialog.BaseViewHolder.OnItemClickListener() {
                            @Override
                            public void onItemClick(View v) {
                                // Dismisses only if still showing, then opens the camera path.
                                if (mChangeAvatarDialog.isShowing()) {
                                    mChangeAvatarDialog.dismiss();
                                }
                                getImageFromCamera();
                            }
                        }
                )
        );
        menuList.add(
                GzbRecyclerBottomSheetDialog.MenuFactory.createSeparateMenuItem()
        );
        menuList.add(
                GzbRecyclerBottomSheetDialog.MenuFactory.createTextMenuItem(
                        R.string.modify_img_choose_from_albums,
                        R.color.black4,
                        new GzbRecyclerBottomSheetDialog.BaseViewHolder.OnItemClickListener() {
                            @Override
                            public void onItemClick(View v) {
                                if (mChangeAvatarDialog.isShowing()) {
                                    mChangeAvatarDialog.dismiss();
                                }
                                getImageFromAlbum();
                            }
                        }
                )
        );
        menuList.add(
                GzbRecyclerBottomSheetDialog.MenuFactory.createWideSeparateMenuItem()
        );
        menuList.add(
                GzbRecyclerBottomSheetDialog.MenuFactory.createTextMenuItem(
                        R.string.cancel,
                        R.color.black4,
                        new GzbRecyclerBottomSheetDialog.BaseViewHolder.OnItemClickListener() {
                            @Override
                            public void onItemClick(View v) {
                                if (mChangeAvatarDialog.isShowing()) {
                                    mChangeAvatarDialog.dismiss();
                                }
                            }
                        }
                ));

        // Assigned after the item listeners are built; that works because the listeners read the
        // field only when an item is clicked, after show.
        mChangeAvatarDialog = new GzbRecyclerBottomSheetDialog(getActivity());
        GzbRecyclerBottomSheetDialog.BottomSheetAdapter filesAdapter = new GzbRecyclerBottomSheetDialog.BottomSheetAdapter<>(getActivity(), menuList);
        mChangeAvatarDialog.setAdapter(filesAdapter);
        mChangeAvatarDialog.show();

    }

    /**
     * 从本地相册选取图片作为头像
     */
    private void getImageFromAlbum() {
        Intent intent = new Intent(getActivity(), ImageGridActivity.class);
        startActivityForResult(intent, REQUEST_CODE_SELECT);
    }

    /**
     * 启动相机拍摄照片作为头像
     */
    protected void getImageFromCamera() {
        // Opens the same picker activity as the album path but with the "TAKE" extra set, and uses
        // the same request code so onActivityResult handles both results identically.
        Intent intent = new Intent(getActivity(), ImageGridActivity.class);
        intent.putExtra("TAKE", true); // 是否是直接打开相机
        startActivityForResult(intent, REQUEST_CODE_SELECT);
    }


    /**
     * The annotation only marks the API level for lint; the method itself is reached through the
     * normal fragment result callback.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //认证结果
        if(requestCode==1){
            if(data!=null){
                boolean result=data.getBooleanExtra("isCertification",false);
                if(result){
                    tvTag.setVisibility(View.VISIBLE);
                }else {
                    tvTag.setVisibility(View.GONE);
                }
            }

        }else //选择相片上传
        if(data !=null && requestCode== REQUEST_CODE_SELECT){
            // Picker results are read from "extra_result_items"; only the first item is used,
            // matching the select limit of one.
            final ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
            if (images != null && images.size() > 0) {
                // Compression and file saving run off the main thread; the fields are written
                // before sendMessage, so the handler sees them when it calls postImg.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        bm =PhotoEditor.compressImage(images.get(0).path);
                        imgFile = FileUtil.saveBitmapFile(getActivity(), bm);
                        newpic = PhotoEditor.bitmaptoString(bm);
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                    }
                }).start();
            }
        }


    }


    /**
     * 用户头像
     */
    private void postImg(){
        // The same nonce and timestamp are placed in both the signed map and the form body, so
        // they are read once and kept in variables; the server can only verify the signature if
        // both match.
        String non_stsr= APIUtil.getRandomString(32);
        String timestamp= SystemTime.getTime();
        // The signed map holds timestamp, nonce, token and type "1"; the form body carries the
        // same four plus the file and the sign, so the file is not part of the signature.
        HashMap<String, Object> params = new HashMap<>();
        params.put("timestamp",timestamp);
        params.put("nonce_str",non_stsr);
        params.put("token",SPUtils.getPrefString(getActivity(),"token",""));
        params.put("type","1");
        // If signing throws, sign stays "" and the request is still built and sent with an empty
        // sign field.
        String sign="";
        try {
            sign = APIUtil.getSign(params,"YOUR_APP_SECRET","");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Content type given to the file part built from imgFile.
        MediaType MEDIA_TYPE_JPEG = MediaType.parse("image/jpeg; charset=utf-8");
        //2：创建OkHttpClient对象
        OkHttpClient client = OkhttpUtils.getClient();
        //3：创建RequestBody
        RequestBody requestBody = new MultipartBody.Builder()
                //4：设置类型
                .setType(MultipartBody.FORM)
                .addFormDataPart("token",SPUtils.getPrefString(getActivity(),"token",""))
                .addFormDataPart("type","1")
                .addFormDataPart("file", imgFile.getName(),
                        RequestBody.create(MEDIA_TYPE_JPEG, imgFile))
                .addFormDataPart("timestamp", timestamp)
                .addFormDataPart("nonce_str",non_stsr)
                .addFormDataPart("sign",sign)
                .build();
        //5：创建请求
        Request request = new Request.Builder()
                .url("https://www.app.example/api/user/upload_user_image")
                .post(requestBody).build();
        //6：回调
        Call call = client.newCall(request);
        // enqueue returns at once; the result arrives on an OkHttp worker thread through one of
        // the two callbacks below.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                T.showMessage(getActivity(),"上传失败");
                e.printStackTrace();
            }
            @Override
            public void onResponse(Call call, final Response response)
                    throws IOException {
                try {
                    // OkHttp callbacks arrive on a background thread, so the body is read here
                    // and view and preference updates are moved to the UI thread.
                    final String body = response.body().string();
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject json = JSONObject.parseObject(body);
                                // Only errcode 0 counts as success; any other code produces no
                                // message and leaves the cached avatar unchanged.
                                if(json.getInteger("errcode")==0){
                                    T.showMessage(getActivity(),"上传成功");
                                    JSONObject data=json.getJSONObject("data");
                                    // The returned URL is stored under "headimgurl", the same key
                                    // initData loads the head image from, so the new avatar
                                    // persists across restarts.
                                    SPUtils.setPrefString(getActivity(), "headimgurl", data.getString("imgurl"));
                                    // The head view is reloaded from the new URL straight away
                                    // instead of waiting for the next initData.
                                    ImageUtils.loadImageViewLoding(getActivity(), data.getString("imgurl"), ivHead, R.mipmap.defalt_head, R.mipmap.defalt_head);
                                }
                            }catch (Exception exception){
                                exception.printStackTrace();
                            }
                        }
                    });
                }catch (Exception e){

                }
            }
        });
    }


    /**
     * Dispatches on the flag string set in SwitchRole or uploadSignatrue; any exception, such as a
     * malformed reply, is caught and dropped.
     */
    @Override
    public void onAccessComplete(boolean success, String object, IOException error, String flag) {
        try {
            if(flag.equals("uploadsignatrue")){
                // NetResult.isSuccess3 decides success from the flag, body and error; the
                // signature is already cached and shown, so only the message depends on this.
                if(NetResult.isSuccess3(getActivity(), success, object, error)){
                    T.showMessage(getActivity(),"设置成功");
                }else{
                    T.showMessage(getActivity(),"设置失败");
                }
            }else if(flag.equals("changecurrentrole")){
                if(NetResult.isSuccess3(getActivity(), success, object, error)){
                    // The new role is read from data.current_role and cached, and then a new
                    // MainActivity is started so initView lays the page out for that role.
                    int current_role = JSONObject.parseObject(object).getJSONObject("data").getInteger("current_role");
                    SPUtils.setPrefInt(getActivity(),"current_role",current_role);
                    getActivity().startActivity(new Intent(getActivity(), MainActivity.class));
                    // The old host is closed only when it is a MainActivity; when the fragment
                    // sits in another host that host stays open behind the new one.
                    if (getActivity() != null && getActivity() instanceof MainActivity) {
                        ((MainActivity)getActivity()).closeMainActivity();
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Left empty; of the edit callbacks this screen acts only on signature edits.
     */
    @Override
    public void OnWechatEdit(String wechat) {

    }

    /**
     * Left empty; nicknames are not edited from this screen.
     */
    @Override
    public void OnNickEdit(String nick) {

    }

    /**
     * The upload is only queued here, and the cache and label are updated straight away without
     * waiting for the server; an empty signature stores "" and shows the signature string resource
     * as the label.
     */
    @Override
    public void OnSignEdit(String sign) {
        uploadSignatrue(sign);
        if(sign.equals("")){
            SPUtils.setPrefString(getActivity(),"signature","");
            tvSignatrue.setText(getResources().getString(R.string.signatrue));
        }else{
            SPUtils.setPrefString(getActivity(),"signature",sign);
            tvSignatrue.setText(sign);
        }

    }

    /**
     * Left empty; service addresses are not edited from this screen.
     */
    @Override
    public void OnServiceAdressEdit(String adress) {

    }
    /**
     * Posts the token and new signature with flag "uploadsignatrue"; onAccessComplete reports only
     * success or failure, with no change to the view.
     */
    private void uploadSignatrue(String sign){
        try {
            HashMap<String,Object> map=new HashMap<String,Object>();
            map.put("token", SPUtils.getPrefString(getActivity(),"token",""));
            map.put("signature",sign);
            mq.okRequest().setParams(map).setFlag("uploadsignatrue")
                    .byPost("https://www.app.example/api/user/set_signature", MeFragment.this);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

    }


}
