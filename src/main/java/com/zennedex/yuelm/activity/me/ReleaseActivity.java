/*
 * Builds the screen where a user publishes a priced service offer: a category from a server-loaded
 * grid, a description, a price with a time unit, up to three photos and an optional location.
 * initView assigns the views and mq, which initData then uses to fetch the categories and attach
 * the text watchers. Publishing checks the four required inputs, then posts a signed multipart
 * form. Location comes from a permission check, a Tencent location fix and a follow-up address
 * search screen, linked through onActivityResult request codes. Photo picks and previews also
 * return through onActivityResult and update mSelImageList, which the photo adapter displays.
 */
package com.zennedex.yuelm.activity.me;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.joker.annotation.PermissionsDenied;
import com.joker.annotation.PermissionsGranted;
import com.joker.annotation.PermissionsNonRationale;
import com.joker.api.Permissions4M;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.activity.screen.SearchLocalActivity;
import com.zennedex.yuelm.adapter.ImagePickerAdapter;
import com.zennedex.yuelm.adapter.ReportTypeAdapter;
import com.zennedex.yuelm.adapter.UnitAdapter;
import com.zennedex.yuelm.dao.BaseFramActivity;
import com.zennedex.yuelm.entity.LiveEntity;
import com.zennedex.yuelm.network.APIUtil;
import com.zennedex.yuelm.network.MQuery;
import com.zennedex.yuelm.network.NetResult;
import com.zennedex.yuelm.network.OkhttpUtils;
import com.zennedex.yuelm.permission.CropImageUtils;
import com.zennedex.yuelm.permission.ToastUtils;
import com.zennedex.yuelm.utils.CashierInputFilter;
import com.zennedex.yuelm.utils.ClickLimit;
import com.zennedex.yuelm.utils.DensityUtil;
import com.zennedex.yuelm.utils.FileUtil;
import com.zennedex.yuelm.utils.GlideImageLoaderPicker;
import com.zennedex.yuelm.utils.SPUtils;
import com.zennedex.yuelm.utils.ScreenUtil;
import com.zennedex.yuelm.utils.SystemTime;
import com.zennedex.yuelm.utils.T;
import com.zennedex.yuelm.weiget.EditTextWithDel;
import com.zennedex.yuelm.weiget.GzbRecyclerBottomSheetDialog;
import com.zennedex.yuelm.weiget.ReleaseSpace;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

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
 * Acts as listener for the category fetch, the back, publish and location clicks, photo cell taps
 * and long presses, and Tencent location fixes.
 */
public class ReleaseActivity extends BaseFramActivity implements OkhttpUtils.OkhttpListener, View.OnClickListener, ImagePickerAdapter.OnRecyclerViewItemClickListener, ImagePickerAdapter.OnRecyclerViewItemLongClickListener,TencentLocationListener {

    /**
     * Request code for ImageGridActivity picks; with RESULT_CODE_ITEMS, onActivityResult appends
     * the returned items to the selection.
     */
    public static final int REQUEST_CODE_SELECT = 100;
    /**
     * Request code for ImagePreviewDelActivity; a RESULT_CODE_BACK reply replaces the whole
     * selection with the previewed list, so deletions made there take effect.
     */
    public static final int REQUEST_CODE_PREVIEW = 101;
    private MQuery mq;
    private RecyclerView recycleView;
    private GridLayoutManager gridLayoutManager;
    private EditTextWithDel etContent;
    /**
     * Sort id of the chosen category, set from ReportTypeAdapter taps; -1 means none is chosen and
     * makes canUpLoad return false.
     */
    private int mReportType = -1;
    private RelativeLayout rlLoading;
    private EditTextWithDel etMoney;
    private RelativeLayout rlLocal;
    private RecyclerView unitRecycler;
    private TextView btUpload;
    private ImagePickerAdapter mImagePickerAdapter;
    /**
     * Current photo selection, handed to mImagePickerAdapter and passed back via setImages after
     * each change; upLoad sends one image[] part per entry.
     */
    private ArrayList<ImageItem> mSelImageList;
    /**
     * Photo cap; before each pick the picker receives the remaining room, maxImgCount minus the
     * current count.
     */
    private int maxImgCount = 3;
    /**
     * Holds the list last returned by the picker or preview screen, read only inside
     * onActivityResult.
     */
    ArrayList<ImageItem> images = null;
    private RecyclerView mRvPhotoPicker;
    private GzbRecyclerBottomSheetDialog mChangeAvatarDialog;
    /**
     * Permission request code 0x41 (65); the proxy's case 65 matches it, so the two values must
     * change together.
     */
    private static final int ACCESS_COARSE_LOCATION = 0x41;
    private static OptionsPickerView pvOptions;
    private Bitmap bm;

