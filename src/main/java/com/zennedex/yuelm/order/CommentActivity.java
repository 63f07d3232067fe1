/*
 * Shows a summary of an ordered service and lets the user rate it on three star scales, write a
 * comment and attach up to three photos, then posts everything as one signed multipart form. Order
 * details arrive as intent extras in initData, and views are looked up in initView. Each rating
 * listener stores its star count in an int field that stays -1 until the user rates. Photos come
 * back from the picker and preview activities through onActivityResult into mSelImageList, a list
 * the grid adapter shares and displays. Submitting is allowed only once all three ratings and some
 * text are present, and leaving always goes through a confirm dialog.
 */
package com.zennedex.yuelm.order;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.adapter.ImagePickerAdapter;
import com.zennedex.yuelm.dao.BaseFramActivity;
import com.zennedex.yuelm.network.APIUtil;
import com.zennedex.yuelm.network.MQuery;
import com.zennedex.yuelm.network.OkhttpUtils;
import com.zennedex.yuelm.permission.CropImageUtils;
import com.zennedex.yuelm.permission.ToastUtils;
import com.zennedex.yuelm.utils.DensityUtil;
import com.zennedex.yuelm.utils.GetStrTime;
import com.zennedex.yuelm.utils.GlideImageLoaderPicker;
import com.zennedex.yuelm.utils.ImageUtils;
import com.zennedex.yuelm.utils.SPUtils;
import com.zennedex.yuelm.utils.ScreenUtil;
import com.zennedex.yuelm.utils.SystemTime;
import com.zennedex.yuelm.utils.T;
import com.zennedex.yuelm.weiget.CircularImage;
import com.zennedex.yuelm.weiget.EditTextWithDel;
import com.zennedex.yuelm.weiget.GzbRecyclerBottomSheetDialog;
import com.zennedex.yuelm.weiget.RatingBar;
import com.zennedex.yuelm.weiget.RoundImageView;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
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

public class CommentActivity extends BaseFramActivity implements OkhttpUtils.OkhttpListener,
        View.OnClickListener, ImagePickerAdapter.OnRecyclerViewItemClickListener,
ImagePickerAdapter.OnRecyclerViewItemLongClickListener {
    /**
     * -1 means not yet rated, and onClick refuses to call upLoad while any of the three still
     * holds it. Each listener overwrites its field with the integer part of the star count.
     */
    private int rbAttitudeNum = -1, rbQualityNum = -1, rbSpeedNum = -1;
    private MQuery mq;
    private RatingBar rbAttitude, rbQuality, rbSpeed;
    private TextView tvAttitude, tvQuality, tvSpeed;

    private TextView tvName, tvContent;
    private TextView tvTime;
    private RoundImageView ivPhoto;
    private CircularImage ivHead;
    private RecyclerView mRvPhotoPicker;
    private ImagePickerAdapter mImagePickerAdapter;
    private GzbRecyclerBottomSheetDialog mChangeAvatarDialog;
    private EditTextWithDel edComment;
    private Bitmap bm;
    private File imgFile;
    private RelativeLayout rlLoading;
    /**
     * The same list object is handed to the adapter in initView. onActivityResult and onItemClose
     * change it in place and then call setImages. Its size also sets how many more photos the
     * picker allows and which files upLoad sends.
     */
    private ArrayList<ImageItem> mSelImageList;
    public static final int REQUEST_CODE_SELECT = 100;
    public static final int REQUEST_CODE_PREVIEW = 101;
    /**
     * Caps both the grid adapter and the picker. Each picker launch allows this value minus the
     * photos already chosen.
     */
    private int maxImgCount = 3;
    /**
     * Holds the last list returned by the picker or preview screen and is read only inside
     * onActivityResult.
     */
    ArrayList<ImageItem> images = null;

    private String name = "", pub_content = "", pub_sort = "", pub_price_unit = "", pub_image = "", headimgurl = "";
    /**
     * order_time is read as seconds, because bindView multiplies it by 1000 to get milliseconds.
     * If an extra is missing, both fields stay at the -1 default, and id is then sent to the
     * server as -1.
     */
    private int id, order_time;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_comment);
    }

    @Override
    public void initData() {
        // A missing string extra returns null and replaces the empty default. bindView would then
        // show, for example, "# null" for the type.
        name = getIntent().getStringExtra("name");
        pub_content = getIntent().getStringExtra("pub_content");
        pub_sort = getIntent().getStringExtra("pub_sort");
        pub_price_unit = getIntent().getStringExtra("pub_price_unit");
        order_time = getIntent().getIntExtra("order_time", -1);
        pub_image = getIntent().getStringExtra("pub_image");
        headimgurl = getIntent().getStringExtra("headimgurl");
        id = getIntent().getIntExtra("id", -1);
        // Both calls read view fields that initView assigns, so initView must already have run
        // when this method is called.
        initRatingChange();
        bindView();
    }

    @Override
    public void initView() {
        mq = new MQuery(this);
        // The back arrow and the system Back key both end in showConfirmDialog.
        mq.id(R.id.back).clicked(this);
        mq.id(R.id.title).text("评价");
        // The right-hand title button labelled "提交" (submit) is handled by the R.id.right case in
        // onClick.
        mq.id(R.id.right).text("提交").textColor(Color.parseColor("#37ECBA")).clicked(this);
        edComment = (EditTextWithDel) findViewById(R.id.edComment);
        rbAttitude = (RatingBar) findViewById(R.id.rbAttitude);
        rbQuality = (RatingBar) findViewById(R.id.rbQuality);
        rbSpeed = (RatingBar) findViewById(R.id.rbSpeed);
        tvAttitude = (TextView) findViewById(R.id.tvAttitude);
        tvQuality = (TextView) findViewById(R.id.tvQuality);
        tvSpeed = (TextView) findViewById(R.id.tvSpeed);
        tvName = (TextView) findViewById(R.id.tvName);
        tvContent = (TextView) findViewById(R.id.tvContent);
        tvTime = (TextView) findViewById(R.id.tvTime);
        ivPhoto = (RoundImageView) findViewById(R.id.ivPhoto);
        ivHead = (CircularImage) findViewById(R.id.ivHead);
        rlLoading = (RelativeLayout) findViewById(R.id.rlLoading);
        // The picker is configured before the adapter and grid are built, so the first launch from
        // the grid already uses these settings.
        initImagePicker();
        mRvPhotoPicker = (RecyclerView) findViewById(R.id.rv_photo_picker);
        mSelImageList = new ArrayList<>();
        // The adapter gets the live selection list and the cap of three.
        mImagePickerAdapter = new ImagePickerAdapter(this, mSelImageList, maxImgCount);
        mImagePickerAdapter.setOnItemClickListener(this);
        mImagePickerAdapter.setOnItemLongClickListener(this);
        // Three columns match the three-photo cap.
        mRvPhotoPicker.setLayoutManager(new GridLayoutManager(this, 3));
        mRvPhotoPicker.setHasFixedSize(true);
        mRvPhotoPicker.setAdapter(mImagePickerAdapter);
    }

    private void bindView() {
        tvName.setText(name);
        tvContent.setText(pub_content);
        mq.id(R.id.tvType).text("# " + pub_sort);
        mq.id(R.id.tvPrice).text("￥" + pub_price_unit);
        mq.id(R.id.tvReleaseTime).text("下单时间");
        try {
            // The cast to long happens before the multiply. A time such as 1,700,000,000 seconds
            // times 1000 is far above the int maximum of 2,147,483,647 and would wrap if
            // multiplied as an int.
            long update_time = (long) order_time * 1000;
            // Chooses one of three layouts: today shows only the getStrTimeHS text, yesterday
            // prefixes it with "昨天 " (yesterday), and any other day puts the getStrTimeMD text
            // before it.
            if (SystemTime.IsToday(update_time)) {
                tvTime.setText(GetStrTime.getStrTimeHS(update_time));
            } else {
                if (SystemTime.IsYesterday(update_time)) {
                    tvTime.setText("昨天 " + GetStrTime.getStrTimeHS(update_time));
                } else {
                    tvTime.setText(GetStrTime.getStrTimeMD(update_time) + " " + GetStrTime.getStrTimeHS(update_time));
                }
            }
        } catch (Exception e) {
            // If any formatting step throws, tvTime keeps whatever text the layout gave it.
            e.printStackTrace();
        }
        ImageUtils.loadImageViewLoding(this, pub_image, ivPhoto, R.mipmap.defalt_head, R.mipmap.defalt_head);
        ImageUtils.loadImageViewLoding(this, headimgurl, ivHead, R.mipmap.defalt_head, R.mipmap.defalt_head);
    }

    private void initRatingChange() {
        // Maps the star count to a label: 1 非常差, 2 差, 3 一般, 4 好. Any other value, including 5,
        // falls through to 非常好. The other two listeners below use the same mapping.
        rbAttitude.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float ratingCount) {
                if (ratingCount == 1) {
                    mq.id(R.id.tvAttitude).text("非常差");
                } else if (ratingCount == 2) {
                    mq.id(R.id.tvAttitude).text("差");
                } else if (ratingCount == 3) {
                    mq.id(R.id.tvAttitude).text("一般");
                } else if (ratingCount == 4) {
                    mq.id(R.id.tvAttitude).text("好");
                } else {
                    mq.id(R.id.tvAttitude).text("非常好");
                }
                // This integer, not the label, is what upLoad sends as service_attitude and also
                // signs.
                rbAttitudeNum = (int) ratingCount;
            }
        });

        rbQuality.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float ratingCount) {
                if (ratingCount == 1) {
                    mq.id(R.id.tvQuality).text("非常差");
                } else if (ratingCount == 2) {
                    mq.id(R.id.tvQuality).text("差");
                } else if (ratingCount == 3) {
                    mq.id(R.id.tvQuality).text("一般");
                } else if (ratingCount == 4) {
                    mq.id(R.id.tvQuality).text("好");
                } else {
                    mq.id(R.id.tvQuality).text("非常好");
                }
                // Sent as service_quality.
                rbQualityNum = (int) ratingCount;
            }
        });

        rbSpeed.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float ratingCount) {
                if (ratingCount == 1) {
                    mq.id(R.id.tvSpeed).text("非常差");
                } else if (ratingCount == 2) {
                    mq.id(R.id.tvSpeed).text("差");
                } else if (ratingCount == 3) {
                    mq.id(R.id.tvSpeed).text("一般");
                } else if (ratingCount == 4) {
                    mq.id(R.id.tvSpeed).text("好");
                } else {
                    mq.id(R.id.tvSpeed).text("非常好");
                }
                // The speed rating is sent to the server under the field name service_describe.
                rbSpeedNum = (int) ratingCount;
            }
        });
    }

    /**
     * 设置图片
     */
    private void initChangeAvatarDialog() {
        //头像更换dialog菜单
        List<GzbRecyclerBottomSheetDialog.BaseMenuItem> menuList = new ArrayList<GzbRecyclerBottomSheetDialog.BaseMenuItem>();
        //拍照上传
        menuList.add(GzbRecyclerBottomSheetDialog.MenuFactory.createTextMenuItem(R.string.take_photo, R.color.black1,
                new GzbRecyclerBottomSheetDialog.BaseViewHolder.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view) {
                        //隐藏dialog
                        if (mChangeAvatarDialog.isShowing()) {
                            // Closes the sheet before the picker opens, so it is not still showing
                            // when the user comes back.
                            mChangeAvatarDialog.dismiss();
                        }
                        // The camera and album items both start ImageGridActivity under
                        // REQUEST_CODE_SELECT. They differ only by the take-picture extra, so both
                        // results reach the same branch of onActivityResult.
                        getImageFromCamera();
                    }
                }));

        //分割线
        menuList.add(GzbRecyclerBottomSheetDialog.MenuFactory.createSeparateMenuItem());

        //本地相册上传
        menuList.add(GzbRecyclerBottomSheetDialog.MenuFactory.createTextMenuItem(R.string
                        .modify_img_choose_from_albums, R.color.black1,
                new GzbRecyclerBottomSheetDialog.BaseViewHolder.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view) {
                        //隐藏dialog
                        if (mChangeAvatarDialog.isShowing()) {
                            mChangeAvatarDialog.dismiss();
                        }
                        // Opens the picker grid without the camera flag, so the user picks from
                        // stored images.
                        getImageFromAlbum();
                    }
                }));

        //分割线
        menuList.add(GzbRecyclerBottomSheetDialog.MenuFactory.createWideSeparateMenuItem());

        //取消
        menuList.add(GzbRecyclerBottomSheetDialog.MenuFactory.createTextMenuItem(R.string.cancel, R.color.black1,
                new GzbRecyclerBottomSheetDialog.BaseViewHolder.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view) {
                        //隐藏dialog
                        if (mChangeAvatarDialog.isShowing()) {
                            // The cancel item only closes the sheet and leaves the selection
                            // unchanged.
                            mChangeAvatarDialog.dismiss();
                        }
                    }
                }));


        //构建dialog
        mChangeAvatarDialog = new GzbRecyclerBottomSheetDialog(this);
        // A new sheet is built on every grid tap. The item listeners read mChangeAvatarDialog when
        // clicked, and by then it points to this instance.
        GzbRecyclerBottomSheetDialog.BottomSheetAdapter bottomMenuAdpater = new GzbRecyclerBottomSheetDialog
                .BottomSheetAdapter(CommentActivity.this, menuList);
        mChangeAvatarDialog.setAdapter(bottomMenuAdpater);
        mChangeAvatarDialog.show();
    }

    //本地相册
    private void getImageFromAlbum() {
        // The limit is set on the shared picker before every launch. For example, with 2 photos
        // already chosen, 3 − 2 allows 1 more; with 3 chosen, the limit is 0.
        ImagePicker.getInstance().setSelectLimit(maxImgCount - mSelImageList.size());
        Intent intent = new Intent(this, ImageGridActivity.class);
        startActivityForResult(intent, REQUEST_CODE_SELECT);
    }

    //拍照
    protected void getImageFromCamera() {
        // Applies the same remaining-count limit as the album path.
        ImagePicker.getInstance().setSelectLimit(maxImgCount - mSelImageList.size());
        Intent intent = new Intent(this, ImageGridActivity.class);
        intent.putExtra(ImageGridActivity.EXTRAS_TAKE_PICKERS, true);  // 是否是直接打开相机
        startActivityForResult(intent, REQUEST_CODE_SELECT);
    }

    //上传评价和图片
    private void upLoad() {
        // The overlay is hidden again in onFailure and when the reply cannot be read. On any parsed
        // server reply the activity finishes instead.
        rlLoading.setVisibility(View.VISIBLE);
        // Files are built from each item's path in list order, so the upload order matches the
        // grid order.
        List<File> files = new ArrayList<File>();
        for (int i = 0; i < mSelImageList.size(); i++) {
            files.add(new File(mSelImageList.get(i).path));
        }
        // One nonce and one timestamp are taken and used twice, in the signed map and in the form,
        // so the server sees the values the signature covers.
        String non_stsr = APIUtil.getRandomString(32);
        String timestamp = SystemTime.getTime();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("timestamp", timestamp);
        params.put("nonce_str", non_stsr);
        // The token is read from preferences, with "" if none is stored, and read again for the
        // form further down.
        params.put("token", SPUtils.getPrefString(this, "token", ""));
        params.put("id", id);
        // The ratings go into the signed map as ints but into the form as strings. The server
        // receives the same digits that were signed.
        params.put("service_attitude", rbAttitudeNum);
        params.put("service_quality", rbQualityNum);
        params.put("service_describe", rbSpeedNum);
        params.put("content", edComment.getText().toString());
        // If getSign throws NoSuchAlgorithmException, sign stays empty and the request is still
        // sent.
        String sign = "";
        try {
            sign = APIUtil.getSign(params, "YOUR_API_KEY", "");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        OkHttpClient client = OkhttpUtils.getClient();
        //创建MultipartBody.Builder，用于添加请求的数据
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        int i = 0;
        for (i = 0; i < files.size(); i++) {
            File file = files.get(i);
            // Each photo becomes its own part under the repeated name image[], labelled image/jpeg
            // whatever its real format. With no photos, no image part is added at all.
            builder.addFormDataPart(
                    "image[]",  //添加图片信息的参数名
                    file.getName(), //图片的文件名
                    RequestBody.create(MediaType.parse("image/jpeg; charset=utf-8"), file));
        }

        //逐个添加签名参数到builder
        builder.addFormDataPart("token", SPUtils.getPrefString(this, "token", ""));
        builder.addFormDataPart("timestamp", timestamp);
        builder.addFormDataPart("nonce_str", non_stsr);
        // Form parts take strings, so id + "" turns, for example, 42 into "42".
        builder.addFormDataPart("id", id + "");
        builder.addFormDataPart("service_attitude", rbAttitudeNum + "");
        builder.addFormDataPart("service_quality", rbQualityNum + "");
        builder.addFormDataPart("service_describe", rbSpeedNum + "");
        builder.addFormDataPart("content", edComment.getText().toString());
        // The sign travels as one more form field alongside the values it was computed from.
        builder.addFormDataPart("sign", sign);
        //创建RequestBody
        RequestBody requestBody = builder.build();
        //创建Request
        Request request = new Request.Builder().url("https://www.app.example/api/order/comment_service_order")
                .post(requestBody).build();

        Call call = client.newCall(request);
        // enqueue returns at once. OkHttp runs these callbacks on a background thread, so every
        // view or toast change below is posted with runOnUiThread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The overlay is hidden and "评论失败" (comment failed) is shown. The activity
                        // stays open, with the ratings and text kept, so the user can submit
                        // again.
                        rlLoading.setVisibility(View.GONE);
                        T.showMessage(CommentActivity.this, "评论失败");
                    }
                });
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    final String object = response.body().string();
                    final JSONObject json = JSON.parseObject(object);
                    // getInteger returns an Integer, and the comparison unboxes it. A reply
                    // without errcode therefore throws a NullPointerException, which the catch
                    // below handles.
                    if (json.getInteger("errcode") == 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                T.showMessage(CommentActivity.this, "评论成功");
                                finish();
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Shows the server's own errmsg text.
                                T.showMessage(CommentActivity.this, json.getString("errmsg"));
                                finish();
                            }
                        });
                    }


                } catch (Exception e) {
                    // Also catches an IOException from reading the body and any parse error, since
                    // everything in the try block shares this handler.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            rlLoading.setVisibility(View.GONE);
                            T.showMessage(CommentActivity.this, "评论失败");
                        }
                    });
                }
            }
        });
    }

    private void initImagePicker() {
        // These settings live on the ImagePicker singleton rather than on this activity. The
        // select limit set here is replaced before each launch.
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoaderPicker());   //设置图片加载器
        imagePicker.setShowCamera(true);                            //显示拍照按钮
        imagePicker.setCrop(true);                                  //允许裁剪（单选才有效）
        imagePicker.setSaveRectangle(true);                         //是否按矩形区域保存
        imagePicker.setSelectLimit(maxImgCount);      //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);        //裁剪框的形状
        // Width and height are both the screen width, which gives a square crop box. The result is
        // saved at 500 by 500 pixels.
        imagePicker.setFocusWidth(ScreenUtil.getScreenWidth(this));                   //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(ScreenUtil.getScreenWidth(this));                  //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(500);                                //保存文件的宽度。单位像素
        imagePicker.setOutPutY(500);                                //保存文件的高度。单位像素
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.right:
                // Only the exact empty string is rejected, so a comment made only of spaces passes
                // this check.
                if (rbAttitudeNum != -1 && rbQualityNum != -1 && rbSpeedNum != -1
                        && !edComment.getText().toString().equals("")) {
                    upLoad();
                } else {
                    // Asks the user to fill in the comment and the ratings, and nothing is sent.
                    T.showMessage(CommentActivity.this, "请填写评论和评分");
                }

                break;
            case R.id.back:
                showConfirmDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly; finish happens only through the dialog's confirm
        // button.
        showConfirmDialog();
    }

    @Override
    public void onAccessComplete(boolean success, String object, IOException error, String flag) {

    }

    @Override
    public void onItemClick(View view, int position) {
        // Any grid cell opens the photo-source sheet, and the position is not used.
        initChangeAvatarDialog();
    }

    @Override
    public void onItemClose(View view, int position) {
        // A position at or beyond the list size removes nothing, so an out-of-range index cannot
        // throw.
        if (position < mSelImageList.size()) {
            mSelImageList.remove(position);
            mImagePickerAdapter.setImages(mSelImageList);
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {
        // -1 marks a tap that does not match a photo, so no preview is opened.
        if (position == -1) return;
        Intent intentPreview = new Intent(this, ImagePreviewDelActivity.class);
        // The preview receives the whole current list and the tapped index as its start page. The
        // result code and list it returns are handled in onActivityResult.
        intentPreview.putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, (ArrayList<ImageItem>) mImagePickerAdapter.getImages());
        intentPreview.putExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, position);
        intentPreview.putExtra(ImagePicker.EXTRA_FROM_ITEMS, true);
        startActivityForResult(intentPreview, REQUEST_CODE_PREVIEW);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (images != null) {
                    // New picks are added after the existing ones rather than replacing them.
                    mSelImageList.addAll(images);
                    mImagePickerAdapter.setImages(mSelImageList);
                }
            }
        } else if (resultCode == ImagePicker.RESULT_CODE_BACK) {
            //预览图片返回
            if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
                images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
                if (images != null) {
                    // The preview returns the full remaining list after any deletions. The
                    // selection is therefore cleared and refilled instead of added to.
                    mSelImageList.clear();
                    mSelImageList.addAll(images);
                    mImagePickerAdapter.setImages(mSelImageList);
                }
            }
        }
        /**
         * onActivityResult 方法中回调使用
         */
        CropImageUtils.getInstance().onActivityResult(this, requestCode, resultCode, data, new CropImageUtils.OnResultListener() {
            // CropImageUtils receives every result, whichever branch above ran. Its callbacks only
            // show toasts with paths and start a crop, and never change mSelImageList.
            @Override
            public void takePhotoFinish(String PhotoPath, File photoFile) {
                //照片保存路径
                ToastUtils.showLongToast("照片存放在：" + PhotoPath);
                //裁剪照片 为 头像格式
                CropImageUtils.getInstance().cropPicture(CommentActivity.this, PhotoPath);

            }

            @Override
            public void selectPictureFinish(String PhotoPath, File selectPhotoFile) {
                //相册 获取到 图片的存放路径
                ToastUtils.showLongToast("打开图片：" + PhotoPath);
                //裁剪头像 并设置为 头像格式
                CropImageUtils.getInstance().cropPicture(CommentActivity.this, PhotoPath);
            }

            @Override
            public void cropPictureFinish(String CroppedPath) {
                //裁剪后图片存放路径
                ToastUtils.showLongToast("裁剪保存在：" + CroppedPath);
            }
        });
        // super runs last, after the selection has already been updated.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**********************
     * 退出确认
     *****************/
    private void showConfirmDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_comfirm, null, false);
        Button next = (Button) view.findViewById(R.id.next);
        Button cancel = (Button) view.findViewById(R.id.cancel);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView titleTip = (TextView) view.findViewById(R.id.titleTip);
        titleTip.setVisibility(View.VISIBLE);
        // The title asks the user to confirm quitting the review. The tip says edits will not be
        // kept.
        title.setText("确定退出评价吗");
        next.setText("确定");
        titleTip.setText("退出将不保存已编辑内容");
        next.setTextColor(getResources().getColor(R.color.info_text_color));
        next.setBackgroundResource(R.drawable.changitem_btn_gray);
        // cancelable(false), together with setCanceledOnTouchOutside(false) below, means only the
        // two buttons can close the dialog.
        final MaterialDialog dialog = builder
                .cancelable(false)
                .customView(view, false)
                .build();
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_dialog_wechat);


        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        // The dialog is 300 dp wide, converted to pixels, and its height wraps the content.
        p.width = DensityUtil.dip2px(300);
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.setCanceledOnTouchOutside(false);
        // The size is applied before show so the dialog first appears at that size.
        dialog.getWindow().setAttributes(p);
        dialog.show();

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
                // Finishing drops the ratings, text and chosen photos, because none of them are
                // stored anywhere.
                finish();
            }
        });

    }
}