    private File imgFile;

    /**
     * Chosen time unit, one of mTimeSecList's labels; it stays empty until a unit is tapped, and
     * while empty canUpLoad returns false.
     */
    private String mTimeSec = "";
    private ArrayList<String> mTimeSecList = new ArrayList<>();

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_release);
    }

    @Override
    public void initData() {
        // The reply arrives in onAccessComplete under the flag user_menu_list.
        getMenu();
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                canUpLoad();
            }
        });
        etMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                canUpLoad();
            }
        });
    }

    @Override
    public void initView() {
        // mq routes the back and publish views to this activity's onClick.
        mq = new MQuery(this);
        mq.id(R.id.back).clicked(this);
        mq.id(R.id.btUpload).clicked(this);
        btUpload = findViewById(R.id.btUpload);
        recycleView = findViewById(R.id.recycleView);
        // Category grid with four columns; its adapter is attached later by onAccessComplete.
        gridLayoutManager = new GridLayoutManager(this, 4);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);//设置为垂直布局，这也是默认的
        recycleView.setLayoutManager(gridLayoutManager);
        recycleView.addItemDecoration(new ReleaseSpace(30, 4));
        etContent = findViewById(R.id.etContent);
        rlLoading = findViewById(R.id.rlLoading);
        etMoney = findViewById(R.id.etMoney);
        rlLocal = findViewById(R.id.rlLocal);
        unitRecycler = findViewById(R.id.unitRecycler);

        // Configures the shared ImagePicker singleton before the photo adapter is built, so its
        // settings apply to every later pick.
        initImagePicker();
        mRvPhotoPicker = (RecyclerView) findViewById(R.id.rv_photo_picker);
        mSelImageList = new ArrayList<>();
        // The adapter gets mSelImageList and the cap of 3; later changes hand the same list back
        // via setImages.
        mImagePickerAdapter = new ImagePickerAdapter(this, mSelImageList, maxImgCount);
        mImagePickerAdapter.setOnItemClickListener(this);
        mImagePickerAdapter.setOnItemLongClickListener(this);
        mRvPhotoPicker.setLayoutManager(new GridLayoutManager(this, 3));
        mRvPhotoPicker.setHasFixedSize(true);
        mRvPhotoPicker.setAdapter(mImagePickerAdapter);
        rlLocal.setOnClickListener(this);

        // Unit labels for per use, per hour, per day and per month; the chosen label is sent
        // unchanged as the unit field.
        mTimeSecList.add("次");
        mTimeSecList.add("小时");
        mTimeSecList.add("天");
        mTimeSecList.add("月");
        //设置edittext的输入过滤器
        InputFilter[] filters = {new CashierInputFilter()};
        // setFilters replaces the field's whole filter array, so only CashierInputFilter applies
        // to the price text.
        etMoney.setFilters(filters);

        // The unit grid needs its own layout manager instance, because a RecyclerView cannot share
        // one that is already attached to the category grid.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);//设置为垂直布局，这也是默认的
        unitRecycler.setLayoutManager(gridLayoutManager);
        final UnitAdapter unitAdapter = new UnitAdapter(this, R.layout.item_my_service, mTimeSecList);
        unitRecycler.setAdapter(unitAdapter);
        // Tapping a unit stores its label, tells the adapter which position to mark, and refreshes
        // all cells.
        unitAdapter.setOnItemClickListener((adapter, view, position) -> {
            mTimeSec = mTimeSecList.get(position);
            unitAdapter.setTrue(position);
            unitAdapter.notifyDataSetChanged();
        });
    }

    /**
     * Sends a GET with no parameters. A NoSuchAlgorithmException from the request helper is only
     * logged, which leaves the category grid empty and mReportType at -1, so publishing stays
     * blocked.
     */
    private void getMenu() {
        try {
            HashMap<String, Object> map = new HashMap<>();
            mq.okRequest().setParams(map).setFlag("user_menu_list")
                    .byGet("https://www.app.example/api/system/menu_sort", this);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * Camera button shown, rectangular crop whose width and height both equal the screen width,
     * output saved at 500 by 500 pixels; the select limit set here is overwritten before each
     * pick.
     */
    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoaderPicker());   //设置图片加载器
        imagePicker.setShowCamera(true);                      //显示拍照按钮
        imagePicker.setCrop(true);                            //允许裁剪（单选才有效）
        imagePicker.setSaveRectangle(true);                  //是否按矩形区域保存
        imagePicker.setSelectLimit(maxImgCount);              //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth(ScreenUtil.getScreenWidth(this));                //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(ScreenUtil.getScreenWidth(this));               //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(500);                         //保存文件的宽度。单位像素
        imagePicker.setOutPutY(500);                         //保存文件的高度。单位像素
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                showConfirmDialog();
                break;
            case R.id.btUpload:
                // Repeated taps are let through only when ClickLimit.canClick allows; a refused
                // tap does nothing.
                if (ClickLimit.canClick()) {
                    // Disables the button and shows the loading view before sending; every failure
                    // path in upLoad undoes both, and a server reply closes the screen.
                    if (canUpLoad()) {
                        btUpload.setEnabled(false);
                        rlLoading.setVisibility(View.VISIBLE);
                        upLoad();
                    } else {
                        // Messages follow the checks in order: category, description, unit, price.
                        // For example, with a category picked but no text entered, the description
                        // prompt shows.
                        if (mReportType == -1) {
                            T.showMessage(this, "请选择发布的类型");
                        } else if (etContent.getText().toString() != null && etContent.getText().toString().equals("")) {
                            T.showMessage(this, "请完善发布内容");
                        } else if (mTimeSec.equals("")) {
                            T.showMessage(this, "请完善发布时间单位");
                        } else if (etMoney.getText().toString() != null && etMoney.getText().toString().equals("")) {
                            T.showMessage(this, "请完善发布单价");
                        } else {
                            T.showMessage(this, "请完善发布的必须资料");
                        }
                    }
                }
                break;
            case R.id.rlLocal:
                // Starts the location flow: permission check, then a fix, then the address search
                // screen.
                showLocationPermissRequest();
                break;
        }
    }

    /**
     * Asks for updates at the admin-area level; fixes arrive in onLocationChanged until onPause
     * calls removeUpdates.
     */
    private void StartLocal() {
        TencentLocationRequest request = TencentLocationRequest
                .create()
                .setRequestLevel(TencentLocationRequest.REQUEST_LEVEL_ADMIN_AREA)
                .setAllowDirection(true);
        TencentLocationManager locationManager = TencentLocationManager.getInstance(this);
        locationManager.requestLocationUpdates(request, this);
    }

    /**
     * Builds and sends the publish request: photo files, price in cents, a signature over the
     * field map, then the same fields as a multipart form. Exceptions thrown before enqueue go to
     * the outer catch.
     */
    private void upLoad() {
        try {
            // Each selected photo becomes a File built from its picker path.
            List<File> files = new ArrayList<>();
            for (int i = 0; i < mSelImageList.size(); i++) {
                files.add(new File(mSelImageList.get(i).path));
            }
            imgFile = FileUtil.saveBitmapFile(this, bm);
            // An empty or unparseable price throws here. The outer catch then sends nothing,
            // hides the loading view, enables the button again and reports the failure.
            double priceValue = Double.parseDouble(etMoney.getText().toString());
            // Price is sent as an integer number of cents, rounded to the nearest cent,
            // e.g. "12.5" → 1250 and "35.8" → 3580.
            int money = (int) Math.round(priceValue * 100);
            // A 32-character nonce, signed and sent together with the timestamp.
            String nonceStr = APIUtil.getRandomString(32);
            // Read once, so the form sends the same timestamp that was signed.
            String timestamp = SystemTime.getTime();
            // params serves only to compute sign; the form below repeats each key and value, so a
            // field added to one should be added to the other.
            HashMap<String, Object> params = new HashMap<>();
            params.put("timestamp", timestamp);
            params.put("nonce_str", nonceStr);
            // Session token read from preferences; if none is stored, an empty string is sent.
            params.put("token", SPUtils.getPrefString(this, "token", ""));
            params.put("sort_id", mReportType);
            // Sent as a decimal string of cents, for example "1250".
            params.put("price", money + "");
            params.put("unit", mTimeSec);
            params.put("content", etContent.getText().toString());
            // Location fields are added only when a fix has been stored; cur_location also needs
            // non-empty tvTag text.
            if (getTencentLocation() != null) {
                params.put("cur_longitude", getTencentLocation().getLongitude() + "");
                params.put("cur_latitude", getTencentLocation().getLatitude() + "");
                if (mq.id(R.id.tvTag).getText().toString() != null && !mq.id(R.id.tvTag).getText().toString().equals("")) {
                    params.put("cur_location", mq.id(R.id.tvTag).getText().toString());
                }
            }
            // If signing throws, the empty sign is sent with the form.
            String sign = "";
            try {
                sign = APIUtil.getSign(params, "YOUR_SIGN_KEY", "");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            OkHttpClient client = OkhttpUtils.getClient();
//构造请求体
            RequestBody requestBody;
            // The FORM type makes the body multipart/form-data.
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

            // Every photo uses the same key image[], each part with its own file name and declared
            // as image/jpeg.
            for (int i = 0; i < files.size(); i++) {
                builder.addFormDataPart("image[]", files.get(i).getName(), RequestBody.create(MediaType.parse("image/jpeg; charset=utf-8"), files.get(i)));
            }
            // Same location condition as in params, so the form matches what was signed.
            if (getTencentLocation() != null) {
                builder.addFormDataPart("cur_longitude", getTencentLocation().getLongitude() + "");
                builder.addFormDataPart("cur_latitude", getTencentLocation().getLatitude() + "");
                if (mq.id(R.id.tvTag).getText().toString() != null && !mq.id(R.id.tvTag).getText().toString().equals("")) {
                    builder.addFormDataPart("cur_location", mq.id(R.id.tvTag).getText().toString());
                }
            }
            // The remaining fields, including sign, complete the form.
            requestBody = builder
                    .addFormDataPart("token", SPUtils.getPrefString(this, "token", ""))
                    .addFormDataPart("sort_id", mReportType + "")
                    .addFormDataPart("price", money + "")
                    .addFormDataPart("unit", mTimeSec)
                    .addFormDataPart("content", etContent.getText().toString())
                    .addFormDataPart("timestamp", timestamp)
                    .addFormDataPart("nonce_str", nonceStr)
                    .addFormDataPart("sign", sign)
                    .build();

            Request request = new Request.Builder()
                    .url("https://www.app.example/api/index/publish_service")
                    .post(requestBody)
                    .build();
            Call call = client.newCall(request);
            // enqueue runs the call off the main thread, so each callback uses runOnUiThread
            // before touching views.
            call.enqueue(new Callback() {
                // A transport failure or an unreadable reply re-enables the button so the user can
                // retry.
                @Override
                public void onFailure(Call call, IOException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            rlLoading.setVisibility(View.GONE);
                            btUpload.setEnabled(true);
                            T.showMessage(ReleaseActivity.this, "发布失败");
                        }
                    });
                    e.printStackTrace();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        final String object = response.body().string();
                        final JSONObject json = JSON.parseObject(object);
                        // errcode 0 means success. If errcode is missing, getInteger returns null
                        // and unboxing it throws, so the catch below reports a failure; a non-JSON
                        // body also ends there.
                        if (json.getInteger("errcode") == 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    T.showMessage(ReleaseActivity.this, "发布成功");
                                    rlLoading.setVisibility(View.GONE);
                                    finish();
                                }
                            });
                        } else {
                            // Any other errcode shows the server's errmsg and also closes the
                            // screen.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    rlLoading.setVisibility(View.GONE);
                                    T.showMessage(ReleaseActivity.this, json.getString("errmsg"));
                                    finish();
                                }
                            });
                        }
                    } catch (Exception e2) {
                        // A body read or parse error re-enables the button so the user can retry.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                rlLoading.setVisibility(View.GONE);
                                btUpload.setEnabled(true);
                                T.showMessage(ReleaseActivity.this, "发布失败");
                            }
                        });
                    }
                }
            });


        } catch (Exception e) {
            // Reached only before enqueue, so no request is in flight when the button is
            // re-enabled.
            rlLoading.setVisibility(View.GONE);
            btUpload.setEnabled(true);
            T.showMessage(this, "发布失败");
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops location updates whenever the screen leaves the foreground, including when
        // SearchLocalActivity opens on top of it.
        TencentLocationManager locationManager = TencentLocationManager.getInstance(this);
        locationManager.removeUpdates(this);
    }

    @Override
    public void onBackPressed() {
        // The system back key asks for confirmation, just as the back view does.
        showConfirmDialog();
    }

    public void showLocationPermissRequest() {
        // If the permission is already granted, locating starts at once. Otherwise Permissions4M
        // asks, and the proxy reports the result by calling the annotated methods below for code
        // 0x41.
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

    @PermissionsGranted(ACCESS_COARSE_LOCATION)
    public void permissionAccessLocationGranted() {
        // A grant continues straight into StartLocal.
        StartLocal();
    }

    /**
     * A denial leaves the location row unchanged; publishing does not need a location.
     */
    @PermissionsDenied(ACCESS_COARSE_LOCATION)
    public void permissionAccessLocationDenied() {

    }

    @PermissionsNonRationale(ACCESS_COARSE_LOCATION)
    public void nonRationale(Intent intent) {
        // Opens the library's settings intent with request code 1; on return, onActivityResult
        // calls StartLocal whatever the outcome.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the result to Permissions4M so the proxy can dispatch it to the annotated methods.
        Permissions4M.onRequestPermissionsResult(this, requestCode, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The dialog is not cancelable and ignores outside touches, so only its two buttons dismiss
     * it. Confirm also finishes the activity, which discards the unsent entry.
     */
    private void showConfirmDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_comfirm, null, false);
        Button next = view.findViewById(R.id.next);
        Button cancel = view.findViewById(R.id.cancel);
        TextView title = view.findViewById(R.id.title);
        title.setText("确认退出发布吗");
        next.setText("确认");
        final MaterialDialog dialog = builder
                .cancelable(false)
                .customView(view, false)
                .build();
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_dialog_wechat);
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        // Width is fixed at 300dp converted to pixels; height wraps the content.
        p.width = DensityUtil.dip2px( 300);  //新宽度
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setAttributes(p);     //设置生效
        dialog.show();
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                finish();
            }
        });
    }

    /**
     * Publishing needs a description, a unit, a category and a price; if any one is missing, this
     * returns false. Whether the price parses is left to upLoad.
     */
    private boolean canUpLoad() {
        if (etContent.getText().toString().equals("") || mTimeSec.equals("") || mReportType == -1 || etMoney.getText().toString().equals("")) {
            return false;
        } else {
            return true;

        }
    }

    /**
     * 选择图片来源对话框
     */
    private void initChangeAvatarDialog() {

        // Sheet items in order: take photo, separator, choose from album, wide separator, cancel.
        // Each item closes the sheet before acting.
        List<GzbRecyclerBottomSheetDialog.BaseMenuItem> menuList = new ArrayList<>();
        menuList.add(GzbRecyclerBottomSheetDialog.MenuFactory.createTextMenuItem(R.string.take_photo, R.color.black1, new GzbRecyclerBottomSheetDialog.BaseViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                if (mChangeAvatarDialog.isShowing()) {
                    mChangeAvatarDialog.dismiss();
                }

                getImageFromCamera();

            }
        }));
        menuList.add(GzbRecyclerBottomSheetDialog.MenuFactory.createSeparateMenuItem());
        menuList.add(GzbRecyclerBottomSheetDialog.MenuFactory.createTextMenuItem(R.string.modify_img_choose_from_albums, R.color.black1, new GzbRecyclerBottomSheetDialog.BaseViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                if (mChangeAvatarDialog.isShowing()) {
                    mChangeAvatarDialog.dismiss();
                }

                getImageFromAlbum();

            }
        }));
        menuList.add(GzbRecyclerBottomSheetDialog.MenuFactory.createWideSeparateMenuItem());
        menuList.add(GzbRecyclerBottomSheetDialog.MenuFactory.createTextMenuItem(R.string.cancel, R.color.black1, new GzbRecyclerBottomSheetDialog.BaseViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                if (mChangeAvatarDialog.isShowing()) {
                    mChangeAvatarDialog.dismiss();
                }
            }
        }));

        // A new sheet is built and shown on each call.
        mChangeAvatarDialog = new GzbRecyclerBottomSheetDialog(this);
        GzbRecyclerBottomSheetDialog.BottomSheetAdapter bottomSheetAdapter = new GzbRecyclerBottomSheetDialog.BottomSheetAdapter(this,
                menuList);
        mChangeAvatarDialog.setAdapter(bottomSheetAdapter);
        mChangeAvatarDialog.show();
    }

    private void getImageFromAlbum() {
        // Limits the pick to the free slots, e.g. 3 − 1 already selected = 2, then opens the grid
        // picker.
        ImagePicker.getInstance().setSelectLimit(maxImgCount - mSelImageList.size());
        Intent intent = new Intent(this, ImageGridActivity.class);
        startActivityForResult(intent, REQUEST_CODE_SELECT);
    }

    /**
     * 拍照获取图片
     */
    protected void getImageFromCamera() {
        ImagePicker.getInstance().setSelectLimit(maxImgCount - mSelImageList.size());
        Intent intent = new Intent(this, ImageGridActivity.class);
        // Same picker screen and request code, with the take-picture extra set.
        intent.putExtra(ImageGridActivity.EXTRAS_TAKE_PICKERS, true);
        startActivityForResult(intent, REQUEST_CODE_SELECT);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Code 1 returns from the permission settings screen; locating is retried whatever the
        // resultCode.
        if (requestCode == 1) {
            StartLocal();
        }
        // Code 2 returns from SearchLocalActivity with an "adress" extra. tvTag shows the city and
        // address joined by "  ·  ", or the city alone, or the address alone when no fix was
        // stored, and its text turns green.
        if (requestCode == 2) {
            if (data != null) {
                String adress = data.getStringExtra("adress");
                if (getTencentLocation() != null) {
                    if (adress != null) {
                        mq.id(R.id.tvTag).text(getTencentLocation().getCity() + "  ·  " + adress);
                    } else {
                        mq.id(R.id.tvTag).text(getTencentLocation().getCity());
                    }
                } else {
                    mq.id(R.id.tvTag).text(adress);
                }
                mq.id(R.id.tvTag).textColor(getResources().getColor(R.color.green4));

            }

        }
        // Picker results are added to the selection; the picker was limited to the free slots
        // before it opened.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            //添加图片返回
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (images != null) {
                    mSelImageList.addAll(images);
                    mImagePickerAdapter.setImages(mSelImageList);
                }
            }
        } else if (resultCode == ImagePicker.RESULT_CODE_BACK) {
            //预览图片返回
            if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
                // The preview list replaces the selection as a whole.
                images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
                if (images != null) {
                    mSelImageList.clear();
                    mSelImageList.addAll(images);
                    mImagePickerAdapter.setImages(mSelImageList);
                }
            }
        }
        // Every result is also passed to CropImageUtils; its callbacks crop a taken or chosen
        // picture and show the file paths in toasts.
        CropImageUtils.getInstance().onActivityResult(this, requestCode, resultCode, data, new CropImageUtils.OnResultListener() {
            @Override
            public void takePhotoFinish(String path, File file) {
                ToastUtils.showLongToast("照片存放在：" + path);
                CropImageUtils.getInstance().cropPicture(ReleaseActivity.this, path);
            }

            @Override
            public void selectPictureFinish(String path, File file) {
                ToastUtils.showLongToast("打开图片：" + path);
                CropImageUtils.getInstance().cropPicture(ReleaseActivity.this, path);
            }

            @Override
            public void cropPictureFinish(String path) {
                ToastUtils.showLongToast("裁剪保存在：" + path);
            }
        });
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAccessComplete(boolean success, String object, IOException error, String flag) {
        try {
            if (flag.equals("user_menu_list")) {
                if (NetResult.isSuccess3(this, success, object, error)) {
                    JSONArray data = JSONObject.parseObject(object).getJSONArray("data");
                    List<LiveEntity> reportTypes = JSON.parseArray(data.toJSONString(), LiveEntity.class);
                    ReportTypeAdapter adapter = new ReportTypeAdapter(this, R.layout.item_release, reportTypes);
                    recycleView.setAdapter(adapter);
                    adapter.setOnItemClickListener(new ReportTypeAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(int id) {
                            mReportType = id;
                            canUpLoad();
                        }
                    });
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // A tap on any photo cell opens the photo-source sheet.
        initChangeAvatarDialog();
    }

    @Override
    public void onItemClose(View view, int position) {
        // Positions past the end of the selection are ignored.
        if (position < mSelImageList.size()) {
            mSelImageList.remove(position);
            mImagePickerAdapter.setImages(mSelImageList);
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {
        // Position -1 is skipped. The preview gets the adapter's current images and the tapped
        // position, and returns through REQUEST_CODE_PREVIEW.
        if (position != -1) {
            //打开预览
            Intent intentPreview = new Intent(this, ImagePreviewDelActivity.class);
            intentPreview.putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, (ArrayList<ImageItem>) mImagePickerAdapter.getImages());
            intentPreview.putExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, position);
            intentPreview.putExtra(ImagePicker.EXTRA_FROM_ITEMS, true);
            startActivityForResult(intentPreview, REQUEST_CODE_PREVIEW);
        }
    }

    @Override
    public void onLocationChanged(TencentLocation tencentLocation, int error, String reason) {
        // Only an error-free fix is stored; the address search screen opens with code 2 either
        // way.
        if (error == 0) {
            setTencentLocation(tencentLocation);
        }
        startActivityForResult(new Intent(this, SearchLocalActivity.class), 2);
    }

    @Override
    public void onStatusUpdate(String name, int status, String desc) {
    }
}
